/*
 * Passes every received client payload to ClanClientCache, which replaces its whole snapshot.
 */
package ru.melralio.fcmclans.client;

import net.minecraft.nbt.CompoundTag;

public final class ClientPacketHandler {
    private ClientPacketHandler() {
    }

    public static void accept(CompoundTag payload) {
        ClanClientCache.accept(payload);
    }
}
