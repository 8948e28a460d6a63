// Stand-in for Minecraft's EditBox: a one-line text box; typing goes to its end while it is focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94144_(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        m_94144_(value);
    }

    // the cursor would blink here
    public void m_94120_() {
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        // Any character is accepted here, with no check for allowed chat characters as the game
        // makes.
        if (!isFocused() || !f_93624_ || value.length() >= maxLength) {
            return false;
        }
        value += character;
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Only backspace is handled; the game also handles delete, arrows and selection keys.
        if (!isFocused() || key != KEY_BACKSPACE || value.isEmpty()) {
            return false;
        }
        value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280430_(null, Component.m_237113_(value), m_252754_() + 4, m_252907_() + (m_93694_() - 8) / 2, 0xFFE0E0E0);
    }

    @Override
    protected void m_168797_(NarrationElementOutput narration) {
    }

    @Override
    public String describe() {
        return "\"" + value + "\"";
    }
}
