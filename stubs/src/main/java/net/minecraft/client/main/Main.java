// Stand-in for the game's launcher: boots a loader and a world with the player at 0 64 0.
package net.minecraft.client.main;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;

public class Main {
    private static String loader;
    public static MinecraftServer server;
    public static Minecraft client;

    /** Loads the mods through the named loader once, then starts a new world. */
    public static void boot(String loaderName) {
        if (loader == null) {
            if (!loaderName.equals("fabric")) throw new IllegalArgumentException("Unknown loader " + loaderName);
            loader = loaderName;
            FabricLoader.getInstance().load(false);
        } else if (!loader.equals(loaderName)) {
            throw new IllegalStateException("Already booted " + loader);
        }
        client = new Minecraft();
        server = new MinecraftServer();
        Connection.server = server;
    }
}
