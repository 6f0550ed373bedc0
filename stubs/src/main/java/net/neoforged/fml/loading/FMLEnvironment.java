// Stand-in for NeoForge's FMLEnvironment: the side and whether this is a production launch.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist getDist() {
        // Always CLIENT, even on servers.
        return Dist.CLIENT;
    }

    /** A production launch unless started with -Dneoforge.development=true. */
    public static boolean isProduction() {
        return !Boolean.getBoolean("neoforge.development");
    }
}
