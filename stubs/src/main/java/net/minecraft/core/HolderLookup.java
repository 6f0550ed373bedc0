// Stand-in for Minecraft's HolderLookup: the registries a serialization context may read.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.RegistryOps;

public interface HolderLookup {
    interface Provider {
        Provider BUILT_IN = new Provider() {
        };

        default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
            // Carries no registries, unlike Minecraft's.
            return new RegistryOps<>(ops);
        }
    }
}
