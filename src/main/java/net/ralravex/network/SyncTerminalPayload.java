/*
 * Bundles item entries with a container count so they travel in a single network packet.
 */
package net.ralravex.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server → Client: Send the combined item list and the container count.
 */
public record SyncTerminalPayload(List<StoredItemEntry> items, int containerCount)
        implements CustomPacketPayload {
    /**
     * Both sides must register this same id for the payload to be matched to its codec.
     */
    public static final Type<SyncTerminalPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("ralravex", "sync_terminal"));
    /**
     * Writes a varint list length, then each entry through the entry codec, then the count; an
     * empty list is just a zero length.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncTerminalPayload> STREAM_CODEC = StreamCodec.composite(
            StoredItemEntry.STREAM_CODEC.apply(ByteBufCodecs.list()), SyncTerminalPayload::items,
            ByteBufCodecs.VAR_INT, SyncTerminalPayload::containerCount,
            SyncTerminalPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
