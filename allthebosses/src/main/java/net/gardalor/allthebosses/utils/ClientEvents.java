/*
 * On the client, each key input event checks the spirit ability key mapping and sends an
 * activation packet to the server when that check passes and a local player exists.
 */
package net.gardalor.allthebosses.utils;

import net.gardalor.allthebosses.item.spirit.ForWizardsSpirit.ActivateSpiritAbilityPacket;
import net.gardalor.allthebosses.item.spirit.ForWizardsSpirit.ModMessages;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod.EventBusSubscriber(modid = "allthebosses", value = Dist.CLIENT)
public class ClientEvents {
    private static final Logger LOGGER = LogManager.getLogger();


    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // This runs for every key event, so the check on this shared mapping decides whether
        // anything is sent.
        if (ModKeyMappings.KEY_SPIRIT_ABILITY_ACTIVATE.m_90859_()) {
            Minecraft mc = Minecraft.m_91087_();
            // On the title screen, for example, there is no player, so pressing the key sends
            // nothing.
            if (mc.f_91074_ == null) return; // Ensure player is not null
            ModMessages.sendToServer(new ActivateSpiritAbilityPacket());
        }
    }

}
