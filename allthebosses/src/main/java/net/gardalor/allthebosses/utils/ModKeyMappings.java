/*
 * Declares the spirit ability key mapping, bound to G by default under the allthebosses category,
 * and registers it on the mod bus on the client only.
 */
package net.gardalor.allthebosses.utils;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModKeyMappings {
/**
 * ClientEvents polls this same static instance, so the mapping that is registered is the one that
 * is checked.
 */
public static final KeyMapping KEY_SPIRIT_ABILITY_ACTIVATE = new KeyMapping("key.spirit.ability.activate",
        GLFW.GLFW_KEY_G, "key.categories.allthebosses");

@SubscribeEvent
public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
    event.register(KEY_SPIRIT_ABILITY_ACTIVATE);
}
}
