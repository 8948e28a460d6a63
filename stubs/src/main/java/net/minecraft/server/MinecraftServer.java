// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: the integrated server with one world and its ticks.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);

    public MinecraftServer(Path worldFolder) {
        this.overworld = new ServerLevel(Level.OVERWORLD, new DimensionDataStorage(worldFolder.resolve("data")));
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        // Only the overworld is known here, unlike Minecraft's server, which also returns the
        // Nether and the End.
        return dimension == overworld.m_46472_() ? overworld : null;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void saveAll() {
        overworld.m_8895_().save();
    }
}
