// Stand-in for Minecraft's net.minecraft.server.level.ServerBossEvent: the boss bar and the players who see it.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void m_6543_(ServerPlayer player) {
        players.add(player);
        player.bossBars().add(this);
    }

    public void m_6539_(ServerPlayer player) {
        players.remove(player);
        player.bossBars().remove(this);
    }

    /**
     * Only stores the flag; Minecraft also sends the change to the players added.
     */
    public void m_8321_(boolean visible) {
        this.visible = visible;
    }
}
