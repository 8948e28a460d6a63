/*
 * Sets up the mod's single network channel and routes clan data over it. Action tags go from a
 * client to the server and into ClanService, and state tags built by ClanService go back to single
 * players. register must run before any send. Both sides accept the channel only when the peer
 * reports the same protocol string.
 */
package ru.melralio.fcmclans.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import ru.melralio.fcmclans.server.ClanService;

public final class ClanNetwork {
    /**
     * Compared with equals on both client and server, so a peer reporting a different string fails
     * the version check.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Next message id to hand out, reset at the start of register.
     */
    private static int packetId;

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("fcmclans", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private ClanNetwork() {}

    /**
     * Registration order fixes the ids: the action packet gets 0 and the state packet 1, on every
     * call, so both sides agree as long as they run this same code.
     */
    public static void register() {
        packetId = 0;
        CHANNEL.messageBuilder(ClanActionPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ClanActionPacket::encode)
                .decoder(ClanActionPacket::decode)
                .consumerMainThread((packet, contextSupplier) -> {
                    ServerPlayer player = contextSupplier.get().getSender();
                    // With no sending player there is no one to act for, so the action is dropped.
                    if (player != null) {
                        ClanService.get().handleAction(player, packet.payload());
                    }
                })
                .add();
        CHANNEL.messageBuilder(ClanStatePacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ClanStatePacket::encode)
                .decoder(ClanStatePacket::decode)
                .consumerMainThread((packet, contextSupplier) -> deliverClientState(packet.payload()))
                .add();
    }

    private static void deliverClientState(CompoundTag payload) {
        // A dedicated server has no client handler, so state packets are ignored there.
        if (!FMLEnvironment.dist.isClient()) {
            return;
        }
        // Looked up reflectively so the client-only handler is never loaded on a dedicated server
        try {
            Class<?> handlerClass = Class.forName("ru.melralio.fcmclans.client.ClientPacketHandler");
            handlerClass.getMethod("accept", CompoundTag.class).invoke(null, payload);
        } catch (ReflectiveOperationException exception) {
            // Rethrown unchecked, so a missing handler class or method fails loudly instead of
            // silently losing state.
            throw new RuntimeException("Failed to deliver client packet", exception);
        }
    }

    public static void sendToServer(CompoundTag payload) {
        CHANNEL.sendToServer(new ClanActionPacket(payload));
    }

    public static void sync(ServerPlayer player, CompoundTag payload) {
        // Addresses exactly one player, the one passed in.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClanStatePacket(payload));
    }

    public static void syncState(ServerPlayer player) {
        // The state tag is built for the given player, so players can receive different contents.
        sync(player, ClanService.get().buildState(player));
    }

    public static void syncAll(MinecraftServer server) {
        // Builds and sends a separate state tag for each ServerPlayer in the collection the server
        // returns, so the work grows with player count.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            syncState(player);
        }
    }
}
