/*
 * Implements a wearable spirit for the Curios "spirit" slot that trades speed for durability and
 * runs an emergency heal passive. getAttributeModifiers always applies the speed penalties and
 * adds health, armor and optional holy-power bonuses only when mmorpg is absent. curioTick watches
 * the wearer's health each server tick and fires the passive, using a mob-effect cooldown and the
 * static damageReductionStartMap to time the Mine and Slash damage reduction. Equipping and
 * unequipping are gated by SpiritManager and CooldownManager, and unequipping applies effects and
 * starts a 6000-tick lockout.
 */
package net.gardalor.allthebosses.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.gardalor.allthebosses.cooldown.CooldownManager;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashResourceConsumer;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashStatModifier;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.allthebosses.utils.AttributeUtils;
import net.gardalor.allthebosses.utils.ModReferences;
import net.gardalor.allthebosses.utils.SpiritManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class PaladinsSpiritItem extends Item implements ICurioItem {

    /**
     * Resolved once per item instance when the class is constructed; it stays null when the
     * "combatroll" distance attribute cannot be found, and getAttributeModifiers skips the roll
     * penalty in that case.
     */
    Attribute RollDistance = AttributeUtils.getAttributeOrNull("combatroll", "distance");


    public PaladinsSpiritItem(Properties properties) {
        super(properties);
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        // Full details are shown only when this Screen check passes; otherwise only the hint to
        // hold Shift is added.
        if (Screen.m_96638_()) {
            // The two branches mirror the two stat paths: with mmorpg loaded the bonuses come
            // through Mine and Slash, without it through the vanilla attribute modifiers built in
            // getAttributeModifiers.
            if (ModList.get().isLoaded("mmorpg")) {
                tooltip.add(Component.m_237113_("§b[Passive]"));
                tooltip.add(Component.m_237113_("§7- When your HP falls below 50%, cleanse all negative effects, gain +10% Damage Reduction for 15s, and heal 20% max HP. Triggers once every 60s."));
                tooltip.add(Component.m_237113_(""));
                tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
                tooltip.add(Component.m_237113_("§a+5% Elemental and Physical Resistance"));
                tooltip.add(Component.m_237113_("§a25% increased Max Health"));
                tooltip.add(Component.m_237113_("§a25% increased Armor"));
                tooltip.add(Component.m_237113_("§a10% increased Megic Shield"));
                tooltip.add(Component.m_237113_("§c10% decreased Attack Speed"));
                tooltip.add(Component.m_237113_("§c15% decreased Movement Speed"));
                tooltip.add(Component.m_237113_("§c40% decreased Dodge Rating"));
                if (ModList.get().isLoaded("combatroll"))
                    tooltip.add(Component.m_237113_("§c20% decreased Roll Distance"));
                tooltip.add(Component.m_237113_("§c15% less Level Experience Gain"));

            } else {
                tooltip.add(Component.m_237113_("§b[Passive]"));
                tooltip.add(Component.m_237113_("§7- When your HP falls below 50%, cleanse all negative effects, gain Resistance I for 15s, and heal 20% max HP. Triggers once every 60s."));
                tooltip.add(Component.m_237113_(""));
                tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
                tooltip.add(Component.m_237113_("§a25% increased Max Health"));
                tooltip.add(Component.m_237113_("§a25% increased Armor"));
                tooltip.add(Component.m_237113_("§a25% increased Armor Toughness"));
                if (ModList.get().isLoaded("irons_spellbooks"))
                tooltip.add(Component.m_237113_("§a+35% Holy Spell Power"));
                tooltip.add(Component.m_237113_("§c10% decreased Attack Speed"));
                tooltip.add(Component.m_237113_("§c15% decreased Movement Speed"));
                if (ModList.get().isLoaded("combatroll"))
                    tooltip.add(Component.m_237113_("§c20% decreased Roll Distance"));
            }
        } else {
            tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see Spirit's abilities"));
        }
    }

    /**
     * Static, so it is shared by every instance of this item and keyed by player UUID; it holds
     * the world tick at which the Mine and Slash damage reduction was granted, and entries are
     * removed by curioTick once the reduction ends or by onUnequip.
     */
    private static final Map<UUID, Long> damageReductionStartMap = new HashMap<>();
    private static final long COOLDOWN_TICKS = 20 * 60;
    /**
     * 20 * 60 = 1200 ticks, the duration of the cooldown effect applied when the passive fires,
     * which is what limits it to once every 60 seconds.
     */
    private static final int PALADIN_ABILITY_COOLDOWN_TICKS = 20 * 60;


    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        // A new multimap is built on every call, so the result depends on which mods are loaded at
        // the time of the call.
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        // MULTIPLY_TOTAL scales the final value by (1 + amount), so for example an attack speed of
        // 4.0 becomes 4.0 * 0.9 = 3.6.
        modifiers.put(Attributes.f_22283_, new AttributeModifier(ModReferences.ATTACK_SPEED, "Spirit Modifier", -0.1, AttributeModifier.Operation.MULTIPLY_TOTAL));
        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
        if (RollDistance != null) {
            modifiers.put(RollDistance, new AttributeModifier(ModReferences.ROLL_DISTANCE, "Spirit Modifier", -0.2, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }

        // With mmorpg loaded, no health, armor or toughness modifiers are added here; the only
        // other stat hook in this class is the "Paladin" curio stat added in onEquip.
        if (!ModList.get().isLoaded("mmorpg")) {
            modifiers.put(Attributes.f_22276_, new AttributeModifier(ModReferences.HEALTH_BOOST, "Spirit Modifier", 0.25, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR, "Spirit Modifier", 0.25, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22285_, new AttributeModifier(ModReferences.ARMOR_TOUGHNESS, "Spirit Modifier", 0.25, AttributeModifier.Operation.MULTIPLY_TOTAL));

            // ADDITION adds a flat 0.35 to holy spell power, which the tooltip shows as +35%.
            if (ModList.get().isLoaded("irons_spellbooks"))
            modifiers.put(AttributeRegistry.HOLY_SPELL_POWER.get(), new AttributeModifier(ModReferences.HOLY_SPELL_POWER, "Spirit Modifier", 0.35 , AttributeModifier.Operation.ADDITION));
        }

        return modifiers;
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Ensure the item is only equipped in the "spirit" slot
        if (!"spirit".equals(slotContext.identifier())) {
            return false;
        }

        // A stack is accepted only when all three checks pass: the slot id is "spirit",
        // SpiritManager reports no spirit already equipped, and CooldownManager reports no running
        // cooldown; non-player entities are always refused.
        if (slotContext.entity() instanceof Player player) {
            // Check if the player already has a spirit equipped
           if (SpiritManager.hasSpirit(player)) {
                return false;
           }



            // The cooldown checked here is the one onUnequip sets, so re-equipping is blocked
            // until those 6000 ticks have passed.
            if(!CooldownManager.isOffCooldown(player)) {
                return false;
            }

            return true;
        }

       return false;
    }

    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // This method is called when the item is equipped
        Player player = (Player) slotContext.entity();

        SpiritManager.equipSpirit(player);
        MineAndSlashCurioHelper.addCurioStatWithThisType("Paladin", player);
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        LivingEntity player = slotContext.entity();

        if(player.m_9236_().f_46443_) {
            return;
        }

        // While a cooldown is still running, the method returns before removing the curio stat,
        // applying the effects, resetting the cooldown or telling SpiritManager the spirit is
        // gone.
        if(!CooldownManager.isOffCooldown(player)) {
            return;
        }

        MineAndSlashCurioHelper.removeCurioStatWithThisType("Paladin", (Player) player);
        UUID playerId = player.m_20148_();

        // Dropping the entry stops curioTick from tracking a damage reduction for this player.
        damageReductionStartMap.remove(playerId);
        // These three effects are the penalty for taking the spirit off: 100 ticks at amplifier 0,
        // 180 ticks at amplifier 99, and 100 ticks at amplifier 2, all with particles and icons
        // hidden.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 20 * 5, 0, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 20 * 9, 99, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20 * 5, 2, false, false));

        // Apply a 5-minute cooldown to the player after removing the spirit
        CooldownManager.setCooldown((Player) player, 6000L);
        SpiritManager.unequipSpirit((Player) player);


        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        // This method specifies the sound to be played when the item is equipped
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0F, 1.0F);
    }

    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        // Returning an empty list removes Curios' generated attribute lines, so the Shift tooltip
        // from m_7373_ is the only place the modifiers are listed.
        return new ArrayList<>(); // Return an empty list to avoid default tooltips
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // This method is called every tick while the item is equipped

        if(slotContext.entity() instanceof Player player){
            // Ends processing when the level flag is set; the ServerLevel cast further down is
            // reached only when this guard lets the tick through.
            if (player.m_9236_().f_46443_) {
                return;
            }
            UUID playerId = player.m_20148_();
            long currentTick = player.m_9236_().m_46467_();

            // Remove the Mine and Slash damage reduction once its 15s duration has passed
            if (damageReductionStartMap.containsKey(playerId))
            {
                // The reduction lasts 20 * 15 = 300 ticks; for example, if it was granted at tick
                // 1000, it is removed on the first tick at or after 1300.
                if (currentTick - damageReductionStartMap.get(playerId) >= 20 * 15) {
                    MineAndSlashStatModifier.removePlayerStat(player, "paladinMnS_passive_dmg_reduction");
                    damageReductionStartMap.remove(playerId);
                }
            }

            double maxHealth = player.m_21233_();
            double currentHealth = player.m_21223_();

            // Retrieve the MobEffect from the registry
            MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);

            if (activeAbilityCooldownEffect == null) {
                // If the effect is not found, exit to prevent errors
                return;
            }

            // Fires at exactly half health or below, so with 40 max health, 20 current health
            // triggers it and 8 health is restored in the vanilla branch; the cooldown effect
            // applied below keeps it from firing again while that effect is active.
            if (currentHealth <= maxHealth * 0.5 && !player.m_21023_(activeAbilityCooldownEffect)) {
                // Remove all negative effects
                List<MobEffectInstance> effectsToRemove = new ArrayList<>(player.m_21220_());
                for (MobEffectInstance effect : effectsToRemove) {
                    if (!effect.m_19544_().m_19486_()) {
                        player.m_21195_(effect.m_19544_());
                    }
                }

                if (ModList.get().isLoaded("mmorpg")) {
                    // Healing uses the Mine and Slash max health, not the vanilla value read
                    // above, because that mod keeps its own health pool.
                    float MnSHealth = MineAndSlashStatsHelper.getMaxHealth(player);
                    float healAmount = MnSHealth * 0.2f;
                    MineAndSlashResourceConsumer.restoreHealth(player, healAmount);
                    MineAndSlashStatModifier.addPlayerStat(player,"paladinMnS_passive_dmg_reduction" , "dmg_reduction", 10.0f, "FLAT");
                    // Recording the start tick is what lets the expiry check at the top of
                    // curioTick remove the stat 300 ticks later.
                    damageReductionStartMap.put(playerId, currentTick);
                }
                else {
                    float healAmount = (float) (maxHealth * 0.2);
                    player.m_5634_(healAmount);
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 20 * 15, 0, false, false));
                }
                // Applied in both branches, so the 1200-tick gate holds whether or not mmorpg is
                // loaded.
                player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, PALADIN_ABILITY_COOLDOWN_TICKS, 0, false, false, true));

                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0F, 1.2F);

                ServerLevel serverLevel = (ServerLevel) player.m_9236_();
                // Spawns 20 particles centred one block above the player's feet, spread 0.5 by
                // 0.75 by 0.5 with speed 0.1.
                serverLevel.m_8767_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 20, 0.5, 0.75, 0.5, 0.1);
            }

        }
        }
}
