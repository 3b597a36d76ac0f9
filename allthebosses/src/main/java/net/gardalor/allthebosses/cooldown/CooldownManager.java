package net.gardalor.allthebosses.cooldown;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * The spirit cooldown that unequipping starts, in game ticks, kept in the player's persistent data.
 */
public class CooldownManager {
    private static final String COOLDOWN_END_KEY = "allthebosses.spirit_cooldown_end";

    public static void setCooldown(Player player, long ticks) {
        player.getPersistentData().m_128356_(COOLDOWN_END_KEY, player.m_9236_().m_46467_() + ticks);
    }

    public static boolean isOffCooldown(LivingEntity entity) {
        return entity.m_9236_().m_46467_() >= entity.getPersistentData().m_128454_(COOLDOWN_END_KEY);
    }
}
