package net.gardalor.allthebosses.client;

import net.gardalor.allthebosses.entity.BloodShard;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The client's renderers for the mod's entity types. A Blood Shard has no art, so it is drawn by nothing.
 */
@Mod.EventBusSubscriber(modid = "allthebosses", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModEntityRenderers {
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(BloodShard.BLOOD_SHARD.get(), NoopRenderer::new);
    }
}
