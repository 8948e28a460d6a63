// Stand-in for Forge's RegisterGuiOverlaysEvent: fired on the mod bus on the client; the HUD draws overlays in order.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    /**
     * A repeated id replaces the earlier overlay here; Forge rejects it.
     */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        overlays.put(id, overlay);
    }

    public Map<String, IGuiOverlay> getOverlays() {
        return overlays;
    }
}
