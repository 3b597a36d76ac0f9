// Stand-in for Minecraft: the vanilla particle types the mod sends, registered as the class loads under
// their field names, since only those are known here.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleTypes {
    private static SimpleParticleType register(String path) {
        SimpleParticleType type = new SimpleParticleType(false);
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("minecraft", path), type);
        return type;
    }

    public static final SimpleParticleType f_123746_ = register("f_123746_");
    public static final SimpleParticleType f_123748_ = register("f_123748_");
    public static final SimpleParticleType f_123750_ = register("f_123750_");
    public static final SimpleParticleType f_123762_ = register("f_123762_");
    public static final SimpleParticleType f_123766_ = register("f_123766_");
    public static final SimpleParticleType f_123797_ = register("f_123797_");
    public static final SimpleParticleType f_123808_ = register("f_123808_");
}
