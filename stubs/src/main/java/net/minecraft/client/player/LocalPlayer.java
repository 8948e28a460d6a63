// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's view of its player in the integrated game,
// sharing the server player's inventory and abilities and reading its sneaking and game mode.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(new Level(true, serverPlayer.m_9236_().m_46472_()), serverPlayer.m_36316_(), serverPlayer.m_150109_(), serverPlayer.m_150110_());
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public boolean m_6144_() {
        return serverPlayer.m_6144_();
    }

    @Override
    public boolean m_5833_() {
        return serverPlayer.m_5833_();
    }
}
