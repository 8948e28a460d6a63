// Stand-in for Forge's ForgeGui: the HUD that overlays are drawn on; nothing here reads it.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
