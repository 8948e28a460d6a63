/*
 * Client-side glue for the clans feature. It registers a key mapping and two HUD overlays on the
 * mod bus, and adds tick and entity-interaction listeners on the Forge bus. Both overlays only
 * read the state held in ClanClientCache. The war panel draws heads, names and either a
 * sudden-death countdown or the alive counts. The war alert fades a full-screen texture in and
 * out. Each client tick advances the cache, brings the looping sounds in line with the war state,
 * and turns presses of the clan key into a state request plus the browser screen.
 */
package ru.melralio.fcmclans.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import ru.melralio.fcmclans.client.gui.ClanBrowserScreen;
import ru.melralio.fcmclans.client.sound.LoopingClanSoundInstance;
import ru.melralio.fcmclans.integration.CorpseBridge;
import ru.melralio.fcmclans.network.ClanNetwork;
import ru.melralio.fcmclans.registry.ModSoundEvents;

public final class ClientHooks {
    private static final ResourceLocation WAR_ALERT = new ResourceLocation("fcmclans", "textures/gui/war_alert.png");
    private static final ResourceLocation EN_WAR_ALERT = new ResourceLocation("fcmclans", "textures/gui/en_war_alert.png");
    /**
     * Taken by alertAlpha as the full alert length in ticks: elapsed time is this minus the
     * remaining ticks, so the fade-in is only correct when the alert window is 60 ticks long.
     */
    private static final int WAR_ALERT_DURATION = 60;
    // 75 = GLFW key code for K
    public static final KeyMapping OPEN_CLAN_MENU = new KeyMapping("key.fcmclans.open_menu", 75, "key.categories.fcmclans");
    /**
     * The previous tick's sudden-death flag, so syncAudio can start the final-duel loop only on a
     * false-to-true change.
     */
    private static boolean lastSuddenDeath;
    /**
     * Null whenever no PvP loop is owned; set and cleared only by ensurePvpLoop and stopPvpLoop.
     */
    private static LoopingClanSoundInstance pvpLoopInstance;
    private static LoopingClanSoundInstance finalDuelLoopInstance;

    private ClientHooks() {
    }

    /**
     * Key and overlay registration happen on the mod bus. Tick and interaction handlers go on the
     * global Forge bus as method references, so they need no annotation.
     */
    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(ClientHooks::onRegisterKeyMappings);
        modEventBus.addListener(ClientHooks::onRegisterOverlays);
        MinecraftForge.EVENT_BUS.addListener(ForgeEvents::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(ForgeEvents::onEntityInteract);
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_CLAN_MENU);
    }

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("war_panel", ClientHooks::renderWarPanel);
        event.registerAboveAll("war_alert", ClientHooks::renderWarAlert);
    }

    /**
     * Draws nothing without an active war. The 246x38 panel is centred horizontally, e.g. a
     * 480-wide screen gives x = (480 - 246) / 2 = 117, eight pixels from the top.
     */
    private static void renderWarPanel(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        ClanClientCache.State state = ClanClientCache.get();
        ClanClientCache.WarEntry war = state.activeWar();
        if (war == null) {
            return;
        }

        int panelWidth = 246;
        int panelHeight = 38;
        int x = (width - panelWidth) / 2;
        int y = 8;
        graphics.m_280024_(x, y, x + panelWidth, y + panelHeight, 0xCC1B1A29, 0xCC2B293C);
        graphics.m_280509_(x, y, x + panelWidth, y + 1, 0xFFFF7A3D);
        // Enemy heads run rightwards from the left edge and ours leftwards from the right edge, so
        // the two sides mirror each other.
        renderHeads(graphics, state.enemyWarMembers(), x + 8, y + 8, true);
        renderHeads(graphics, state.ourWarMembers(), x + panelWidth - 8, y + 8, false);
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, Component.m_237110_("overlay.fcmclans.war_panel.vs", war.enemyName(), war.ourName()), x + panelWidth / 2, y + 6, 0xFFF6F1D1);
        // Any positive suddenDeathEndsAt switches to a countdown clamped at zero, so after expiry
        // the panel shows 0:00 rather than returning to the alive counts.
        String middle = war.suddenDeathEndsAt() > 0L ? formatTimer(Math.max(0L, war.suddenDeathEndsAt() - ClanClientCache.currentServerTime())) : war.enemyAlive() + " : " + war.ourAlive();
        graphics.m_280137_(Minecraft.m_91087_().f_91062_, middle, x + panelWidth / 2, y + 20, 0xFFFFFFFF);
    }

    private static void renderWarAlert(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        // Measured against server time, so the alert lasts in server ticks; a result of zero or
        // less means no alert.
        long remaining = ClanClientCache.get().warAlertUntil() - ClanClientCache.currentServerTime();
        if (remaining <= 0L) {
            return;
        }

        float alpha = alertAlpha(remaining);
        ResourceLocation texture = warAlertTexture(Minecraft.m_91087_());
        RenderSystem.enableBlend();
        // The alpha tint is reset to opaque right after the blit so overlays drawn later are not
        // faded too.
        graphics.m_280246_(1.0F, 1.0F, 1.0F, alpha);
        // The texture is stretched to exactly the screen's width and height.
        graphics.m_280163_(texture, 0, 0, 0.0F, 0.0F, width, height, width, height);
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    private static ResourceLocation warAlertTexture(Minecraft minecraft) {
        String languageCode = minecraft.m_91102_().m_264236_();
        // Any code starting with en_, such as en_us, picks the English texture; all other
        // languages, or a null code, get the default one.
        return languageCode != null && languageCode.toLowerCase(Locale.ROOT).startsWith("en_") ? EN_WAR_ALERT : WAR_ALERT;
    }

    // Fades in over the first 10 ticks and out over the last 10.
    private static float alertAlpha(long remaining) {
        // Example: remaining 55 gives elapsed 5 and alpha 0.5; remaining 30 gives 1.0; remaining 4
        // gives 0.4.
        float elapsed = WAR_ALERT_DURATION - remaining;
        if (elapsed < 10.0F) {
            return elapsed / 10.0F;
        }
        if (remaining < 10.0F) {
            return remaining / 10.0F;
        }
        return 1.0F;
    }

    /**
     * Shows at most five heads at an 18-pixel pitch. When right-aligned the first head ends at
     * anchorX, and each one after it sits further left.
     */
    private static void renderHeads(GuiGraphics graphics, List<ClanClientCache.WarMemberEntry> members, int anchorX, int y, boolean leftAligned) {
        Minecraft minecraft = Minecraft.m_91087_();
        int count = Math.min(5, members.size());
        for (int i = 0; i < count; i++) {
            ClanClientCache.WarMemberEntry member = members.get(i);
            int x = leftAligned ? anchorX + i * 18 : anchorX - 16 - i * 18;
            GameProfile profile = new GameProfile(member.id(), member.name());
            PlayerInfo info = minecraft.m_91403_() == null ? null : minecraft.m_91403_().m_104949_(profile.getId());
            // The skin comes from the connection's player entry when one exists for the UUID;
            // otherwise a default skin is derived from the UUID.
            ResourceLocation skin = info != null ? info.m_105337_() : DefaultPlayerSkin.m_118627_(profile.getId());
            graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xAA101625);
            PlayerFaceRenderer.m_280354_(graphics, skin, x, y, 16);
        }
    }

    /**
     * Assumes 20 ticks per second, e.g. 1850 ticks gives 92 seconds, formatted as "1:32".
     */
    private static String formatTimer(long ticks) {
        long seconds = ticks / 20L;
        long minutes = seconds / 60L;
        long remSeconds = seconds % 60L;
        return String.format("%d:%02d", minutes, remSeconds);
    }

    private static void syncAudio(Minecraft minecraft) {
        ClanClientCache.State state = ClanClientCache.get();
        ClanClientCache.WarEntry war = state.activeWar();
        // Unlike the panel, sudden death here counts only while its end time is still in the
        // future, so the loops stop once the timer runs out.
        boolean suddenDeath = war != null && war.suddenDeathEndsAt() > ClanClientCache.currentServerTime();

        // On entering sudden death the PvP loop is replaced by the final-duel loop. That loop
        // starts only on this edge, so if it ends on its own it is not restarted until a later
        // entry.
        if (suddenDeath && !lastSuddenDeath) {
            stopPvpLoop(minecraft);
            if (finalDuelLoopInstance == null) {
                finalDuelLoopInstance = new LoopingClanSoundInstance(ModSoundEvents.FINAL_DUEL.get());
                minecraft.m_91106_().m_120367_(finalDuelLoopInstance);
            }
        }

        boolean pvpActive = state.pvpExpiry() > ClanClientCache.currentServerTime();
        // The PvP loop needs all three: a war, an unexpired pvpExpiry and no sudden death. Any
        // other case stops it.
        if (war != null && pvpActive && !suddenDeath) {
            ensurePvpLoop(minecraft, ModSoundEvents.PVP_LOOP.get());
        } else {
            stopPvpLoop(minecraft);
        }

        if (!suddenDeath || war == null) {
            stopFinalDuelLoop(minecraft);
        }

        lastSuddenDeath = suddenDeath;
    }

    private static void ensurePvpLoop(Minecraft minecraft, SoundEvent soundEvent) {
        // An existing instance is kept when the sound manager check on it passes; otherwise a
        // fresh one is played, so a finished loop restarts on the next tick.
        if (pvpLoopInstance != null && minecraft.m_91106_().m_120403_(pvpLoopInstance)) {
            return;
        }
        pvpLoopInstance = new LoopingClanSoundInstance(soundEvent);
        minecraft.m_91106_().m_120367_(pvpLoopInstance);
    }

    private static void stopPvpLoop(Minecraft minecraft) {
        if (pvpLoopInstance != null) {
            minecraft.m_91106_().m_120399_(pvpLoopInstance);
            pvpLoopInstance = null;
        }
    }

    private static void stopFinalDuelLoop(Minecraft minecraft) {
        if (finalDuelLoopInstance != null) {
            minecraft.m_91106_().m_120399_(finalDuelLoopInstance);
            finalDuelLoopInstance = null;
        }
    }

    public static class ForgeEvents {
        // sneaking and right-clicking a corpse starts a revive; the server checks the rest
        public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
            // Sends only the corpse UUID with a start_revive action; no revive logic runs on the
            // client.
            if (event.getEntity().m_9236_().m_5776_() && event.getEntity().m_6144_() && CorpseBridge.isCorpse(event.getTarget())) {
                CompoundTag request = new CompoundTag();
                request.m_128359_("action", "start_revive");
                request.m_128362_("corpse_id", event.getTarget().m_20148_());
                ClanNetwork.sendToServer(request);
            }
        }

        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Acting only in the END phase keeps the cache tick and audio sync to once per client
            // tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            Minecraft minecraft = Minecraft.m_91087_();
            // Returns before any work while f_91074_ is null, so cache, audio and key handling all
            // pause.
            if (minecraft.f_91074_ == null) {
                return;
            }
            // The cache advances before syncAudio, so audio decisions use this tick's state.
            ClanClientCache.tick();
            ClientHooks.syncAudio(minecraft);

            // The loop drains every queued press. Each one sends a fresh request_state, but a new
            // screen opens only if the browser is not already showing, so screens never stack.
            while (OPEN_CLAN_MENU.m_90859_()) {
                CompoundTag request = new CompoundTag();
                request.m_128359_("action", "request_state");
                ClanNetwork.sendToServer(request);
                Screen current = minecraft.f_91080_;
                if (!(current instanceof ClanBrowserScreen)) {
                    minecraft.m_91152_(new ClanBrowserScreen());
                }
            }
        }
    }
}
