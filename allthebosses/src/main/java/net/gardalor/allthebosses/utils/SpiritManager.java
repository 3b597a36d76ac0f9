package net.gardalor.allthebosses.utils;

import net.minecraft.world.entity.player.Player;

/**
 * Whether a player wears a spirit, kept in the player's persistent data.
 */
public class SpiritManager {
    private static final String HAS_SPIRIT_KEY = "allthebosses.has_spirit";

    public static boolean hasSpirit(Player player) {
        return player.getPersistentData().m_128471_(HAS_SPIRIT_KEY);
    }

    public static void equipSpirit(Player player) {
        player.getPersistentData().m_128379_(HAS_SPIRIT_KEY, true);
    }

    public static void unequipSpirit(Player player) {
        player.getPersistentData().m_128473_(HAS_SPIRIT_KEY);
    }
}
