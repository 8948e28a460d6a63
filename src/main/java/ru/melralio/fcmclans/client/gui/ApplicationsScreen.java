/*
 * Lists the applicants to the current clan, each with accept and reject buttons that send the
 * server an action naming that applicant, plus a back button that returns to the screen which
 * opened this one. PlayerRowsScreen lays out the rows from players() and rebuilds them when the
 * clan cache changes.
 */
package ru.melralio.fcmclans.client.gui;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import ru.melralio.fcmclans.client.ClanClientCache;
import ru.melralio.fcmclans.network.ClanNetwork;

public class ApplicationsScreen extends PlayerRowsScreen {
    private final Screen parent;

    public ApplicationsScreen(Screen parent) {
        super(Component.m_237115_("screen.fcmclans.applications.title"), "screen.fcmclans.applications.empty");
        this.parent = parent;
    }

    @Override
    List<ClanClientCache.PlayerEntry> players() {
        ClanClientCache.ClanEntry clan = ClanClientCache.get().currentClan();
        // With no current clan the list is empty, so the panel shows its empty message instead of
        // rows.
        return clan == null ? List.of() : clan.applicants();
    }

    @Override
    void addRowButtons(UUID applicantId, int x, int y) {
        // Both buttons are 60 wide and end at x: accept spans x-124 to x-64 and reject x-60 to x,
        // leaving a 4-pixel gap.
        m_142416_(Button.m_253074_(Component.m_237115_("button.fcmclans.accept"), button -> ClanNetwork.sendToServer(ClanBrowserScreen.action("accept_applicant", "player_id", applicantId))).m_252794_(x - 124, y).m_253046_(60, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("button.fcmclans.reject"), button -> ClanNetwork.sendToServer(ClanBrowserScreen.action("reject_applicant", "player_id", applicantId))).m_252794_(x - 60, y).m_253046_(60, 20).m_253136_());
    }

    @Override
    void addBottomButton(int x, int y) {
        m_142416_(Button.m_253074_(Component.m_237115_("button.fcmclans.back"), button -> this.f_96541_.m_91152_(this.parent)).m_252794_(x - 40, y).m_253046_(80, 20).m_253136_());
    }
}
