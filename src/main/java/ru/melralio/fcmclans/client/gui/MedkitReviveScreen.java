/*
 * Lists fallen war members from the client cache, each with a revive button that sends
 * revive_member with that player's id and then closes the screen, plus a close button. Row layout
 * and rebuilding come from PlayerRowsScreen.
 */
package ru.melralio.fcmclans.client.gui;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import ru.melralio.fcmclans.client.ClanClientCache;
import ru.melralio.fcmclans.network.ClanNetwork;

public class MedkitReviveScreen extends PlayerRowsScreen {
    public MedkitReviveScreen() {
        super(Component.m_237115_("screen.fcmclans.medkit.title"), "screen.fcmclans.medkit.empty");
    }

    @Override
    List<ClanClientCache.PlayerEntry> players() {
        return ClanClientCache.get().fallenWarMembers();
    }

    @Override
    void addRowButtons(UUID fallenId, int x, int y) {
        m_142416_(Button.m_253074_(Component.m_237115_("button.fcmclans.revive"), button -> {
            ClanNetwork.sendToServer(ClanBrowserScreen.action("revive_member", "player_id", fallenId));
            // Closing right after sending means one click revives one player; the list is not
            // shown again to pick another.
            this.m_7379_();
        }).m_252794_(x - 80, y).m_253046_(80, 20).m_253136_());
    }

    @Override
    void addBottomButton(int x, int y) {
        m_142416_(Button.m_253074_(Component.m_237115_("button.fcmclans.close"), button -> this.m_7379_()).m_252794_(x - 40, y).m_253046_(80, 20).m_253136_());
    }
}
