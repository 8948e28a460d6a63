/*
 * Shows the cached clans as a scrolling list on the left and the selected clan's details on the
 * right, with buttons that send action payloads to the server. Selecting, scrolling and each cache
 * change reopen this same screen through m_91152_, which reruns m_7856_ to rebuild every button
 * from ClanClientCache, while m_88315_ reads the cache again each frame for the text. Clan owners
 * also get diplomacy buttons and up to three incoming offers to answer.
 */
package ru.melralio.fcmclans.client.gui;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import ru.melralio.fcmclans.client.ClanClientCache;
import ru.melralio.fcmclans.network.ClanNetwork;

public class ClanBrowserScreen extends Screen {
    /**
     * At most seven clan buttons show at once, and scroll is the list index of the top one.
     */
    private static final int VISIBLE_ROWS = 7;
    /**
     * Only the first three offers are drawn and answerable; any later ones show only once earlier
     * ones leave the list.
     */
    private static final int OFFER_ROWS = 3;
    /**
     * Null until a row is clicked; it survives rebuilds because the same instance is reopened.
     */
    private UUID selectedClanId;
    private int scroll;
    private int version;

    public ClanBrowserScreen() {
        super(Component.m_237115_("screen.fcmclans.browser.title"));
    }

    /**
     * Builds the payload each button sends: an action name plus one UUID under the given key, e.g.
     * action("apply_to_clan", "clan_id", id). The player-row screens reuse it.
     */
    static CompoundTag action(String action, String key, UUID id) {
        CompoundTag payload = new CompoundTag();
        payload.m_128359_("action", action);
        payload.m_128362_(key, id);
        return payload;
    }

    @Override
    protected void m_7856_() {
        this.version = ClanClientCache.version();
        ClanClientCache.State state = ClanClientCache.get();
        List<ClanClientCache.ClanEntry> clans = state.clans();
        // The panel is 440 wide and centred, so at width 480 it starts at x 20.
        int panelX = this.f_96543_ / 2 - 220;
        int panelY = 16;
        // Clamps scroll to 0..size-7 so the last page stays full, e.g. 10 clans allow 0 to 3; with
        // 7 or fewer clans the bound is negative and max gives 0.
        this.scroll = Math.max(0, Math.min(this.scroll, clans.size() - VISIBLE_ROWS));
        for (int row = 0; row < VISIBLE_ROWS && this.scroll + row < clans.size(); row++) {
            // Captured per row because the click lambda cannot use the changing loop index.
            UUID clanId = clans.get(this.scroll + row).id();
            m_142416_(Button.m_253074_(Component.m_237113_(clans.get(this.scroll + row).name()), button -> this.select(clanId)).m_252794_(panelX + 16, panelY + 34 + row * 22).m_253046_(126, 20).m_253136_());
        }
        // The label follows hasClan, but ClanEditorScreen opens in both cases.
        m_142416_(Button.m_253074_(Component.m_237115_(state.hasClan() ? "button.fcmclans.my_clan" : "button.fcmclans.create_clan"), button -> this.f_96541_.m_91152_(new ClanEditorScreen())).m_252794_(panelX + 16, this.f_96544_ - 36).m_253046_(126, 20).m_253136_());

        ClanClientCache.ClanEntry selected = state.findClan(this.selectedClanId);
        if (selected != null && !state.hasClan()) {
            addClanAction(panelX + 168, "button.fcmclans.apply", "apply_to_clan", selected.id());
        }
        // Owners get war, pact and peace actions for any clan but their own; declare war uses the
        // same x 168 slot as apply.
        if (selected != null && state.currentClanOwner() && !selected.id().equals(state.currentClanId())) {
            addClanAction(panelX + 168, "button.fcmclans.declare_war", "declare_war", selected.id());
            addClanAction(panelX + 252, "button.fcmclans.offer_pact", "offer_pact", selected.id());
            addClanAction(panelX + 336, "button.fcmclans.offer_peace", "offer_peace", selected.id());
        }
        if (state.currentClanOwner()) {
            // Same bound as the drawing loop in m_88315_, so every drawn offer row gets its pair
            // of buttons, spaced 22 pixels apart from y 168.
            for (int i = 0; i < Math.min(OFFER_ROWS, state.offers().size()); i++) {
                UUID offerId = state.offers().get(i).id();
                int y = panelY + 152 + i * 22;
                m_142416_(Button.m_253074_(Component.m_237115_("button.fcmclans.accept"), button -> this.respond(offerId, true)).m_252794_(panelX + 300, y).m_253046_(56, 20).m_253136_());
                m_142416_(Button.m_253074_(Component.m_237115_("button.fcmclans.reject"), button -> this.respond(offerId, false)).m_252794_(panelX + 360, y).m_253046_(56, 20).m_253136_());
            }
        }
    }

    private void addClanAction(int x, String label, String action, UUID clanId) {
        m_142416_(Button.m_253074_(Component.m_237115_(label), button -> ClanNetwork.sendToServer(action(action, "clan_id", clanId))).m_252794_(x, 120).m_253046_(80, 20).m_253136_());
    }

    private void respond(UUID offerId, boolean accept) {
        // One respond_offer action serves both buttons, which differ only in the accept flag.
        CompoundTag payload = action("respond_offer", "offer_id", offerId);
        payload.m_128379_("accept", accept);
        ClanNetwork.sendToServer(payload);
    }

    private void select(UUID clanId) {
        this.selectedClanId = clanId;
        this.f_96541_.m_91152_(this);
    }

    @Override
    public void m_86600_() {
        // the state arrives after the screen opens and changes while it is open
        if (this.version != ClanClientCache.version()) {
            this.f_96541_.m_91152_(this);
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Wheel up (positive delta) moves the list up by one. The value may leave its range until
        // the m_7856_ run by the reopen below clamps it.
        this.scroll -= (int) Math.signum(delta);
        this.f_96541_.m_91152_(this);
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int panelX = this.f_96543_ / 2 - 220;
        int panelY = 16;
        graphics.m_280024_(panelX, panelY, panelX + 440, this.f_96544_ - 16, 0xEE171B2B, 0xEE2C3046);
        graphics.m_280509_(panelX, panelY, panelX + 440, panelY + 1, 0xFF50C8FF);
        graphics.m_280509_(panelX + 150, panelY + 28, panelX + 151, this.f_96544_ - 20, 0x55657CA2);
        graphics.m_280430_(this.f_96547_, this.f_96539_, panelX + 16, panelY + 10, 0xFFFFFFFF);

        ClanClientCache.State state = ClanClientCache.get();
        ClanClientCache.ClanEntry clan = state.findClan(this.selectedClanId);
        if (state.clans().isEmpty()) {
            graphics.m_280430_(this.f_96547_, Component.m_237115_("screen.fcmclans.browser.empty"), panelX + 16, panelY + 40, 0xFFD0D0D0);
        }
        // indexOf gives -1 for a clan not in the list, which fails the test. Subtracting scroll
        // gives the visible row, e.g. index 9 at scroll 3 highlights row 6, from y 180 to 204.
        int selectedRow = state.clans().indexOf(clan) - this.scroll;
        if (clan != null && selectedRow >= 0 && selectedRow < VISIBLE_ROWS) {
            graphics.m_280509_(panelX + 14, panelY + 32 + selectedRow * 22, panelX + 144, panelY + 56 + selectedRow * 22, 0x663AA8FF);
        }
        if (clan == null) {
            graphics.m_280430_(this.f_96547_, Component.m_237115_("screen.fcmclans.browser.select_hint"), panelX + 168, panelY + 38, 0xFFD0D0D0);
        } else {
            graphics.m_280480_(new ItemStack(ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(clan.icon()))), panelX + 168, panelY + 34);
            // The clan colour is taken as RGB and made opaque, e.g. 0x3AA8FF draws as 0xFF3AA8FF.
            graphics.m_280430_(this.f_96547_, Component.m_237113_(clan.name()), panelX + 190, panelY + 38, 0xFF000000 | clan.color());
            graphics.m_280430_(this.f_96547_, Component.m_237113_(clan.description()), panelX + 168, panelY + 58, 0xFFD3D9EE);
            graphics.m_280430_(this.f_96547_, Component.m_237110_("screen.fcmclans.browser.members", clan.memberCount()), panelX + 168, panelY + 72, 0xFFD3D9EE);
            String names = clan.members().stream().map(ClanClientCache.PlayerEntry::name).collect(Collectors.joining(", "));
            graphics.m_280430_(this.f_96547_, Component.m_237113_(names), panelX + 168, panelY + 86, 0xFFFFFFFF);
        }
        if (state.currentClanOwner()) {
            graphics.m_280430_(this.f_96547_, Component.m_237115_(state.offers().isEmpty() ? "screen.fcmclans.browser.no_offers" : "screen.fcmclans.browser.offers"), panelX + 168, panelY + 138, 0xFFFFFFFF);
            for (int i = 0; i < Math.min(OFFER_ROWS, state.offers().size()); i++) {
                ClanClientCache.OfferEntry offer = state.offers().get(i);
                // The offer type picks the translation key, lower-cased in the root locale so the
                // key does not depend on the player's language; "Pact" and "PACT" both map to the
                // same key. The sender's name fills its placeholder.
                Component row = Component.m_237110_("screen.fcmclans.browser.offer." + offer.type().toLowerCase(Locale.ROOT), offer.fromName());
                graphics.m_280430_(this.f_96547_, row, panelX + 168, panelY + 158 + i * 22, 0xFFD8E1FF);
            }
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
