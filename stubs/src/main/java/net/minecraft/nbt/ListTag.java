// Stand-in for Minecraft's ListTag: an ordered list of tag values.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag extends ArrayList<Object> implements Tag {
    public ListTag() {
    }

    public ListTag(List<?> values) {
        super(values);
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return index < size() && get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(value -> copy.add(Tag.copyValue(value)));
        return copy;
    }
}
