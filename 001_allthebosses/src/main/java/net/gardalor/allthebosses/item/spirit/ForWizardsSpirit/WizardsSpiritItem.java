/*
 * Defines a curio worn in the "spirit" slot that trades stats for a timed active boost, with two
 * variants chosen at runtime by which of the mods "mmorpg" and "irons_spellbooks" is loaded;
 * "mmorpg" takes priority whenever it is present. The tooltip, the attribute modifiers and
 * activateAbility each branch on the same mod checks, so their texts and numbers describe the same
 * variant. activateAbility uses one registered mob effect as a shared cooldown marker, spends
 * mana, applies a boost and removes it later through a one-shot scheduler that hands the removal
 * back to the server thread. Equip and unequip coordinate with SpiritManager and CooldownManager,
 * so only one spirit is worn at a time and removing it triggers a penalty and a cooldown.
 */
package net.gardalor.allthebosses.item.spirit.ForWizardsSpirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.logging.LogUtils;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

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
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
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
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class WizardsSpiritItem extends Item implements ICurioItem {

    /**
     * Resolved once per item instance when it is constructed; it stays null when the
     * "attributeslib" attribute cannot be found, and getAttributeModifiers then skips the
     * projectile penalty.
     */
    Attribute ArrowDamage = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage");
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * 1200 ticks, which is 60 seconds at the 20 ticks per second that the remaining-time display
     * also divides by, matching the "60s" shown in both tooltip variants.
     */
    private static final int WIZARDS_ABILITY_COOLDOWN_TICKS = 20 * 60;

    public WizardsSpiritItem(Properties properties) {
        super(properties);
    }

    /**
     * Fills the hover tooltip: the full ability and modifier text only when Screen.m_96638_() is
     * true, otherwise a single hint line telling the player to hold Shift.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        if (Screen.m_96638_()) {
            // The "mmorpg" text is checked first, so it is the one shown when both mods are
            // loaded, the same priority used by the modifier and ability code.
            if(ModList.get().isLoaded("mmorpg")){
                tooltip.add(Component.m_237113_("§b[Arcane Surge]"));
                tooltip.add(Component.m_237113_("§7Grants §a+20% Elemental Damage§7 for §a8 seconds§7."));
                tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
                tooltip.add(Component.m_237113_(""));
                tooltip.add(Component.m_237113_("§9Mana Cost : §7Fixed 40% of Maximum Mana"));
                tooltip.add(Component.m_237113_("§9Cooldown :§7 60s"));
                tooltip.add(Component.m_237113_(""));
                tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
                tooltip.add(Component.m_237113_("§a10% increased Elemental Damage"));
                tooltip.add(Component.m_237113_("§a10% increased Cooldown Reduction"));
                tooltip.add(Component.m_237113_("§a10% increased Magic Shield Regen"));
                tooltip.add(Component.m_237113_("§c-30% Projectile Damage"));
                // The roll-count line is text only; getAttributeModifiers adds no roll modifier,
                // whichever mods are loaded.
                if(ModList.get().isLoaded("combatroll")){
                    tooltip.add(Component.m_237113_("§c-1 Roll Count"));
                }
                tooltip.add(Component.m_237113_("§c20% decreased Movement Speed"));
                tooltip.add(Component.m_237113_("§c15% less Level Experience Gain"));
            }else if(!ModList.get().isLoaded("irons_spellbooks")){
                tooltip.add(Component.m_237113_("§cDOWNLOAD IRON SPELL MOD TO USE THIS CURIO ITEM"));
            }else{
                tooltip.add(Component.m_237113_("§b[Arcane Surge]"));
                tooltip.add(Component.m_237113_("§7Grants §a+50% Spell Power§7 for §a5 seconds§7."));
                tooltip.add(Component.m_237113_("§7If you have §dCharged§7, consumes it to grant §aBonus Spell Power§7 based on Charged level."));
                tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
                tooltip.add(Component.m_237113_(""));
                tooltip.add(Component.m_237113_("§9Mana Cost :§7 200 + 10% of Maximum Mana"));
                tooltip.add(Component.m_237113_("§9Bonus Spell Power :§7 +25%"));
                tooltip.add(Component.m_237113_("§9Cooldown :§7 60s"));
                tooltip.add(Component.m_237113_(""));
                tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
                tooltip.add(Component.m_237113_("§a+15% Spell Power"));
                tooltip.add(Component.m_237113_("§a+15% Spell Resist"));
                tooltip.add(Component.m_237113_("§a15% increased Mana Regeneration Rate"));
                tooltip.add(Component.m_237113_("§c30% decreased Attack Damage"));
                tooltip.add(Component.m_237113_("§c30% decreased Projectile Damage"));
                tooltip.add(Component.m_237113_("§c20% decreased Movement Speed"));
                if(ModList.get().isLoaded("combatroll")){
                    tooltip.add(Component.m_237113_("§c-1 Roll Count"));
                }
            }

        } else {
            tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see Spirit's abilities"));
        }
    }

    /**
     * Builds a fresh multimap on each call. Modifiers use fixed ids from ModReferences rather than
     * the slot uuid passed in. With MULTIPLY_TOTAL, -0.30 scales the final value by 0.7 (10
     * becomes 7), while the ADDITION modifiers add 0.15 before that scaling.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        // The spell power, spell resist and mana regeneration bonuses exist only in the spellbook
        // variant; under "mmorpg" the wearer gets only the penalties below.
        if(!ModList.get().isLoaded("mmorpg") && ModList.get().isLoaded("irons_spellbooks")){
            modifiers.put(AttributeRegistry.SPELL_POWER.get(),
                    new AttributeModifier(ModReferences.SPELL_POWER, "Spirit Modifier", 0.15, AttributeModifier.Operation.ADDITION));
            modifiers.put(AttributeRegistry.SPELL_RESIST.get(),
                    new AttributeModifier(ModReferences.SPELL_RESIST, "Spirit Modifier", 0.15, AttributeModifier.Operation.ADDITION));
            modifiers.put(AttributeRegistry.MANA_REGEN.get(),
                    new AttributeModifier(ModReferences.MANA_REGEN, "Spirit Modifier", 0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        // This penalty and the movement one apply in every mod setup, including the one where the
        // tooltip only asks for a mod download.
        modifiers.put(Attributes.f_22281_,
                new AttributeModifier(ModReferences.ATTACK_DAMAGE, "Spirit Modifier", -0.30, AttributeModifier.Operation.MULTIPLY_TOTAL));
        if(ArrowDamage != null){
            modifiers.put(ArrowDamage,
                    new AttributeModifier(ModReferences.ARROW_DAMAGE, "Spirit Modifier", -0.30, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        modifiers.put(Attributes.f_22279_,
                new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", -0.20, AttributeModifier.Operation.MULTIPLY_TOTAL)); // -20% movement speed
        return modifiers;
    }

    /**
     * Every failure path returns before mana is spent or the cooldown is applied, so a rejected
     * press costs nothing. When the player lacks the mana, the press is ignored without a message.
     */
    public void activateAbility(Player player) {
        // Returns at once when the player's level has its f_46443_ flag set, so none of the work
        // below runs for such a level.
        if (player.m_9236_().f_46443_) return;
        player.m_20148_();
        player.m_9236_().m_46467_();

        // The only failure message for the missing-mod case; later branches assume at least one of
        // the two mods is present.
        if (!ModList.get().isLoaded("mmorpg") && !ModList.get().isLoaded("irons_spellbooks")) {
            player.m_5661_(Component.m_237115_("wizards_spirit.ability.failure.mod_not_loaded"), true);
            return;
        }

        // The presence of this effect is the only thing that blocks reuse; both ability branches
        // add it for the same 1200 ticks.
        MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);
        if (activeAbilityCooldownEffect == null) return; // cooldown effect not registered

        if (player.m_21023_(activeAbilityCooldownEffect)) {
            int remainingTicks = Objects.requireNonNull(player.m_21124_(activeAbilityCooldownEffect)).m_19557_();
            // Integer division rounds down, so 1190 remaining ticks report 59 seconds and under 20
            // ticks reports 0.
            int remainingSeconds = remainingTicks / 20;
            player.m_5661_(Component.m_237110_("spirit.ability.cooldown.not.ready", remainingSeconds), true);
            return;
        }

        // Spellbook variant: mana comes from MagicData, the cost is taken from the current mana
        // before any effect is applied.
        if (!ModList.get().isLoaded("mmorpg") && ModList.get().isLoaded("irons_spellbooks")) {
            MagicData magicData = MagicData.getPlayerMagicData(player);
            float currentMana = magicData.getMana();
            float maxMana = (float) player.m_21133_(AttributeRegistry.MAX_MANA.get());
            // With 1000 maximum mana the cost is 200 + 100 = 300, so a player with 299 current
            // mana is refused.
            float manaCost = 200f + (maxMana * 0.10f);

            if (currentMana >= manaCost) {
                magicData.setMana(currentMana - manaCost); // consume

                MobEffectInstance chargedEffect = player.m_21124_(ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ChargedEffect));
                double amplifyAddition = 0.0;
                if (chargedEffect != null) {
                    int chargedLevel = chargedEffect.m_19564_();
                    // The amplifier starts at 0, so amplifier 0 adds 0.25 and amplifier 1 adds
                    // 0.50; the whole effect is removed after being read.
                    amplifyAddition = ((chargedLevel + 1) * (0.25));
                    player.m_21195_(chargedEffect.m_19544_()); // Consume charged
                }

                // Shows the total boost as a percentage: with amplifier 1, 0.50 × 100 + 50 gives
                // "100%", matching the 0.50 + 0.50 modifier below.
                String doubleToPercent = String.format("%.0f%%", (amplifyAddition * 100) + 50);
                // A random UUID per activation lets the delayed task remove exactly this modifier
                // and nothing else on the attribute.
                AttributeModifier spellPowerBoost = new AttributeModifier(
                        UUID.randomUUID(), "wizard_spirit_boost", (0.50 + amplifyAddition), AttributeModifier.Operation.ADDITION
                );
                player.m_5661_(Component.m_237110_("wizards_spirit.ability.activated", doubleToPercent), true);
                player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, WIZARDS_ABILITY_COOLDOWN_TICKS, 0, false, false, true));
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11860_, SoundSource.PLAYERS, 1.0F, 1.0F);

                // Without a spell power attribute instance the mana and Charged effect are still
                // consumed and the cooldown still starts, but no boost is added.
                if(player.m_21051_(AttributeRegistry.SPELL_POWER.get()) != null) {
                    player.m_21051_(AttributeRegistry.SPELL_POWER.get()).m_22118_(spellPowerBoost);
                }
                ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                // The delay is five wall-clock seconds on a dedicated thread, independent of game
                // ticks; that thread hands the removal to the server thread. The executor is
                // single-use and is shut down in finally whether the hand-over succeeds or throws.
                scheduler.schedule(() -> {
                    try {
                        player.m_9236_().m_7654_().execute(() -> {
                            if(player.m_21051_(AttributeRegistry.SPELL_POWER.get()) != null) {
                                // Looks the instance up again at removal time and removes by the
                                // UUID captured from this activation.
                                player.m_21051_(AttributeRegistry.SPELL_POWER.get()).m_22120_(spellPowerBoost.m_22209_());
                            }
                        });
                    } catch (Exception e) {
                        return;
                    } finally {
                        scheduler.shutdown();
                    }
                }, 5, TimeUnit.SECONDS);
            }
        } else {
            if(!ModList.get().isLoaded("mmorpg")){
                player.m_5661_(Component.m_237115_("wizards_spirit.ability.failure.mana"), true);
                return;
            }
            // Mine and Slash variant: mana and its maximum come from the helper classes, not from
            // MagicData.
            float currentMana = MineAndSlashStatsHelper.getCurrentMana(player);
            float maxMana = MineAndSlashStatsHelper.getStatValue(player,"mana");
            // Costs 40% of the "mana" stat, so 500 maximum mana costs 200.
            float manaCost = maxMana * 0.40f;
            if (currentMana >= manaCost) {
                MineAndSlashResourceConsumer.consumeMana(player, manaCost);
                // This stat key is shared with the timed removal below and with onUnequip, which
                // removes it too, so the boost does not outlive taking the curio off.
                MineAndSlashStatModifier.addPlayerStat(player,"wizardMnS_active_ability_power_boost","all_elemental_damage",20,"FLAT");
                player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, WIZARDS_ABILITY_COOLDOWN_TICKS, 0, false, false, true));
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11860_, SoundSource.PLAYERS, 1.0F, 1.0F);
                ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                // Same single-use scheduler pattern as the spellbook branch, with an 8-second
                // delay matching the tooltip.
                scheduler.schedule(() -> {
                    try {
                        player.m_9236_().m_7654_().execute(() -> MineAndSlashStatModifier.removePlayerStat(player,"wizardMnS_active_ability_power_boost"));
                    } catch (Exception e) {
                        return;
                    } finally {
                        scheduler.shutdown();
                    }
                }, 8, TimeUnit.SECONDS);
            }
        }
    }


    /**
     * Allows equipping only in the "spirit" slot, only for players, only when SpiritManager
     * reports no spirit already worn and CooldownManager reports the player off cooldown.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        if (!"spirit".equals(slotContext.identifier())) return false;

        if (slotContext.entity() instanceof Player player) {
            if (SpiritManager.hasSpirit(player)) return false;
            if (!CooldownManager.isOffCooldown(player)) return false;
            return true;
        }

        return false;
    }

    /**
     * Removal is never blocked here; onUnequip decides whether its penalty and cleanup run.
     */
    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    /**
     * Casts without a check; canEquip admits only players, and this registers the worn spirit and
     * adds the "Wizard" curio stat.
     */
    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        Player player = (Player) slotContext.entity();
        SpiritManager.equipSpirit(player);
        MineAndSlashCurioHelper.addCurioStatWithThisType("Wizard",player);
    }

    /**
     * Undoes what onEquip registered and applies the removal penalty, but only when the f_46443_
     * flag is false on the entity's level.
     */
    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        LivingEntity player = slotContext.entity();
        if (!player.m_9236_().f_46443_) {
            // While the player is still on cooldown, none of the cleanup, penalty or sound below
            // runs.
            if (!CooldownManager.isOffCooldown(player)) return;
            MineAndSlashCurioHelper.removeCurioStatWithThisType("Wizard", (Player) player);
            MineAndSlashStatModifier.removePlayerStat((Player) player, "wizardMnS_active_ability_power_boost");
            // The penalty effects last 100, 180 and 100 ticks (5, 9 and 5 seconds) with amplifiers
            // 0, 99 and 2.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));
            // Starting this cooldown is what makes canEquip refuse any spirit until
            // CooldownManager reports the player off cooldown again.
            CooldownManager.setCooldown((Player) player, 6000);
            SpiritManager.unequipSpirit((Player) player);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    /**
     * Always the same sound at volume and pitch 1.0, regardless of slot or stack.
     */
    @Override
    public @NotNull ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        SoundEvent sound = SoundEvents.f_11887_;
        return new ICurio.SoundInfo(sound, 1.0F, 1.0F);
    }

    /**
     * Ignores the incoming list and returns a new empty one, so this method contributes no
     * attribute lines; the modifiers are described in the hover text instead.
     */
    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        return new ArrayList<>();
    }
}
