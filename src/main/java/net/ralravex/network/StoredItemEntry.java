/*
 * Pairs an item stack with an int total that is kept apart from the stack's own count.
 */
package net.ralravex.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * A single entry in the terminal's item list.
 */
public record StoredItemEntry(ItemStack item, int totalCount) {
    /**
     * Writes the stack (empty allowed) and then the total as a varint, and reads them back in that
     * order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StoredItemEntry> STREAM_CODEC = StreamCodec.composite(
            ItemStack.OPTIONAL_STREAM_CODEC, StoredItemEntry::item,
            ByteBufCodecs.VAR_INT, StoredItemEntry::totalCount,
            StoredItemEntry::new
    );
}
