// Stand-in for Minecraft's net.minecraft.util.RandomSource; nothing here draws from it.
package net.minecraft.util;

public interface RandomSource {
}
