/*
 * Registers six sound events under the "allthebosses" namespace through one Forge deferred
 * register. Each static field passes its name to the helper, which queues a supplier that builds
 * the SoundEvent from a ResourceLocation with that same name. Nothing is created until register
 * hands the deferred register to the mod event bus, so the RegistryObject fields resolve only
 * after that registration runs.
 */
package net.gardalor.allthebosses.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
/**
 * The namespace here must match the one in the helper's ResourceLocation, so that each registry id
 * and its sound id stay the same.
 */
public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
        DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "allthebosses");

public static final RegistryObject<SoundEvent> BARD_ABILITY_ACTIVATION = registerSoundEvents("bard_ability_activation");
public static final RegistryObject<SoundEvent> BARD_ABILITY_PULSE_ONE = registerSoundEvents("bard_ability_pulse_one");
public static final RegistryObject<SoundEvent> BARD_ABILITY_PULSE_TWO = registerSoundEvents("bard_ability_pulse_two");
public static final RegistryObject<SoundEvent> BARD_ABILITY_MELODY_ONE = registerSoundEvents("bard_ability_melody_one");
public static final RegistryObject<SoundEvent> BARD_ABILITY_MELODY_TWO = registerSoundEvents("bard_ability_melody_two");
public static final RegistryObject<SoundEvent> BARD_ABILITY_MELODY_THREE = registerSoundEvents("bard_ability_melody_three");


/**
 * Only queues a lazy supplier; the SoundEvent is built when Forge fires registration.
 */
private static RegistryObject<SoundEvent> registerSoundEvents(String name) {
    return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("allthebosses", name)));
}

/**
 * Must be called with the mod event bus during mod setup, or none of the fields above get a value.
 */
public static void register(IEventBus eventBus) {
    SOUND_EVENTS.register(eventBus);
}
}
