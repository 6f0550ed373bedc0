// Stand-in for Minecraft's RegistryOps: a format's ops that may look up registries.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

public record RegistryOps<T>(DynamicOps<T> delegate) implements DynamicOps<T> {
}
