package net.ralravex.platform.services;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Loader-specific behavior sits behind this interface so shared code never calls a platform API
 * directly. sendToPlayer is for server-side use, sendToServer for client-side use.
 */
public interface IPlatformHelper {

    /**
     * Gets the name of the current platform
     *
     * @return The name of the current platform.
     */
    String getPlatformName();

    /**
     * Checks if a mod with the given id is loaded.
     *
     * @param modId The mod to check if it is loaded.
     * @return True if the mod is loaded, false otherwise.
     */
    boolean isModLoaded(String modId);

    /**
     * Check if the game is currently in a development environment.
     *
     * @return True if in a development environment, false otherwise.
     */
    boolean isDevelopmentEnvironment();

    /**
     * Send a {@link CustomPacketPayload} to a client.
     *
     * @param player  The player to send the payload to.
     * @param payload The payload to send.
     */
    void sendToPlayer(ServerPlayer player, CustomPacketPayload payload);

    /**
     * Send a {@link CustomPacketPayload} to the server.
     *
     * @param payload The payload to send.
     */
    void sendToServer(CustomPacketPayload payload);
}
