// Stand-in for Minecraft's Holder: a registered value with the tags it is in.
package net.minecraft.core;

import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public record Holder<T>(T value, Set<TagKey<T>> tagSet) {
    public Stream<TagKey<T>> tags() {
        return tagSet.stream();
    }
}
