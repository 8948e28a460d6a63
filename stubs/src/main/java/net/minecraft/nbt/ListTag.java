// Stand-in for Minecraft's net.minecraft.nbt.ListTag (type 9): a list of tags of one element type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Only get, size and insertion work here; set and remove throw, unlike Minecraft's ListTag.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte elementType;

    public byte elementType() {
        return elementType;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, Tag tag) {
        if (list.isEmpty()) {
            elementType = tag.getId();
        } else if (tag.getId() != elementType) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + elementType);
        }
        list.add(index, tag);
    }

    static ListTag read(DataInput input) throws IOException {
        ListTag tag = new ListTag();
        byte type = input.readByte();
        int size = input.readInt();
        for (int i = 0; i < size; i++) {
            tag.add(Tag.read(type, input));
        }
        return tag;
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public String m_7916_() {
        // The text comes from each element's toString, not m_7916_, unlike Minecraft's SNBT list
        // form.
        return list.toString();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(elementType);
        output.writeInt(list.size());
        for (Tag tag : list) {
            tag.write(output);
        }
    }
}
