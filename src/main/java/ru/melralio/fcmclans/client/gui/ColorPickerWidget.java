/*
 * Lets the user pick a color by editing hue, saturation and value, held as three floats in 0..1
 * and converted to and from packed RGB only in getColor and setColor. The widget's height is split
 * into a saturation/value square of height minus 16 pixels, a 4-pixel gap and an 8-pixel hue
 * strip. Rendering paints both areas from the stored values and marks them in white, while clicks
 * and drags map the pointer back into the same fields, so the layout math in the render and input
 * methods must stay in step.
 */
package ru.melralio.fcmclans.client.gui;

import java.awt.Color;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class ColorPickerWidget extends AbstractWidget {
    private float hue;
    private float saturation;
    private float value;
    private boolean dragSquare;
    private boolean dragHue;

    public ColorPickerWidget(int x, int y, int width, int height, int initialColor) {
        super(x, y, width, height, Component.m_237115_("screen.fcmclans.editor.color_picker"));
        this.setColor(initialColor);
    }

    /**
     * Rebuilds the color from the three stored components on every call rather than caching it.
     */
    public int getColor() {
        return Mth.m_14169_(this.hue, this.saturation, this.value);
    }

    /**
     * Only the low 24 bits are read, so any alpha is masked off; for 0xFF8000, r=255, g=128, b=0
     * gives hue about 0.084 with saturation and value 1.
     */
    public void setColor(int color) {
        float[] hsv = Color.RGBtoHSB((color >> 16) & 255, (color >> 8) & 255, color & 255, null);
        this.hue = hsv[0];
        this.saturation = hsv[1];
        this.value = hsv[2];
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // saturation/value square above, hue strip below
        int square = this.m_93694_() - 16;
        // Cells are 2x2 pixels, hence the step of 2; saturation grows left to right and value
        // falls top to bottom.
        for (int x = 0; x < this.m_5711_(); x += 2) {
            for (int y = 0; y < square; y += 2) {
                float sat = Mth.m_14036_((float) x / this.m_5711_(), 0.0F, 1.0F);
                float val = 1.0F - Mth.m_14036_((float) y / square, 0.0F, 1.0F);
                int color = 0xFF000000 | Mth.m_14169_(this.hue, sat, val);
                graphics.m_280509_(this.m_252754_() + x, this.m_252907_() + y, this.m_252754_() + x + 2, this.m_252907_() + y + 2, color);
            }
        }
        // The strip sits 4 pixels below the square and is 8 tall, filling the 16 reserved pixels;
        // it uses full saturation and value so only hue varies.
        int hueY = this.m_252907_() + square + 4;
        for (int x = 0; x < this.m_5711_(); x += 2) {
            int color = 0xFF000000 | Mth.m_14169_((float) x / this.m_5711_(), 1.0F, 1.0F);
            graphics.m_280509_(this.m_252754_() + x, hueY, this.m_252754_() + x + 2, hueY + 8, color);
        }
        // These mappings are the inverse of updateFromMouse, e.g. width 100 and saturation 0.25
        // put the marker 25 pixels from the left edge.
        int sx = this.m_252754_() + Math.round(this.saturation * this.m_5711_());
        int sy = this.m_252907_() + Math.round((1.0F - this.value) * square);
        graphics.m_280509_(sx - 2, sy - 2, sx + 2, sy + 2, 0xFFFFFFFF);
        int hx = this.m_252754_() + Math.round(this.hue * this.m_5711_());
        graphics.m_280509_(hx - 1, hueY - 1, hx + 1, hueY + 9, 0xFFFFFFFF);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The base handler only sees the event when the pointer is outside both areas.
        return this.updateFromMouse(mouseX, mouseY) || super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return this.updateFromMouse(mouseX, mouseY) || super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Checks the square before the strip with inclusive bounds, so the right and bottom edges
     * still count and the clamp caps the ratio at 1; with height 80 the square is 64 tall and a
     * press 16 pixels down sets value to 1 - 16/64 = 0.75.
     */
    private boolean updateFromMouse(double mouseX, double mouseY) {
        int square = this.m_93694_() - 16;
        if (mouseX >= this.m_252754_() && mouseX <= this.m_252754_() + this.m_5711_() && mouseY >= this.m_252907_() && mouseY <= this.m_252907_() + square) {
            this.saturation = Mth.m_14036_((float) ((mouseX - this.m_252754_()) / this.m_5711_()), 0.0F, 1.0F);
            this.value = 1.0F - Mth.m_14036_((float) ((mouseY - this.m_252907_()) / square), 0.0F, 1.0F);
            return true;
        }
        int hueY = this.m_252907_() + square + 4;
        if (mouseX >= this.m_252754_() && mouseX <= this.m_252754_() + this.m_5711_() && mouseY >= hueY && mouseY <= hueY + 8) {
            // Only hue changes here, so the square marker stays put while the square repaints in
            // the new hue.
            this.hue = Mth.m_14036_((float) ((mouseX - this.m_252754_()) / this.m_5711_()), 0.0F, 1.0F);
            return true;
        }
        // The 4-pixel gap between square and strip falls through to here.
        return false;
    }

    @Override
    protected void m_168797_(NarrationElementOutput narration) {
    }
}
