/*
 * Server-to-client packet that wraps one NBT compound of clan state. Encode and decode move the
 * same tag through the buffer.
 */
package ru.melralio.fcmclans.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public record ClanStatePacket(CompoundTag payload) {
    public static ClanStatePacket decode(FriendlyByteBuf buffer) {
        return new ClanStatePacket(buffer.m_130260_());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130079_(payload);
    }
}
