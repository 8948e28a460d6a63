// Stand-in for Minecraft's net.minecraft.client.Minecraft: the one local client of the integrated game.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class Minecraft {
    /**
     * A fixed 480 by 270 GUI size, where the game uses the window's scaled size.
     */
    public static final int WIDTH = 480;
    public static final int HEIGHT = 270;
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager = new LanguageManager();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void m_91152_(Screen screen) {
        // The old screen's removed() is not called, and null just leaves no screen, where the game
        // may open the title or death screen instead.
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, WIDTH, HEIGHT);
        }
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public LanguageManager m_91102_() {
        return languageManager;
    }

    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : new ClientPacketListener(f_91074_.serverPlayer().f_8924_);
    }

    // the local client becomes this player's (null: nobody's); what the server last sent that player arrives
    public void setPlayer(ServerPlayer player) {
        m_91152_(null);
        f_91074_ = player == null ? null : new LocalPlayer(player);
        if (player != null) {
            for (SimpleChannel channel : NetworkRegistry.channels()) {
                channel.deliverLast(player.m_20148_());
            }
        }
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        soundManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
