/*
 * Declares six mob effects on a deferred register in the mod's namespace. Each effect is built
 * from its supplier when the mod bus runs registration, which happens after the entry point has
 * called register(IEventBus).
 */
package net.gardalor.allthebosses.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's effects, each under the id ModReferences looks it up by. They carry no behaviour of their own.
 */
public class ModEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "allthebosses");

    /**
     * The int is the effect colour, and the category decides whether the effect counts as
     * beneficial, harmful or neutral.
     */
    public static final RegistryObject<MobEffect> RAGE = register("rage", MobEffectCategory.BENEFICIAL, 0x8B0000);
    public static final RegistryObject<MobEffect> HARMONIC_FLOW = register("harmonic_flow", MobEffectCategory.BENEFICIAL, 0x55FFAA);
    public static final RegistryObject<MobEffect> DISSONANCE = register("dissonance", MobEffectCategory.HARMFUL, 0x6A0DAD);
    public static final RegistryObject<MobEffect> FRACTURED = register("fractured", MobEffectCategory.HARMFUL, 0x888888);
    public static final RegistryObject<MobEffect> BLOODLUST = register("bloodlust", MobEffectCategory.BENEFICIAL, 0xCC0000);
    public static final RegistryObject<MobEffect> ACTIVE_ABILITY_COOLDOWN = register("active_ability_cooldown", MobEffectCategory.NEUTRAL, 0x444444);

    private static RegistryObject<MobEffect> register(String name, MobEffectCategory category, int color) {
        // The empty anonymous body makes a subclass with no overrides, so each effect behaves only
        // as the base MobEffect does.
        return MOB_EFFECTS.register(name, () -> new MobEffect(category, color) { });
    }

    /**
     * This must be called once with the mod bus. Until then the RegistryObjects above hold no
     * value and get() on them fails.
     */
    public static void register(IEventBus eventBus) {
        MOB_EFFECTS.register(eventBus);
    }
}
