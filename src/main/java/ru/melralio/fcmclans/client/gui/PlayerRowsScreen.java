/*
 * Subclasses supply the player list and the buttons for each row and for the bottom. m_7856_
 * places those buttons, and m_88315_ draws the panel and the names from a fresh players() call
 * each frame. m_86600_ compares the cache version captured at the last build with the current one
 * and reopens the screen to rebuild it.
 */
package ru.melralio.fcmclans.client.gui;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import ru.melralio.fcmclans.client.ClanClientCache;

// A panel of players from the clan state, a row each with its buttons; rebuilt when the state changes.
abstract class PlayerRowsScreen extends Screen {
    /**
     * At most seven rows are shown; further players get neither a row nor buttons, since there is
     * no scrolling.
     */
    private static final int ROWS = 7;
    private final String emptyKey;
    private int version;

    PlayerRowsScreen(Component title, String emptyKey) {
        super(title);
        this.emptyKey = emptyKey;
    }

    abstract List<ClanClientCache.PlayerEntry> players();

    // the row's buttons, right-aligned to x
    abstract void addRowButtons(UUID playerId, int x, int y);

    // the button at the bottom, centred on x
    abstract void addBottomButton(int x, int y);

    @Override
    protected void m_7856_() {
        this.version = ClanClientCache.version();
        List<ClanClientCache.PlayerEntry> players = this.players();
        for (int i = 0; i < Math.min(ROWS, players.size()); i++) {
            // Rows are 24 pixels apart from y 44. The buttons end at width/2+148, which is 12
            // pixels inside the panel's right edge at width/2+160.
            this.addRowButtons(players.get(i).id(), this.f_96543_ / 2 + 148, 44 + i * 24);
        }
        this.addBottomButton(this.f_96543_ / 2, this.f_96544_ - 36);
    }

    @Override
    public void m_86600_() {
        if (this.version != ClanClientCache.version()) {
            // Reopening the same screen reruns m_7856_, which reads the new list and stores the
            // new version, so this fires once per change.
            this.f_96541_.m_91152_(this);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int panelX = this.f_96543_ / 2 - 160;
        graphics.m_280024_(panelX, 16, panelX + 320, this.f_96544_ - 16, 0xEE171B2B, 0xEE2C3046);
        graphics.m_280509_(panelX, 16, panelX + 320, 17, 0xFF50C8FF);
        graphics.m_280430_(this.f_96547_, this.f_96539_, panelX + 16, 26, 0xFFFFFFFF);
        // The list is read again each frame, so the names can differ from the buttons built at the
        // last m_7856_ until the next tick rebuilds them.
        List<ClanClientCache.PlayerEntry> players = this.players();
        if (players.isEmpty()) {
            graphics.m_280430_(this.f_96547_, Component.m_237115_(this.emptyKey), panelX + 16, 50, 0xFFD0D0D0);
        }
        for (int i = 0; i < Math.min(ROWS, players.size()); i++) {
            graphics.m_280509_(panelX + 12, 44 + i * 24, panelX + 308, 64 + i * 24, 0xAA3A425A);
            graphics.m_280430_(this.f_96547_, Component.m_237113_(players.get(i).name()), panelX + 18, 50 + i * 24, 0xFFFFFFFF);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
