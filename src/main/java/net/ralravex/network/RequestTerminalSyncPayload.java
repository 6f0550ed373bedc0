/*
 * Empty request payload that carries no fields, so only its type id tells the receiver what was
 * asked.
 */
package net.ralravex.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record RequestTerminalSyncPayload() implements CustomPacketPayload {
    public static final Type<RequestTerminalSyncPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("ralravex", "request_sync"));
    /**
     * The unit codec writes no bytes and decodes to this one shared instance.
     */
    public static final StreamCodec<ByteBuf, RequestTerminalSyncPayload> STREAM_CODEC = StreamCodec.unit(new RequestTerminalSyncPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
