// Stand-in for Minecraft's net.minecraft.client.gui.Font: nothing is rendered here, so it carries no glyphs.
package net.minecraft.client.gui;

public class Font {
}
