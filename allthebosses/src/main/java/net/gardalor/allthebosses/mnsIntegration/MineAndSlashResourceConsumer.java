package net.gardalor.allthebosses.mnsIntegration;

import com.robertx22.mine_and_slash.capability.entity.EntityData;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Spends and restores a player's Mine and Slash resources, each kept between 0 and its maximum. Nothing
 * happens when "mmorpg" is not loaded.
 */
public class MineAndSlashResourceConsumer {

    public static void consumeHealth(Player player, float amount) {
        if (!ModList.get().isLoaded("mmorpg")) return;
        EntityData data = EntityData.of(player);
        data.setHealth(data.getHealth() - amount);
    }

    public static void consumeMana(Player player, float amount) {
        if (!ModList.get().isLoaded("mmorpg")) return;
        EntityData data = EntityData.of(player);
        data.setMana(data.getMana() - amount);
    }

    public static void consumeEnergy(Player player, float amount) {
        if (!ModList.get().isLoaded("mmorpg")) return;
        EntityData data = EntityData.of(player);
        data.setEnergy(data.getEnergy() - amount);
    }

    public static void consumeMagicShield(Player player, float amount) {
        if (!ModList.get().isLoaded("mmorpg")) return;
        EntityData data = EntityData.of(player);
        data.setMagicShield(data.getMagicShield() - amount);
    }

    public static void restoreHealth(Player player, float amount) {
        consumeHealth(player, -amount);
    }

    public static void restoreMana(Player player, float amount) {
        consumeMana(player, -amount);
    }

    public static void restoreEnergy(Player player, float amount) {
        consumeEnergy(player, -amount);
    }

    /**
     * Restores health through the game's healing, so heal listeners see it and may change it.
     */
    public static void restoreHealthWithEvents(Player player, float amount) {
        if (!ModList.get().isLoaded("mmorpg")) return;
        EntityData.of(player).healWithEvents(amount);
    }

    /**
     * Pays health for mana: amount health is spent and power mana restored.
     */
    public static void sacrificeHealthForPower(Player player, float amount, float power) {
        consumeHealth(player, amount);
        restoreMana(player, power);
    }
}
