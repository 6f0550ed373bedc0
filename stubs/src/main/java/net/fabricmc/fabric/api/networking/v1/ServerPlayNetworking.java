// Stand-in for Fabric's ServerPlayNetworking: server-side payload receivers and sending to a player.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        Connection.registerServerHandler(type, (T payload, ServerPlayer player) -> handler.receive(payload, new Context(Connection.server, player)));
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        Connection.sendToClient(player, payload);
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Fabric's context also gives a response sender; this record holds only the server and the
     * player.
     */
    public record Context(MinecraftServer server, ServerPlayer player) {
    }
}
