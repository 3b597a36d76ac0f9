package net.gardalor.allthebosses.mnsIntegration;

import com.robertx22.mine_and_slash.capability.entity.EntityData;
import com.robertx22.mine_and_slash.uncommon.enumclasses.Elements;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Deals Mine and Slash damage. Nothing happens when "mmorpg" is not loaded.
 */
public class MineAndSlashDamageHelper {

    /**
     * Physical damage that no resistance lowers.
     */
    public static void dealUnreducedDamage(Player attacker, LivingEntity target, float amount) {
        if (!ModList.get().isLoaded("mmorpg")) return;
        EntityData.damage(attacker, target, amount, Elements.Physical, false, false);
    }

    /**
     * Unreduced physical damage that always crits.
     */
    public static void dealCritUnreducedDamage(Player attacker, LivingEntity target, float amount) {
        if (!ModList.get().isLoaded("mmorpg")) return;
        EntityData.damage(attacker, target, amount, Elements.Physical, false, true);
    }

    /**
     * The player damages themself with the element, lowered by their resistance to it.
     */
    public static void damageSelf(Player player, float amount, Elements element) {
        if (!ModList.get().isLoaded("mmorpg")) return;
        EntityData.damage(player, player, amount, element, true, false);
    }
}
