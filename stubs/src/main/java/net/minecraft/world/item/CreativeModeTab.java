// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab, named by its key only.
package net.minecraft.world.item;

public class CreativeModeTab {
}
