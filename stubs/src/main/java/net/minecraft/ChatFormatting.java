// Stand-in for Minecraft's net.minecraft.ChatFormatting: the chat colours the mod styles its messages with.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED,
    GOLD,
    GREEN,
    AQUA,
    RED,
    YELLOW
}
