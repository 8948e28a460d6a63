package ru.melralio.fcmclans.client.gui;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import ru.melralio.fcmclans.client.ClanClientCache;
import ru.melralio.fcmclans.network.ClanNetwork;

public class ApplicationsScreen extends Screen {
    private static final int ROWS = 7;
    private final Screen parent;
    private int version;

    public ApplicationsScreen(Screen parent) {
        super(Component.m_237115_("screen.fcmclans.applications.title"));
        this.parent = parent;
    }

    private static List<ClanClientCache.PlayerEntry> applicants() {
        ClanClientCache.ClanEntry clan = ClanClientCache.get().currentClan();
        return clan == null ? List.of() : clan.applicants();
    }

    @Override
    protected void m_7856_() {
        this.version = ClanClientCache.version();
        int panelX = this.f_96543_ / 2 - 160;
        List<ClanClientCache.PlayerEntry> applicants = applicants();
        for (int i = 0; i < Math.min(ROWS, applicants.size()); i++) {
            UUID applicantId = applicants.get(i).id();
            m_142416_(Button.m_253074_(Component.m_237115_("button.fcmclans.accept"), button -> ClanNetwork.sendToServer(ClanBrowserScreen.action("accept_applicant", "player_id", applicantId))).m_252794_(panelX + 184, 44 + i * 24).m_253046_(60, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237115_("button.fcmclans.reject"), button -> ClanNetwork.sendToServer(ClanBrowserScreen.action("reject_applicant", "player_id", applicantId))).m_252794_(panelX + 248, 44 + i * 24).m_253046_(60, 20).m_253136_());
        }
        m_142416_(Button.m_253074_(Component.m_237115_("button.fcmclans.back"), button -> this.f_96541_.m_91152_(this.parent)).m_252794_(this.f_96543_ / 2 - 40, this.f_96544_ - 36).m_253046_(80, 20).m_253136_());
    }

    @Override
    public void m_86600_() {
        if (this.version != ClanClientCache.version()) {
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
        List<ClanClientCache.PlayerEntry> applicants = applicants();
        if (applicants.isEmpty()) {
            graphics.m_280430_(this.f_96547_, Component.m_237115_("screen.fcmclans.applications.empty"), panelX + 16, 50, 0xFFD0D0D0);
        }
        for (int i = 0; i < Math.min(ROWS, applicants.size()); i++) {
            graphics.m_280509_(panelX + 12, 44 + i * 24, panelX + 308, 64 + i * 24, 0xAA3A425A);
            graphics.m_280430_(this.f_96547_, Component.m_237113_(applicants.get(i).name()), panelX + 18, 50 + i * 24, 0xFFFFFFFF);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
