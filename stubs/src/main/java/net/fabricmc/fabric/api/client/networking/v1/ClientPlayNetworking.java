// Stand-in for Fabric's ClientPlayNetworking: client-side payload receivers and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    /**
     * Returns nothing, whereas Fabric's registerGlobalReceiver returns a boolean that is false
     * when the type already has a receiver.
     */
    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        Connection.registerClientHandler(type, (T payload) -> handler.receive(payload, new Context(Minecraft.getInstance())));
    }

    public static void send(CustomPacketPayload payload) {
        Connection.sendToServer(payload);
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client) {
    }
}
