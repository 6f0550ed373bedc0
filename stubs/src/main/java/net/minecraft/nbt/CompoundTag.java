// Stand-in for Minecraft's CompoundTag: named values, kept in key order.
package net.minecraft.nbt;

import java.util.Optional;
import java.util.TreeMap;

/**
 * Minecraft's CompoundTag is backed by a hash map, so its key order is not fixed the way this
 * TreeMap's is.
 */
public class CompoundTag extends TreeMap<String, Object> implements Tag {
    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public int getIntOr(String key, int fallback) {
        return get(key) instanceof Integer i ? i : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return get(key) instanceof String s ? s : fallback;
    }

    public ListTag getListOrEmpty(String key) {
        return get(key) instanceof ListTag list ? list : new ListTag();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return get(key) instanceof CompoundTag tag ? Optional.of(tag) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        forEach((key, value) -> copy.put(key, Tag.copyValue(value)));
        return copy;
    }
}
