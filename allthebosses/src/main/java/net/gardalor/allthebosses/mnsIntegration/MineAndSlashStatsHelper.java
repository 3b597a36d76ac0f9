package net.gardalor.allthebosses.mnsIntegration;

import com.robertx22.mine_and_slash.capability.entity.EntityData;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Reads a player's Mine and Slash stats and resources; every value is 0 when "mmorpg" is not loaded.
 */
public class MineAndSlashStatsHelper {

    public static float getStatValue(Player player, String stat) {
        if (!ModList.get().isLoaded("mmorpg")) return 0f;
        return EntityData.of(player).getStat(stat);
    }

    /**
     * The stat's value if the player has that stat, by a base value or a modifier; null otherwise.
     */
    public static Float getStatByGUID(Player player, String guid) {
        if (!ModList.get().isLoaded("mmorpg")) return null;
        EntityData data = EntityData.of(player);
        boolean known = EntityData.isKnownStat(guid) || data.getModifiers().values().stream().anyMatch(m -> m.stat().equals(guid));
        return known ? data.getStat(guid) : null;
    }

    public static float getCurrentHealth(Player player) {
        return ModList.get().isLoaded("mmorpg") ? EntityData.of(player).getHealth() : 0f;
    }

    public static float getMaxHealth(Player player) {
        return ModList.get().isLoaded("mmorpg") ? EntityData.of(player).getMaxHealth() : 0f;
    }

    public static float getCurrentMana(Player player) {
        return ModList.get().isLoaded("mmorpg") ? EntityData.of(player).getMana() : 0f;
    }
}
