/*
 * Registers the PlayerDataCapability type with Forge when RegisterCapabilitiesEvent fires on the
 * mod bus; without it, PlayerDataCapability.INSTANCE never resolves to a live capability.
 */
package net.gardalor.allthebosses;

import net.gardalor.allthebosses.capabilities.PlayerDataCapability;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "allthebosses", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEventSubscriber {

    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.register(PlayerDataCapability.class);
    }
}
