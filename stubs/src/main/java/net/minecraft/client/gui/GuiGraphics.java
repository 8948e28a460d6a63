// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: draws nothing, records each string, fill, texture
// and item drawn so that a screen or the HUD can be printed. A texture missing from the classpath is warned of once.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private static final Set<ResourceLocation> WARNED = new HashSet<>();
    private final List<String> drawn = new ArrayList<>();
    private float alpha = 1.0F;

    public List<String> drawn() {
        return drawn;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add("fill " + x1 + "," + y1 + " to " + x2 + "," + y2);
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        // colorTo is dropped and the gradient is recorded as a plain fill; the game blends
        // colorFrom into colorTo downwards.
        m_280509_(x1, y1, x2, y2, colorFrom);
    }

    public void m_280430_(Font font, Component text, int x, int y, int color) {
        drawn.add("text " + x + "," + y + " " + text.getString());
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        drawn.add("text centred " + centerX + "," + y + " " + text);
    }

    public void m_280246_(float red, float green, float blue, float alpha) {
        // Only alpha is kept, for the texture record; the game tints later drawing with all four
        // channels.
        this.alpha = alpha;
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        // vanilla textures are in the game itself
        boolean present = texture.getNamespace().equals("minecraft")
                || GuiGraphics.class.getClassLoader().getResource("assets/" + texture.getNamespace() + "/" + texture.getPath()) != null;
        if (!present && WARNED.add(texture)) {
            System.out.println("WARN Missing texture: " + texture);
        }
        drawn.add("texture " + texture + " " + x + "," + y + " " + width + "x" + height + String.format(" alpha %.1f", alpha));
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        drawn.add("item " + stack.getItem() + " " + x + "," + y);
    }
}
