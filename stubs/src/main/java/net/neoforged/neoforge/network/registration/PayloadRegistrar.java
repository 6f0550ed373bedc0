// Stand-in for NeoForge's PayloadRegistrar: a payload's codec and its handler on the receiving side; work runs at once on the one thread.
package net.neoforged.neoforge.network.registration;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Connection.registerCodec(true, type, codec);
        Connection.registerClientHandler(type, (T payload) -> handler.handle(payload, new Context(Minecraft.getInstance().player)));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Connection.registerCodec(false, type, codec);
        Connection.registerServerHandler(type, (T payload, ServerPlayer player) -> handler.handle(payload, new Context(player)));
        return this;
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Runs the task at once on the calling thread and returns a future that is already
            // complete, unlike NeoForge, which queues it for the game's main thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
