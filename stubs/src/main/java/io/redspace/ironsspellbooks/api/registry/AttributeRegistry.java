// Stand-in for Iron's Spellbooks: its attributes, present in the registry only when the mod is.
package io.redspace.ironsspellbooks.api.registry;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AttributeRegistry {
    public static final RegistryObject<Attribute> MAX_MANA = RegistryObject.create(id("max_mana"), ForgeRegistries.ATTRIBUTES);
    public static final RegistryObject<Attribute> SPELL_POWER = RegistryObject.create(id("spell_power"), ForgeRegistries.ATTRIBUTES);
    public static final RegistryObject<Attribute> HOLY_SPELL_POWER = RegistryObject.create(id("holy_spell_power"), ForgeRegistries.ATTRIBUTES);
    public static final RegistryObject<Attribute> BLOOD_SPELL_POWER = RegistryObject.create(id("blood_spell_power"), ForgeRegistries.ATTRIBUTES);
    public static final RegistryObject<Attribute> SPELL_RESIST = RegistryObject.create(id("spell_resist"), ForgeRegistries.ATTRIBUTES);
    public static final RegistryObject<Attribute> MANA_REGEN = RegistryObject.create(id("mana_regen"), ForgeRegistries.ATTRIBUTES);

    private static ResourceLocation id(String path) { return new ResourceLocation("irons_spellbooks", path); }

    /** Registers the attributes; a player here starts with 1000 max mana, enough for a surge. */
    public static void register() {
        register(MAX_MANA, 1000.0, 1000000.0);
        // Only these five and max mana exist here; Iron's Spellbooks registers many more, such as
        // fire and ice spell power and cooldown reduction.
        for (RegistryObject<Attribute> power : List.of(SPELL_POWER, HOLY_SPELL_POWER, BLOOD_SPELL_POWER, SPELL_RESIST, MANA_REGEN)) {
            register(power, 1.0, 10.0);
        }
    }

    private static void register(RegistryObject<Attribute> entry, double base, double max) {
        String path = entry.getId().m_135815_();
        ForgeRegistries.ATTRIBUTES.register(entry.getId(), new RangedAttribute("attribute.irons_spellbooks." + path, base, 0.0, max).m_22084_(true));
    }
}
