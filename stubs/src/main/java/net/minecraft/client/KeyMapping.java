// Stand-in for Minecraft's net.minecraft.client.KeyMapping: a named key with its count of presses not yet consumed.
package net.minecraft.client;

import net.minecraft.locale.Language;

public class KeyMapping {
    private final String name;
    private final int key;
    private final String category;
    private int clickCount;

    /**
     * Unlike Minecraft, no table of mappings by name is kept.
     */
    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public int getKey() {
        return key;
    }

    public void press() {
        clickCount++;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    @Override
    public String toString() {
        return Language.translate(name) + " (key code " + key + ", " + Language.translate(category) + ")";
    }
}
