/*
 * Client screen for creating a clan or editing the player's current one, split into a profile tab
 * and a settings tab. Each time the widgets are built, the screen reads the clan and the owner
 * flag from ClanClientCache. A null clan means creation mode. Owners get setting toggles, an
 * applications button and a delete button, while other members get only a leave button. Every user
 * action is sent as a CompoundTag whose "action" string names the request, passed to
 * ClanNetwork.sendToServer. Member rows on the settings tab are drawn in drawSettingsContent and
 * click-tested in m_6375_ with the same coordinates, so the two must change together.
 */
package ru.melralio.fcmclans.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import ru.melralio.fcmclans.client.ClanClientCache;
import ru.melralio.fcmclans.network.ClanNetwork;

/**
 * Holds the typed profile values and the two local toggle states between widget rebuilds. All
 * layout is relative to a 440-wide panel centred horizontally.
 */
public class ClanEditorScreen extends Screen {
    /**
     * Tab ids compared against tab. They decide which widgets updateVisibility shows and which
     * content m_88315_ draws.
     */
    private static final int TAB_PROFILE = 0;
    private static final int TAB_SETTINGS = 1;

    private int tab;
    private EditBox nameBox;
    private EditBox descriptionBox;
    private EditBox tagBox;
    private EditBox iconBox;
    private ColorPickerWidget colorPicker;
    private Button profileTabButton;
    private Button settingsTabButton;
    private Button pickIconButton;
    private Button saveButton;
    private Button applicationsButton;
    private Button friendlyFireButton;
    private Button showTagsButton;
    private Button deleteClanButton;
    private Button leaveClanButton;
    /**
     * Every button made through addSettingButton is added here, so updateVisibility can show or
     * hide the whole settings group in one loop.
     */
    private final List<Button> settingsButtons = new ArrayList<>();
    /**
     * Local copies of the two toggles. They are flipped before the request is sent, so the labels
     * change without waiting for the server.
     */
    private boolean friendlyFireValue;
    private boolean showTagsValue;

    public ClanEditorScreen() {
        super(Component.m_237115_("screen.fcmclans.editor.title"));
    }

    @Override
    protected void m_7856_() {
        ClanClientCache.ClanEntry clan = ClanClientCache.get().currentClan();
        boolean creationMode = clan == null;
        boolean owner = ClanClientCache.get().currentClanOwner();
        // With no clan, friendly fire starts off and tag display starts on.
        this.friendlyFireValue = clan != null && clan.friendlyFire();
        this.showTagsValue = clan == null || clan.showTags();
        // Half the width minus 220 centres the 440-wide panel. For example, 640 gives panelX 100
        // and a panel from 100 to 540.
        int panelX = this.f_96543_ / 2 - 220;
        int panelY = 16;
        // back from the item picker or the applications: what was typed stays
        EditBox[] typed = {this.nameBox, this.descriptionBox, this.tagBox, this.iconBox};

        // The old boxes were captured just above, before these fields are reassigned. Capturing
        // them later would only see the new, empty boxes.
        this.nameBox = m_142416_(new EditBox(this.f_96547_, panelX + 168, panelY + 44, 210, 18, Component.m_237115_("screen.fcmclans.editor.field.name")));
        this.descriptionBox = m_142416_(new EditBox(this.f_96547_, panelX + 168, panelY + 72, 210, 18, Component.m_237115_("screen.fcmclans.editor.field.description")));
        this.tagBox = m_142416_(new EditBox(this.f_96547_, panelX + 168, panelY + 100, 210, 18, Component.m_237115_("screen.fcmclans.editor.field.tag")));
        this.iconBox = m_142416_(new EditBox(this.f_96547_, panelX + 168, panelY + 128, 150, 18, Component.m_237115_("screen.fcmclans.editor.field.icon")));
        // Colour precedence: an existing picker keeps its colour across a rebuild, then 0x3AD4FF
        // for a new clan, then the clan's stored colour.
        this.colorPicker = m_142416_(new ColorPickerWidget(panelX + 168, panelY + 158, 160, 140, this.colorPicker != null ? this.colorPicker.getColor() : clan == null ? 0x3AD4FF : clan.color()));
        this.descriptionBox.m_94199_(80);
        this.tagBox.m_94199_(Integer.MAX_VALUE);
        this.iconBox.m_94199_(128);
        // Cached clan values fill the boxes first. A new clan gets a diamond icon id and an
        // ampersand-coded tag as starting text.
        if (clan != null) {
            this.nameBox.m_94144_(clan.name());
            this.descriptionBox.m_94144_(clan.description());
            this.tagBox.m_94144_(clan.tagFormat());
            this.iconBox.m_94144_(clan.icon());
        } else {
            this.iconBox.m_94144_("minecraft:diamond");
            this.tagBox.m_94144_("&b&lClan &f");
        }
        // typed[0] is non-null only when the widgets are being rebuilt. All four boxes are created
        // together, so checking the first covers the rest, and typed text overrides the cached
        // values.
        if (typed[0] != null) {
            this.nameBox.m_94144_(typed[0].m_94155_());
            this.descriptionBox.m_94144_(typed[1].m_94155_());
            this.tagBox.m_94144_(typed[2].m_94155_());
            this.iconBox.m_94144_(typed[3].m_94155_());
        }

        // Tab buttons sit at y 52 and 76, the same rectangles that drawSidebar highlights for the
        // active tab.
        this.profileTabButton = m_142416_(Button.m_253074_(Component.m_237115_("screen.fcmclans.editor.tab.profile"), button -> this.switchTab(TAB_PROFILE)).m_252794_(panelX + 16, panelY + 52).m_253046_(126, 20).m_253136_());
        this.settingsTabButton = m_142416_(Button.m_253074_(Component.m_237115_("screen.fcmclans.editor.tab.settings"), button -> this.switchTab(TAB_SETTINGS)).m_252794_(panelX + 16, panelY + 76).m_253046_(126, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237115_("button.fcmclans.back"), button -> this.f_96541_.m_91152_(new ClanBrowserScreen())).m_252794_(panelX + 16, this.f_96544_ - 36).m_253046_(126, 20).m_253136_());
        // iconBox is read when this reference is created, so the picker writes into the box that
        // existed at that moment. If the widgets are rebuilt on return, that text is carried into
        // the new box through typed.
        this.pickIconButton = m_142416_(Button.m_253074_(Component.m_237115_("button.fcmclans.pick"), button -> this.f_96541_.m_91152_(new ItemPickerScreen(this, iconBox::m_94144_))).m_252794_(panelX + 324, panelY + 128).m_253046_(54, 18).m_253136_());
        // Only the label depends on creation mode. saveClan checks the cache again at click time
        // to choose the action.
        this.saveButton = m_142416_(Button.m_253074_(Component.m_237115_(creationMode ? "button.fcmclans.create" : "button.fcmclans.save"), button -> this.saveClan()).m_252794_(panelX + 268, this.f_96544_ - 36).m_253046_(110, 20).m_253136_());

        // Owner buttons share the x range of the profile fields and are stacked 24 apart, from y
        // 44 to 136. Only the tab switch keeps the two groups from overlapping.
        if (!creationMode && owner) {
            // The toggle labels start empty and are filled by updateToggleLabels once both buttons
            // exist.
            this.friendlyFireButton = addSettingButton(panelX + 168, panelY + 44, 210, Component.m_237119_(), this::toggleFriendlyFire);
            this.showTagsButton = addSettingButton(panelX + 168, panelY + 68, 210, Component.m_237119_(), this::toggleShowTags);
            this.applicationsButton = addSettingButton(panelX + 168, panelY + 92, 210, Component.m_237115_("button.fcmclans.review_applications"), () -> this.f_96541_.m_91152_(new ApplicationsScreen(this)));
            this.deleteClanButton = addSettingButton(panelX + 168, panelY + 116, 210, Component.m_237115_("button.fcmclans.delete_clan"), () -> this.sendSimple("delete_clan"));
            this.updateToggleLabels();
        }
        // A member who is not the owner sees only a leave button. In creation mode no settings
        // buttons are built at all.
        if (!creationMode && !owner) {
            this.leaveClanButton = addSettingButton(panelX + 168, panelY + 44, 210, Component.m_237115_("button.fcmclans.leave_clan"), () -> this.sendSimple("leave_clan"));
        }
        // Also applies visibility to the freshly built widgets, so settings buttons are hidden on
        // first display.
        this.switchTab(TAB_PROFILE);
    }

    /**
     * Builds a 20-high button that runs the given action and records it in settingsButtons.
     */
    private Button addSettingButton(int x, int y, int width, Component label, Runnable action) {
        Button button = m_142416_(Button.m_253074_(label, ignored -> action.run()).m_252794_(x, y).m_253046_(width, 20).m_253136_());
        this.settingsButtons.add(button);
        return button;
    }

    private void switchTab(int nextTab) {
        this.tab = nextTab;
        this.updateVisibility();
    }

    /**
     * Profile widgets get f_93624_ set only on the profile tab. Settings buttons get both flags
     * set to the settings state, and m_93692_(false) is called on all four boxes on every switch.
     */
    private void updateVisibility() {
        boolean profile = this.tab == TAB_PROFILE;
        boolean settings = this.tab == TAB_SETTINGS;
        this.nameBox.f_93624_ = profile;
        this.descriptionBox.f_93624_ = profile;
        this.tagBox.f_93624_ = profile;
        this.iconBox.f_93624_ = profile;
        this.colorPicker.f_93624_ = profile;
        this.pickIconButton.f_93624_ = profile;
        this.nameBox.m_93692_(false);
        this.descriptionBox.m_93692_(false);
        this.tagBox.m_93692_(false);
        this.iconBox.m_93692_(false);
        for (Button button : this.settingsButtons)
            button.f_93624_ = button.f_93623_ = settings;
    }

    /**
     * Sends all four box texts as they are, plus the picker's colour as an int. The action is
     * create_clan when the cache has no current clan, otherwise save_clan_profile.
     */
    private void saveClan() {
        CompoundTag payload = new CompoundTag();
        payload.m_128359_("action", ClanClientCache.get().currentClan() == null ? "create_clan" : "save_clan_profile");
        payload.m_128359_("name", this.nameBox.m_94155_());
        payload.m_128359_("description", this.descriptionBox.m_94155_());
        payload.m_128359_("tag", this.tagBox.m_94155_());
        payload.m_128359_("icon", this.iconBox.m_94155_());
        payload.m_128405_("color", this.colorPicker.getColor());
        ClanNetwork.sendToServer(payload);
    }

    /**
     * Carries the setting key together with its new boolean value, not a request to flip it.
     */
    private void toggleSetting(String key, boolean value) {
        CompoundTag payload = new CompoundTag();
        payload.m_128359_("action", "toggle_setting");
        payload.m_128359_("key", key);
        payload.m_128379_("value", value);
        ClanNetwork.sendToServer(payload);
    }

    /**
     * Order: flip the local value, relabel, then send the new value. The button shows the new
     * state as soon as it is clicked.
     */
    private void toggleFriendlyFire() {
        this.friendlyFireValue = !this.friendlyFireValue;
        this.updateToggleLabels();
        this.toggleSetting("friendly_fire", this.friendlyFireValue);
    }

    private void toggleShowTags() {
        this.showTagsValue = !this.showTagsValue;
        this.updateToggleLabels();
        this.toggleSetting("show_tags", this.showTagsValue);
    }

    /**
     * Null checks are needed because these buttons exist only for the owner of an existing clan.
     */
    private void updateToggleLabels() {
        if (this.friendlyFireButton != null)
            this.friendlyFireButton.m_93666_(Component.m_237110_("setting.fcmclans.friendly_fire", onOff(this.friendlyFireValue)));
        if (this.showTagsButton != null)
            this.showTagsButton.m_93666_(Component.m_237110_("setting.fcmclans.show_tags", onOff(this.showTagsValue)));
    }

    /**
     * Used for delete_clan and leave_clan, which carry nothing besides the action.
     */
    private void sendSimple(String action) {
        CompoundTag payload = new CompoundTag();
        payload.m_128359_("action", action);
        ClanNetwork.sendToServer(payload);
    }

    private Component onOff(boolean value) {
        return Component.m_237115_(value ? "state.fcmclans.on" : "state.fcmclans.off");
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Mini buttons are drawn, not widgets, so clicks on them are caught here before the normal
        // widget handling.
        if (this.tab == TAB_SETTINGS) {
            ClanClientCache.ClanEntry clan = ClanClientCache.get().currentClan();
            if (clan != null && ClanClientCache.get().currentClanOwner()) {
                int panelX = this.f_96543_ / 2 - 220;
                // first member row, as laid out in drawSettingsContent
                int y = 180;
                for (ClanClientCache.PlayerEntry player : clan.members()) {
                    // The owner's row has no buttons, but y still advances below. For example, the
                    // third member's kick box runs from y 222 to 236, whoever is listed first.
                    if (!player.id().equals(clan.owner())) {
                        if (this.hit(mouseX, mouseY, panelX + 322, y + 2, 28, 14)) {
                            this.sendMemberAction("kick_member", player.id());
                            // Returning true consumes the click, so widgets underneath get
                            // nothing.
                            return true;
                        }
                        if (this.hit(mouseX, mouseY, panelX + 354, y + 2, 42, 14)) {
                            this.sendMemberAction("transfer_owner", player.id());
                            return true;
                        }
                    }
                    y += 20;
                }
            }
        }
        // Any click that hits no mini button falls through to the normal widget handling.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * The member's UUID is sent with the action so the request names the target player.
     */
    private void sendMemberAction(String action, UUID playerId) {
        CompoundTag payload = new CompoundTag();
        payload.m_128359_("action", action);
        payload.m_128362_("player_id", playerId);
        ClanNetwork.sendToServer(payload);
    }

    @Override
    public void m_86600_() {
        // Called on all four text boxes each time the screen's m_86600_ runs.
        this.nameBox.m_94120_();
        this.descriptionBox.m_94120_();
        this.tagBox.m_94120_();
        this.iconBox.m_94120_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int panelX = this.f_96543_ / 2 - 220;
        int panelY = 16;
        // Panel gradient with 0xEE alpha, a one-pixel accent line along the top edge, and a
        // divider at panelX + 150 between the sidebar and the content.
        graphics.m_280024_(panelX, panelY, panelX + 440, this.f_96544_ - 16, 0xEE171B2B, 0xEE2C3046);
        graphics.m_280509_(panelX, panelY, panelX + 440, panelY + 1, 0xFF50C8FF);
        graphics.m_280509_(panelX + 150, panelY + 28, panelX + 151, this.f_96544_ - 20, 0x55657CA2);
        graphics.m_280430_(this.f_96547_, this.f_96539_, panelX + 16, panelY + 10, 0xFFFFFFFF);

        ClanClientCache.ClanEntry clan = ClanClientCache.get().currentClan();
        this.drawSidebar(graphics, panelX, panelY, clan);
        if (this.tab == TAB_PROFILE) {
            graphics.m_280430_(this.f_96547_, Component.m_237115_("screen.fcmclans.editor.label.name"), panelX + 168, panelY + 34, 0xFFD8E1FF);
            graphics.m_280430_(this.f_96547_, Component.m_237115_("screen.fcmclans.editor.label.description"), panelX + 168, panelY + 62, 0xFFD8E1FF);
            graphics.m_280430_(this.f_96547_, Component.m_237115_("screen.fcmclans.editor.label.tag"), panelX + 168, panelY + 90, 0xFFD8E1FF);
            graphics.m_280430_(this.f_96547_, Component.m_237115_("screen.fcmclans.editor.label.icon"), panelX + 168, panelY + 118, 0xFFD8E1FF);
            graphics.m_280430_(this.f_96547_, Component.m_237115_("screen.fcmclans.editor.label.color"), panelX + 168, panelY + 148, 0xFFD8E1FF);
        } else {
            this.drawSettingsContent(graphics, panelX, panelY, clan);
        }
        // Called last, so the widgets are painted over the panel and the labels.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void drawSidebar(GuiGraphics graphics, int panelX, int panelY, ClanClientCache.ClanEntry clan) {
        // The clan colour is stored without alpha, so 0xFF000000 is OR-ed in to make it opaque.
        // For example, 0x3AD4FF becomes 0xFF3AD4FF.
        graphics.m_280430_(this.f_96547_, clan == null ? Component.m_237115_("screen.fcmclans.editor.new_clan") : Component.m_237113_(clan.name()), panelX + 16, panelY + 116, clan == null ? 0xFFFFFFFF : 0xFF000000 | clan.color());
        graphics.m_280430_(this.f_96547_, clan == null ? Component.m_237115_("screen.fcmclans.editor.profile_hint") : Component.m_237110_("screen.fcmclans.browser.members", clan.memberCount()), panelX + 16, panelY + 130, 0xFFD3D9EE);
        // These rectangles match the tab buttons' bounds, 52 to 72 and 76 to 96, and the active
        // tab gets the brighter fill.
        graphics.m_280509_(panelX + 16, panelY + 52, panelX + 142, panelY + 72, this.tab == TAB_PROFILE ? 0x663AA8FF : 0x223A425A);
        graphics.m_280509_(panelX + 16, panelY + 76, panelX + 142, panelY + 96, this.tab == TAB_SETTINGS ? 0x663AA8FF : 0x223A425A);
    }

    private void drawSettingsContent(GuiGraphics graphics, int panelX, int panelY, ClanClientCache.ClanEntry clan) {
        // The title at panelY + 138 sits just under the lowest owner button, which ends at panelY
        // + 136.
        graphics.m_280430_(this.f_96547_, Component.m_237115_("screen.fcmclans.editor.members_title"), panelX + 168, panelY + 138, 0xFFFFFFFF);
        if (clan == null) {
            graphics.m_280430_(this.f_96547_, Component.m_237115_("screen.fcmclans.editor.settings_locked"), panelX + 168, panelY + 164, 0xFFD0D0D0);
            return;
        }
        // Rows are 18 high and placed 20 apart, which m_6375_ repeats when it tests clicks.
        int y = panelY + 164;
        for (ClanClientCache.PlayerEntry player : clan.members()) {
            graphics.m_280509_(panelX + 168, y, panelX + 398, y + 18, 0xAA3A425A);
            Component row = player.id().equals(clan.owner()) ? Component.m_237110_("screen.fcmclans.editor.member.owner", player.name()) : Component.m_237113_(player.name());
            graphics.m_280430_(this.f_96547_, row, panelX + 174, y + 5, 0xFFFFFFFF);
            // Other members see the rows without buttons, and m_6375_ likewise handles clicks only
            // for the owner.
            if (ClanClientCache.get().currentClanOwner() && !player.id().equals(clan.owner())) {
                drawMiniButton(graphics, panelX + 322, y + 2, 28, Component.m_237115_("button.fcmclans.kick"), 0xFFC03F4E);
                drawMiniButton(graphics, panelX + 354, y + 2, 42, Component.m_237115_("button.fcmclans.transfer_owner"), 0xFF3F83C7);
            }
            y += 20;
        }
    }

    /**
     * All four edges are inclusive, so a click exactly at x + width or y + height still counts.
     */
    private boolean hit(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    private void drawMiniButton(GuiGraphics graphics, int x, int y, int width, Component label, int color) {
        // gradient from the base color to a slightly darker shade
        graphics.m_280024_(x, y, x + width, y + 14, color, color - 0x121212);
        // The label is centred on x + width / 2 and placed 3 pixels below the top of the 14-high
        // box.
        graphics.m_280653_(this.f_96547_, label, x + width / 2, y + 3, 0xFFFFFFFF);
    }
}
