/*
 * Declares two simple particle types, bard and blastwave, on a deferred register in the mod's
 * namespace. They are registered once the entry point hands the register the mod bus.
 */
package net.gardalor.allthebosses.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "allthebosses");

    /**
     * The true argument is SimpleParticleType's override-limiter flag, and the blastwave type
     * passes the same value.
     */
    public static final RegistryObject<SimpleParticleType> BARD = PARTICLE_TYPES.register("bard", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> BLASTWAVE = PARTICLE_TYPES.register("blastwave", () -> new SimpleParticleType(true));

    public static void register(IEventBus eventBus) {
        PARTICLE_TYPES.register(eventBus);
    }
}
