// Stand-in for Minecraft's DataComponents: the two components the mod sets.
package net.minecraft.core.component;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;

public class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("minecraft:custom_data",
            CustomData::copyTag, tag -> new CustomData(((CompoundTag) tag).copy()));
    public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA = new DataComponentType<>("minecraft:custom_model_data",
            data -> {
                CompoundTag tag = new CompoundTag();
                tag.put("floats", new ListTag(data.floats()));
                tag.put("flags", new ListTag(data.flags()));
                tag.put("strings", new ListTag(data.strings()));
                tag.put("colors", new ListTag(data.colors()));
                return tag;
            },
            tag -> {
                CompoundTag t = (CompoundTag) tag;
                return new CustomModelData(list(t, "floats"), list(t, "flags"), list(t, "strings"), list(t, "colors"));
            });

    @SuppressWarnings("unchecked")
    private static <E> List<E> list(CompoundTag tag, String key) {
        return List.copyOf((List<E>) tag.getListOrEmpty(key));
    }
}
