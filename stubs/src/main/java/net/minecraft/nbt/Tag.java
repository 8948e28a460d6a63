// Stand-in for Minecraft's net.minecraft.nbt.Tag: an NBT value with its type id, written to and read from bytes.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    String m_7916_();

    void write(DataOutput output) throws IOException;

    static Tag read(byte id, DataInput input) throws IOException {
        return switch (id) {
            case 1 -> new NumericTag(id, input.readByte());
            case 3 -> new NumericTag(id, input.readInt());
            case 4 -> new NumericTag(id, input.readLong());
            case 8 -> StringTag.m_129297_(input.readUTF());
            case 9 -> ListTag.read(input);
            case 10 -> CompoundTag.read(input);
            case 11 -> IntArrayTag.read(input);
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
