// Stand-in for Minecraft: the vanilla effects the mod gives and takes, registered as the class loads.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
    public static final MobEffect f_19596_ = effect("speed", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19597_ = effect("slowness", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19606_ = effect("resistance", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19609_ = effect("invisibility", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19610_ = effect("blindness", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19611_ = effect("night_vision", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19612_ = effect("hunger", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19613_ = effect("weakness", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19619_ = effect("glowing", MobEffectCategory.NEUTRAL);

    /**
     * Every effect here has colour 0 and no attribute modifiers, so speed, slowness and weakness
     * change no stats, unlike the game's.
     */
    private static MobEffect effect(String id, MobEffectCategory category) {
        MobEffect effect = new MobEffect(category, 0);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", id), effect);
        return effect;
    }
}
