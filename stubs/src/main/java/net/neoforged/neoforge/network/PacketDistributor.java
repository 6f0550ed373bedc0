// Stand-in for NeoForge's PacketDistributor: sends payloads to a player.
package net.neoforged.neoforge.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Connection.sendToClient(player, payload);
        for (CustomPacketPayload other : payloads) Connection.sendToClient(player, other);
    }
}
