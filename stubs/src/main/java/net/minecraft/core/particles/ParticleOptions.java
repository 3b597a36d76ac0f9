// Stand-in for Minecraft: what a particle packet names.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
}
