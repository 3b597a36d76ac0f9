// Stand-in for Minecraft: the vanilla sounds the mod plays. Only the field names are known here, so each
// sound's id is its field name. They are registered as the class loads.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class SoundEvents {
    public static final SoundEvent f_11667_ = sound("f_11667_");
    public static final SoundEvent f_11736_ = sound("f_11736_");
    public static final SoundEvent f_11860_ = sound("f_11860_");
    public static final SoundEvent f_11871_ = sound("f_11871_");
    public static final SoundEvent f_11887_ = sound("f_11887_");
    public static final SoundEvent f_11937_ = sound("f_11937_");
    public static final SoundEvent f_12554_ = sound("f_12554_");
    public static final SoundEvent f_12557_ = sound("f_12557_");
    public static final SoundEvent f_12561_ = sound("f_12561_");

    private static SoundEvent sound(String path) {
        SoundEvent sound = SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
        ForgeRegistries.SOUND_EVENTS.register(sound.m_11660_(), sound);
        return sound;
    }
}
