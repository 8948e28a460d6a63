// Stand-in for Minecraft's byte (1), int (3) and long (4) NBT tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class NumericTag implements Tag {
    private final byte id;
    private final long value;

    public NumericTag(byte id, long value) {
        this.id = id;
        this.value = value;
    }

    public long value() {
        return value;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public String m_7916_() {
        // Gives plain digits, unlike Minecraft's SNBT, which adds the b and L suffixes.
        return String.valueOf(value);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        switch (id) {
            case 1 -> output.writeByte((int) value);
            case 3 -> output.writeInt((int) value);
            default -> output.writeLong(value);
        }
    }
}
