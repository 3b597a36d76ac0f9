// Stand-in for Curios: curio behaviour types.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.sounds.SoundEvent;

public interface ICurio {
    record SoundInfo(SoundEvent soundEvent, float volume, float pitch) {
        public SoundEvent getSoundEvent() { return soundEvent; }
    }
}
