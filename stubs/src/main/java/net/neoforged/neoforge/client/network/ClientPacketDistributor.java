// Stand-in for NeoForge's ClientPacketDistributor: sends payloads to the server.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPacketDistributor {
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Connection.sendToServer(payload);
        for (CustomPacketPayload other : payloads) Connection.sendToServer(other);
    }
}
