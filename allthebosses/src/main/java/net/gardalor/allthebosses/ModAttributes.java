/*
 * Declares one custom attribute, "projectile_crit_chance", in a deferred registry for the
 * "allthebosses" namespace, with a default of 0.0 and bounds of 0.0 to 1.0. register() attaches
 * that registry to the mod event bus. The entry can only resolve after the registry event has
 * fired.
 */
package net.gardalor.allthebosses;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "allthebosses", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModAttributes {
    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "allthebosses");

    // Register the custom syncable attribute "projectile_crit_chance"
    public static final RegistryObject<Attribute> PROJECTILE_CRIT_CHANCE =
            ATTRIBUTES.register("projectile_crit_chance", () ->
                    new RangedAttribute("attribute.allthebosses.projectile_crit_chance", 0.0, 0.0, 1.0)
                            .m_22084_(true));

    /**
     * Call this once during mod construction, before registry events run; until then the supplier
     * that builds the attribute is never invoked.
     */
    public static void register() {
        ATTRIBUTES.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
