// Stand-in for Minecraft's ItemStack: an item, a count and its components, with its NBT codec and stream codec.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) return DataResult.error("Empty stack");
            CompoundTag tag = new CompoundTag();
            tag.putString("id", stack.item.toString());
            tag.putInt("count", stack.count);
            CompoundTag components = new CompoundTag();
            // Every component is written in full; Minecraft writes only a patch against the item's
            // default components.
            stack.components.forEach((type, value) -> components.put(type.toString(), type.toTag(value)));
            if (!components.isEmpty()) tag.put("components", components);
            return DataResult.success((T) tag);
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            // The ops are ignored and the input must already be a CompoundTag; Minecraft's codec
            // reads any format its ops can handle.
            CompoundTag tag = (CompoundTag) input;
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(tag.getStringOr("id", "")));
            if (item == null || item == Items.AIR) return DataResult.error("Unknown item: " + tag.get("id"));
            ItemStack stack = new ItemStack(item, tag.getIntOr("count", 1));
            tag.getCompoundOrEmpty("components").forEach((id, value) -> stack.setTagValue(id, value));
            return DataResult.success(stack);
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buf, stack) -> {
        ByteBufCodecs.VAR_INT.encode(buf, stack.isEmpty() ? 0 : stack.count);
        if (stack.isEmpty()) return;
        // The item goes out as its id text, where Minecraft sends its registry number.
        ByteBufCodecs.STRING_UTF8.encode(buf, stack.item.toString());
        ByteBufCodecs.VAR_INT.encode(buf, stack.components.size());
        stack.components.forEach((type, value) -> {
            ByteBufCodecs.STRING_UTF8.encode(buf, type.toString());
            Tag.write(buf, type.toTag(value));
        });
    }, buf -> {
        int count = ByteBufCodecs.VAR_INT.decode(buf);
        if (count <= 0) return EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(ByteBufCodecs.STRING_UTF8.decode(buf))), count);
        for (int n = ByteBufCodecs.VAR_INT.decode(buf); n > 0; n--) {
            stack.setTagValue(ByteBufCodecs.STRING_UTF8.decode(buf), Tag.read(buf));
        }
        return stack;
    });

    private final Item item;
    private int count;
    /**
     * Only components that were set live here, with no item defaults, so get returns null for
     * anything never set; Minecraft falls back to the item's default components.
     */
    private final Map<DataComponentType<?>, Object> components = new TreeMap<>(Comparator.comparing(Object::toString));

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = Objects.requireNonNull(item, "item");
        this.count = count;
    }

    private void setTagValue(String componentId, Object value) {
        DataComponentType<?> type = DataComponentType.byId(componentId);
        if (type == null) throw new IllegalArgumentException("Unknown component " + componentId);
        components.put(type, type.fromTag(value));
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public int getMaxStackSize() {
        // Reads the item alone; Minecraft lets a max stack size component on the stack override
        // it.
        return item.getDefaultMaxStackSize();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        if (value == null) components.remove(type);
        else components.put(type, value);
    }

    /** The components, sorted by id; its text shows each value. */
    public Map<DataComponentType<?>, Object> getComponents() {
        return Collections.unmodifiableMap(components);
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    /**
     * Any custom name component is ignored here, unlike Minecraft.
     */
    public Component getHoverName() {
        return Component.translatable(getItem().getDescriptionId());
    }

    public Holder<Item> typeHolder() {
        return new Holder<>(getItem(), getItem().tags);
    }

    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, TooltipDisplay.DEFAULT, lines::add, flag);
        return lines;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
