// Stand-in for Forge: the registries the mod reads and fills.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

/**
 * Only six registries here; Forge has one for each of the game's registries.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>("attribute");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>("mob_effect");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>("sound_event");
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new ForgeRegistry<>("particle_type");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>("entity_type", new ResourceLocation("minecraft", "pig"));
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>("item", new ResourceLocation("minecraft", "air"));

    /** The order the registry events fire in, Minecraft's registry order: attributes come well after items. */
    public static final List<IForgeRegistry<?>> ORDER = List.of(SOUND_EVENTS, MOB_EFFECTS, ENTITY_TYPES, ITEMS, PARTICLE_TYPES, ATTRIBUTES);
}
