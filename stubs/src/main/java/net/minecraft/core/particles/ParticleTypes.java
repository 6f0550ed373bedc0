// Stand-in for Minecraft's ParticleTypes: the two the mod sends.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType FLAME = new SimpleParticleType("minecraft:flame");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("minecraft:smoke");
}
