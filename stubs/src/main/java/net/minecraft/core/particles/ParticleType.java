// Stand-in for Minecraft: a particle type, registered by id.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    protected ParticleType(boolean overrideLimiter) { }
}
