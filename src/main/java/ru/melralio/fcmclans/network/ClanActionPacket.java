/*
 * Client-to-server packet that carries one NBT compound. Decode and encode must move the tag
 * through the buffer in the same form.
 */
package ru.melralio.fcmclans.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public record ClanActionPacket(CompoundTag payload) {
    public static ClanActionPacket decode(FriendlyByteBuf buffer) {
        return new ClanActionPacket(buffer.m_130260_());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130079_(payload);
    }
}
