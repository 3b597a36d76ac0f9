package net.gardalor.allthebosses.utils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttributeUtils {
private static final Logger LOGGER = LogManager.getLogger();

/**
 * Returns the {@link Attribute} registered to the specified ID if it could be found,
 * otherwise returns {@code null}. Forge registers attributes after items, so look one up when it is
 * used, not while an item is built.
 */
public static Attribute getAttributeOrNull(String modid, String name) {
    // A namespace or path with characters a ResourceLocation rejects makes this constructor throw
    // rather than return null.
    ResourceLocation id = new ResourceLocation(modid, name);
    return ForgeRegistries.ATTRIBUTES.getValue(id);
}
}
