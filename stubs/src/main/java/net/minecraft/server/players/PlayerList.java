// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: logins (offline-mode ids), logouts and respawns.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public ServerPlayer m_11259_(UUID id) {
        return players.get(id);
    }

    public List<ServerPlayer> m_11314_() {
        return new ArrayList<>(players.values());
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.values().stream().filter(player -> player.m_36316_().getName().equals(name)).findFirst().orElse(null);
    }

    public ServerPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(id, name));
        moveToSpawn(player);
        server.m_129783_().addFreshEntity(player);
        players.put(id, player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void leave(ServerPlayer player) {
        // No logout event is posted here, unlike Forge, which posts PlayerLoggedOutEvent when a
        // player leaves.
        players.remove(player.m_20148_());
        player.m_284548_().removeEntity(player);
    }

    public void respawn(ServerPlayer player) {
        // The same player object is kept with its health refilled, unlike Minecraft, which
        // replaces a respawned player with a new ServerPlayer.
        player.m_21153_(player.m_21233_());
        moveToSpawn(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    private void moveToSpawn(ServerPlayer player) {
        ServerLevel level = server.m_129783_();
        BlockPos spawn = level.m_220360_();
        player.m_264318_(level, spawn.m_123341_() + 0.5D, spawn.m_123342_(), spawn.m_123343_() + 0.5D, Set.of(), 0.0F, 0.0F);
    }
}
