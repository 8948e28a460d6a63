// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: the server's world data and its entities by id.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();

    public ServerLevel(ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(false, dimension);
        this.dataStorage = dataStorage;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public Entity m_8791_(UUID id) {
        return entities.get(id);
    }

    public BlockPos m_220360_() {
        // Fixed at 0, 64, 0, unlike Minecraft, which returns the world's stored shared spawn
        // point.
        return new BlockPos(0, 64, 0);
    }

    public void addFreshEntity(Entity entity) {
        entities.put(entity.m_20148_(), entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_20148_());
    }

    public List<Entity> entities() {
        return new ArrayList<>(entities.values());
    }
}
