// Stand-in for Minecraft's net.minecraft.nbt.IntArrayTag (type 11), the form a UUID is stored in.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] values;

    public IntArrayTag(int[] values) {
        this.values = values;
    }

    public int[] values() {
        return values;
    }

    static IntArrayTag read(DataInput input) throws IOException {
        int[] values = new int[input.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = input.readInt();
        }
        return new IntArrayTag(values);
    }

    @Override
    public byte getId() {
        return 11;
    }

    @Override
    public String m_7916_() {
        // Gives the Arrays.toString form [1, 2] here, unlike Minecraft, whose SNBT text is
        // [I;1,2].
        return Arrays.toString(values);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(values.length);
        for (int value : values) {
            output.writeInt(value);
        }
    }
}
