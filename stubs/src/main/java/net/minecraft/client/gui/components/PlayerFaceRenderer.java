// Stand-in for Minecraft's PlayerFaceRenderer: the face is the 8x8 square at 8,8 of a 64x64 skin.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class PlayerFaceRenderer {
    private PlayerFaceRenderer() {
    }

    public static void m_280354_(GuiGraphics graphics, ResourceLocation skin, int x, int y, int size) {
        graphics.m_280163_(skin, x, y, 8.0F, 8.0F, size, size, 64, 64);
    }
}
