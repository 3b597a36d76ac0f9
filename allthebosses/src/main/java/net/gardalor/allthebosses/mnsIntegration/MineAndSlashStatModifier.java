package net.gardalor.allthebosses.mnsIntegration;

import com.robertx22.mine_and_slash.capability.entity.EntityData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Adds and removes Mine and Slash stat modifiers under a key. Nothing happens when "mmorpg" is not loaded.
 */
public class MineAndSlashStatModifier {

    /**
     * Adds value to the stat under the key, replacing what the key held. The type is "FLAT", "MORE" or
     * "PERCENT".
     */
    public static void addPlayerStat(Player player, String key, String stat, float value, String type) {
        if (!ModList.get().isLoaded("mmorpg")) return;
        EntityData.of(player).putModifier(key, stat, value, EntityData.ModType.valueOf(type));
    }

    public static void removePlayerStat(Player player, String key) {
        removeEntityStat(player, key);
    }

    public static void removeEntityStat(LivingEntity entity, String key) {
        if (!ModList.get().isLoaded("mmorpg")) return;
        EntityData.of(entity).removeModifier(key);
    }
}
