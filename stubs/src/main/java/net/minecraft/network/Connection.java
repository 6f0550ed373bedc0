// Stand-in for the client-server connection, in process: payloads are encoded with their registered codec and decoded on the other side.
package net.minecraft.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;

/**
 * Minecraft's Connection wraps a netty channel to a remote side, but here every method is static
 * and passes payloads and container actions straight to the other side in the same process.
 */
public final class Connection {
    private static final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> TO_CLIENT = new HashMap<>();
    private static final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> TO_SERVER = new HashMap<>();
    private static final Map<Identifier, Consumer<CustomPacketPayload>> CLIENT_HANDLERS = new HashMap<>();
    private static final Map<Identifier, BiConsumer<CustomPacketPayload, ServerPlayer>> SERVER_HANDLERS = new HashMap<>();
    public static MinecraftServer server;

    public static <T extends CustomPacketPayload> void registerCodec(boolean toClient, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        (toClient ? TO_CLIENT : TO_SERVER).put(type.id(), codec);
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void registerClientHandler(CustomPacketPayload.Type<T> type, Consumer<T> handler) {
        CLIENT_HANDLERS.put(type.id(), (Consumer<CustomPacketPayload>) handler);
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void registerServerHandler(CustomPacketPayload.Type<T> type, BiConsumer<T, ServerPlayer> handler) {
        SERVER_HANDLERS.put(type.id(), (BiConsumer<CustomPacketPayload, ServerPlayer>) handler);
    }

    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = transfer(TO_CLIENT, payload);
        Consumer<CustomPacketPayload> handler = CLIENT_HANDLERS.get(payload.type().id());
        if (handler != null) handler.accept(received);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        CustomPacketPayload received = transfer(TO_SERVER, payload);
        BiConsumer<CustomPacketPayload, ServerPlayer> handler = SERVER_HANDLERS.get(payload.type().id());
        if (handler != null) handler.accept(received, server.getPlayer());
    }

    @SuppressWarnings("unchecked")
    private static CustomPacketPayload transfer(Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs, CustomPacketPayload payload) {
        StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(payload.type().id());
        if (codec == null) throw new IllegalArgumentException("Unregistered payload type " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, payload);
        CustomPacketPayload decoded = codec.decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left bytes unread");
        return decoded;
    }

    public static void openScreen(MenuType<?> type, int containerId, Component title) {
        MenuScreens.create(type, Minecraft.getInstance(), containerId, title);
    }

    public static void closeScreen() {
        Minecraft.getInstance().player.clientSideCloseContainer();
    }

    /** A slot click from the client, run on the server's menu. */
    public static void containerClick(int containerId, int slotId, int button, ClickType type) {
        ServerPlayer player = server.getPlayer();
        AbstractContainerMenu menu = player.containerMenu;
        // The click runs whenever the id matches, whereas Minecraft's server also checks that the
        // menu is still valid and the slot index is in range, and compares a state id before
        // broadcasting.
        if (menu != null && menu.containerId == containerId) {
            menu.clicked(slotId, button, type, player);
            menu.broadcastChanges();
        }
    }

    public static void containerClose() {
        server.getPlayer().doCloseContainer();
    }
}
