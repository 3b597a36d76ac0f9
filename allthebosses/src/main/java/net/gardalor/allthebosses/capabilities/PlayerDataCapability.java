/*
 * Holds a single crouching flag for whatever object the Provider is attached to, exposes it as a
 * Forge capability, and writes it to or reads it from a CompoundTag. INSTANCE is filled only after
 * the type is registered. Each Provider owns exactly one PlayerDataCapability and hands it out
 * through one reused LazyOptional.
 */
package net.gardalor.allthebosses.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public class PlayerDataCapability {
    public static final Capability<PlayerDataCapability> INSTANCE = CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * Starts as false until setCrouching or loadNBTData changes it.
     */
    private boolean isCrouching = false;

    public boolean isCrouching() {
        return isCrouching;
    }

    public void setCrouching(boolean crouching) {
        this.isCrouching = crouching;
    }

    public static class Provider implements ICapabilityProvider {
        private final PlayerDataCapability instance = new PlayerDataCapability();
        private final LazyOptional<PlayerDataCapability> optional = LazyOptional.of(() -> instance);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // The side argument is ignored; any capability other than INSTANCE gets an empty
            // optional, so callers must check whether it is present.
            return cap == INSTANCE ? optional.cast() : LazyOptional.empty();
        }
    }

    public void saveNBTData(CompoundTag tag) {
        // This key must match the one read in loadNBTData.
        tag.m_128379_("isCrouching", isCrouching);
    }

    public void loadNBTData(CompoundTag tag) {
        isCrouching = tag.m_128471_("isCrouching");
    }
}
