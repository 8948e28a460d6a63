// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: a packet's bytes, written then read back.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream output = new DataOutputStream(bytes);
    private DataInputStream input;

    public FriendlyByteBuf writeInt(int value) {
        try {
            output.writeInt(value);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return this;
    }

    public int readInt() {
        try {
            return input().readInt();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        try {
            output.writeByte(tag == null ? 0 : 10);
            if (tag != null) {
                tag.write(output);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return this;
    }

    public CompoundTag m_130260_() {
        try {
            byte type = input().readByte();
            return type == 0 ? null : (CompoundTag) Tag.read(type, input());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private DataInputStream input() {
        if (input == null) {
            // The bytes are copied at the first read, so anything written after that is never
            // read, unlike Minecraft's buffer, where reads and writes share one byte store.
            input = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        }
        return input;
    }
}
