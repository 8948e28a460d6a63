// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: text that reads as the player's language.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String key;
    private final String text;
    private final Object[] args;

    MutableComponent(String key, String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    @Override
    public String getString() {
        return key == null ? text : Language.translate(key, args);
    }

    @Override
    public MutableComponent m_6881_() {
        return new MutableComponent(key, text, args);
    }

    // colours are not drawn here
    public MutableComponent m_130940_(ChatFormatting format) {
        return this;
    }
}
