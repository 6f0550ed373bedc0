/*
 * Describes one terminal action as an item, a count, an action code and a shift flag, with a codec
 * that writes the four fields in declaration order.
 */
package net.ralravex.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Client → Server: Terminal action (withdraw, deposit, etc.).
 *
 * actionType:
 *   0 = WITHDRAW
 *   1 = DEPOSIT
 *   2 = CLEAR_GRID
 *   3 = QUICK_DEPOSIT
 */
public record TerminalActionPayload(ItemStack item, int count, int actionType, boolean shiftClick)
        implements CustomPacketPayload {

    public static final Type<TerminalActionPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("ralravex", "terminal_action"));
    /**
     * The item may be an empty stack; reordering these entries changes the wire format, so both
     * sides must agree on it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TerminalActionPayload> STREAM_CODEC = StreamCodec.composite(
            ItemStack.OPTIONAL_STREAM_CODEC, TerminalActionPayload::item,
            ByteBufCodecs.VAR_INT, TerminalActionPayload::count,
            ByteBufCodecs.VAR_INT, TerminalActionPayload::actionType,
            ByteBufCodecs.BOOL, TerminalActionPayload::shiftClick,
            TerminalActionPayload::new
    );

    /**
     * These codes match the actionType values decoded from the packet; the codec does not check
     * the range, so any other int arrives unchanged.
     */
    public static final int ACTION_WITHDRAW = 0;
    public static final int ACTION_DEPOSIT = 1;
    public static final int ACTION_CLEAR_GRID = 2;
    public static final int ACTION_QUICK_DEPOSIT = 3;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
