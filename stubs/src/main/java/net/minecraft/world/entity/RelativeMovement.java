// Stand-in for Minecraft's net.minecraft.world.entity.RelativeMovement: which teleport coordinates are relative.
package net.minecraft.world.entity;

public enum RelativeMovement {
}
