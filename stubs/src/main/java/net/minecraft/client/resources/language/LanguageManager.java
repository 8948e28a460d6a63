// Stand-in for Minecraft's LanguageManager: the host speaks en_us.
package net.minecraft.client.resources.language;

public class LanguageManager {
    public String m_264236_() {
        return "en_us";
    }
}
