// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: game mode, camera, respawn point, chat and boss bars.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    private final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();
    private final List<String> messages = new ArrayList<>();
    private Entity camera = this;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile, new Inventory(), new Abilities());
        this.f_8924_ = server;
    }

    public boolean m_143403_(GameType gameType) {
        if (f_8941_.gameType == gameType) {
            return false;
        }
        f_8941_.gameType = gameType;
        // Only this one ability flag follows the game type here, unlike Minecraft, where a game
        // type change updates all of the player's abilities.
        m_150110_().f_35937_ = gameType == GameType.CREATIVE;
        return true;
    }

    @Override
    public boolean m_5833_() {
        return f_8941_.gameType == GameType.SPECTATOR;
    }

    @Override
    protected boolean isInvulnerable() {
        return m_5833_() || f_8941_.gameType == GameType.CREATIVE;
    }

    public Entity getCamera() {
        return camera;
    }

    public void m_9213_(Entity entity) {
        camera = entity == null ? this : entity;
    }

    public ResourceKey<Level> m_8963_() {
        return Level.OVERWORLD;
    }

    // no bed or anchor is ever set here
    public BlockPos m_8961_() {
        return null;
    }

    public float m_8962_() {
        return 0.0F;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) level;
    }

    /**
     * The relative set is ignored and the coordinates are always taken as absolute, unlike
     * Minecraft, which adds the current position on each listed axis.
     */
    public void m_264318_(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        this.level = level;
        m_6021_(x, y, z);
        setRot(yRot, xRot);
    }

    public void m_5661_(Component message, boolean overActionBar) {
        messages.add(message.getString());
        System.out.println("[" + (overActionBar ? "action bar " : "chat ") + this + "] " + message.getString());
    }

    public List<String> messages() {
        return messages;
    }

    public Set<ServerBossEvent> bossBars() {
        return bossBars;
    }

    // respawns at once, as with the immediate respawn game rule
    @Override
    public void die(DamageSource source) {
        super.die(source);
        f_8924_.m_6846_().respawn(this);
    }
}
