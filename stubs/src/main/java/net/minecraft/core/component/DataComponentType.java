// Stand-in for Minecraft's DataComponentType: a component's id and how its value becomes a tag value and back.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class DataComponentType<T> {
    static final Map<String, DataComponentType<?>> BY_ID = new HashMap<>();
    private final String id;
    private final Function<T, Object> toTag;
    private final Function<Object, T> fromTag;

    DataComponentType(String id, Function<T, Object> toTag, Function<Object, T> fromTag) {
        this.id = id;
        this.toTag = toTag;
        this.fromTag = fromTag;
        BY_ID.put(id, this);
    }

    /**
     * Types come from a map that the constructor fills, while Minecraft registers component types
     * and serializes them through codecs.
     */
    public static DataComponentType<?> byId(String id) {
        return BY_ID.get(id);
    }

    @SuppressWarnings("unchecked")
    public Object toTag(Object value) {
        return toTag.apply((T) value);
    }

    public T fromTag(Object tag) {
        return fromTag.apply(tag);
    }

    @Override
    public String toString() {
        return id;
    }
}
