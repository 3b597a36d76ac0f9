/*
 * Makes a spirit curio that, while worn, changes the wearer's attributes and offers an active
 * ability run through activateAbility. Which stats, tooltip text and ability apply depends on the
 * loaded mods. With "mmorpg" the ability spends Mine and Slash mana and adds an elemental damage
 * stat. With "irons_spellbooks" but not "mmorpg" it spends Iron's Spellbooks mana and adds a spell
 * power modifier. SpiritManager and CooldownManager gate equipping, and a normal unequip strips
 * the spirit's stats, applies three timed effects and starts a cooldown; each ability use ends
 * with a delayed task that undoes the boost on the server thread.
 */
package net.gardalor.allthebosses.item.spirit.ForWizardsSpirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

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
import net.gardalor.allthebosses.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashResourceConsumer;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashStatModifier;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.allthebosses.utils.AttributeUtils;
import net.gardalor.allthebosses.utils.ModReferences;
import net.gardalor.allthebosses.utils.SpiritEmpowermentHandler;
import net.gardalor.allthebosses.utils.SpiritManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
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

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

public class WizardsSpiritItem extends BaseSpiritCurioItem {

    public WizardsSpiritItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    protected String getSpiritTypeName() {
        // The same "Wizard" literal is written again as the curio stat type passed to
        // MineAndSlashCurioHelper in onEquip and onUnequip.
        return "Wizard";
    }

    /**
     * Builds a fresh set on each call. Spell power, spell resist and mana regen are added only
     * when Iron's Spellbooks is loaded and Mine and Slash is not. Attack damage and movement speed
     * are always added, and the arrow damage entry is added only when the attributeslib attribute
     * resolves. Every modifier reuses a fixed UUID from ModReferences, the same ones the empowered
     * set uses.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        // Null when no arrow_damage attribute under attributeslib is found; the check below then
        // leaves the projectile modifier out instead of putting a null key.
        Attribute ArrowDamage = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage");

        // Check for mod availability and add modifiers
        if (!ModList.get().isLoaded("mmorpg") && ModList.get().isLoaded("irons_spellbooks")) {
            modifiers.put(AttributeRegistry.SPELL_POWER.get(), new AttributeModifier(ModReferences.SPELL_POWER, "Spirit Modifier", WIZARD_SPELL_POWER_BASE_MODIFIER, AttributeModifier.Operation.ADDITION));
            modifiers.put(AttributeRegistry.SPELL_RESIST.get(), new AttributeModifier(ModReferences.SPELL_RESIST, "Spirit Modifier", WIZARD_SPELL_RESIST_BASE_MODIFIER, AttributeModifier.Operation.ADDITION));
            // MULTIPLY_TOTAL scales the final value, so 0.15 gives ×1.15 and a regen of 1.0
            // becomes 1.15. The two ADDITION entries above add 0.15 directly to spell power and
            // spell resist.
            modifiers.put(AttributeRegistry.MANA_REGEN.get(), new AttributeModifier(ModReferences.MANA_REGEN, "Spirit Modifier", WIZARD_MANA_REGEN_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }

        // -0.3 with MULTIPLY_TOTAL gives ×0.7, so 10 attack damage falls to 7; the movement entry
        // below at -0.2 gives ×0.8.
        modifiers.put(Attributes.f_22281_, new AttributeModifier(ModReferences.ATTACK_DAMAGE, "Spirit Modifier", WIZARD_ATTACK_DAMAGE_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        if(ArrowDamage != null){
            modifiers.put(ArrowDamage, new AttributeModifier(ModReferences.ARROW_DAMAGE, "Spirit Modifier", WIZARD_PROJECTILE_DAMAGE_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }

        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", WIZARD_MOVEMENT_SPEED_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));

        return modifiers;
    }

    /**
     * Same shape and mod checks as getBaseModifiers, but with the EMPOWERED constants. Those hold
     * the same numbers as the base ones, so as written both forms yield identical modifiers, and
     * the forms differ only in the ability constants.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid)
    {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        Attribute ArrowDamage = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage");
        if(!ModList.get().isLoaded("mmorpg")&&ModList.get().isLoaded("irons_spellbooks"))
        {
            modifiers.put(AttributeRegistry.SPELL_POWER.get(), new AttributeModifier(ModReferences.SPELL_POWER, "Spirit Modifier",WIZARD_SPELL_POWER_EMPOWERED_MODIFIER, AttributeModifier.Operation.ADDITION) );
            modifiers.put(AttributeRegistry.SPELL_RESIST.get(), new AttributeModifier(ModReferences.SPELL_RESIST, "Spirit Modifier",WIZARD_SPELL_RESIST_EMPOWERED_MODIFIER, AttributeModifier.Operation.ADDITION));
            modifiers.put(AttributeRegistry.MANA_REGEN.get(), new AttributeModifier(ModReferences.MANA_REGEN, "Spirit Modifier", WIZARD_MANA_REGEN_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }

        modifiers.put(Attributes.f_22281_, new AttributeModifier(ModReferences.ATTACK_DAMAGE, "Spirit Modifier", WIZARD_ATTACK_DAMAGE_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        if(ArrowDamage != null){
            modifiers.put(ArrowDamage, new AttributeModifier(ModReferences.ARROW_DAMAGE, "Spirit Modifier", WIZARD_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", WIZARD_MOVEMENT_SPEED_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));

        return modifiers;
    }

    /**
     * Used as the duration of the active ability cooldown effect. While the player has that
     * effect, activateAbility refuses to run, so these ticks set the reuse interval at 20 ticks
     * per second.
     */
    private static final int BASE_WIZARDS_ABILITY_COOLDOWN_TICKS = 1800; // 90 seconds
    private static final int EMPOWERED_WIZARDS_ABILITY_COOLDOWN_TICKS = 1200; // 60 seconds

    /**
     * Added to spell power by an ADDITION modifier in the Iron's Spellbooks branch, before any
     * Charged bonus; 0.25 shows as "25%" in the activation message.
     */
    private static final float BASE_ARCANE_SURGE_SPELL_POWER = 0.25f;
    private static final float EMPOWERED_ARCANE_SURGE_SPELL_POWER = 0.5f;

    /**
     * Fraction of maximum mana added to a flat 200 for the Iron's Spellbooks cost. The MNS pair
     * below replaces these when Mine and Slash is loaded, and that cost has no flat part.
     */
    private static final float BASE_ARCANE_SURGE_MANA_COST_PERCENTAGE = 0.3f; // 30%
    private static final float EMPOWERED_ARCANE_SURGE_MANA_COST_PERCENTAGE = 0.1f; //10%
    private static final float MNS_BASE_WIZARDS_ABILITY_MANA_COST_PERCENTAGE = 0.4f; //40%
    private static final float MNS_EMPOWERED_WIZARDS_ABILITY_MANA_COST_PERCENTAGE = 0.3f; // 30%

    /**
     * Percent values written as whole numbers (10.0f means 10%), unlike the fractional double
     * modifier amounts below.
     */
    public static final float MNS_WIZARD_ELEMENTAL_DAMAGE_BASE_MODIFIER = 10.0f; // 10%
    public static final float MNS_WIZARD_COOLDOWN_REDUCTION_BASE_MODIFIER = 10.0f; //10%
    public static final float MNS_WIZARD_MAGIC_SHIELD_REGEN_BASE_MODIFIER = 10.0f; //10%
    public static final float MNS_WIZARD_PROJECTILE_DAMAGE_BASE_MODIFIER = -30.0f; // -30%

    public static final float MNS_WIZARD_ELEMENTAL_DAMAGE_EMPOWERED_MODIFIER = 10.0f; // 10%
    public static final float MNS_WIZARD_COOLDOWN_REDUCTION_EMPOWERED_MODIFIER = 10.0f; //10%
    public static final float MNS_WIZARD_MAGIC_SHIELD_REGEN_EMPOWERED_MODIFIER = 10.0f; //10%
    public static final float MNS_WIZARD_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER = -30.0f; // -30%

    /**
     * Amounts used by getBaseModifiers. The tooltip methods repeat these numbers as literal text,
     * so changing a value here does not change what the player reads.
     */
    private static final double WIZARD_SPELL_POWER_BASE_MODIFIER = 0.15;
    private static final double WIZARD_SPELL_RESIST_BASE_MODIFIER = 0.15;
    private static final double WIZARD_MANA_REGEN_BASE_MODIFIER = 0.15;
    private static final double WIZARD_ATTACK_DAMAGE_BASE_MODIFIER = -0.3;
    private static final double WIZARD_PROJECTILE_DAMAGE_BASE_MODIFIER = -0.3;
    private static final double WIZARD_MOVEMENT_SPEED_BASE_MODIFIER = -0.2;

    private static final double WIZARD_SPELL_POWER_EMPOWERED_MODIFIER = 0.15;
    private static final double WIZARD_SPELL_RESIST_EMPOWERED_MODIFIER = 0.15;
    private static final double WIZARD_MANA_REGEN_EMPOWERED_MODIFIER = 0.15;
    private static final double WIZARD_ATTACK_DAMAGE_EMPOWERED_MODIFIER = -0.3;
    private static final double WIZARD_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER = -0.3;
    private static final double WIZARD_MOVEMENT_SPEED_EMPOWERED_MODIFIER = -0.2;



    /**
     * Adds the shared spirit-form lines from the base class. It then adds either a hint to hold
     * Shift or, with Shift held, the ability and modifier text for the current form. The Mine and
     * Slash text wins whenever "mmorpg" is loaded; otherwise, without Iron's Spellbooks, a red
     * warning replaces the details.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag)
    {
        boolean empowered = isEmpowered(stack);
        boolean mmorpgLoaded = ModList.get().isLoaded("mmorpg");
        boolean ironsSpellbooksLoaded = ModList.get().isLoaded("irons_spellbooks");

        // Using base class helper for common tooltip lines
        addSpiritFormTooltip(tooltip, empowered);

        // Shift down tooltip
        if (Screen.m_96638_())
        {
            if (empowered)
            {
                if(mmorpgLoaded){
                    addMnsEmpoweredShiftDownTooltip(tooltip);
                }
                else if(!ironsSpellbooksLoaded){
                    tooltip.add(Component.m_237113_("§cDOWNLOAD IRON SPELL MOD TO USE THIS CURIO ITEM"));
                }
                else{addEmpoweredShiftDownTooltip(tooltip);}
            }
            else
            {
                if(mmorpgLoaded){
                    addMnsBaseShiftDownTooltip(tooltip);
                }
                else if(!ironsSpellbooksLoaded){
                    tooltip.add(Component.m_237113_("§cDOWNLOAD IRON SPELL MOD TO USE THIS CURIO ITEM"));
                }
                else{addBaseShiftDownTooltip(tooltip);}
            }
        }
        else
        {
            tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see Spirit's abilities"));
        }
    }

    /**
     * All text is fixed literal strings with § colour codes and reads nothing from the constants,
     * so the numbers must be edited here by hand. The roll count line appears only when
     * "combatroll" is loaded.
     */
    private void addBaseShiftDownTooltip(List<Component> tooltip)
    {
        tooltip.add(Component.m_237113_("§b[Arcane Surge]"));
        tooltip.add(Component.m_237113_("§7Grants §a+25% Spell Power§7 for §a5 seconds§7."));
        tooltip.add(Component.m_237113_("§7If you have §dCharged§7, consumes it to grant §aBonus Spell Power§7 based on Charged level."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        // Matches the Iron's Spellbooks branch of activateAbility, where cost = 200 + maxMana ×
        // 0.3; with 1000 maximum mana that is 500.
        tooltip.add(Component.m_237113_("§9Mana Cost :§7 200 + 30% of Maximum Mana"));
        tooltip.add(Component.m_237113_("§9Bonus Spell Power :§7 +25%"));
        tooltip.add(Component.m_237113_("§9Cooldown :§7 90s"));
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

    private void addEmpoweredShiftDownTooltip(List<Component> tooltip)
    {
        tooltip.add(Component.m_237113_("§b[Arcane Surge]"));
        tooltip.add(Component.m_237113_("§7Grants §a+50% Spell Power§7 for §a5 seconds§7."));
        tooltip.add(Component.m_237113_("§7If you have §dCharged§7, consumes it to grant §aBonus Spell Power§7 based on Charged level."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        // With the empowered 0.1 fraction, 1000 maximum mana costs 200 + 100 = 300.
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

    /**
     * Text for the Mine and Slash branch, whose cost is a plain fraction of maximum mana with no
     * flat part. Its boost lasts the 8 seconds of the scheduled removal.
     */
    private void addMnsBaseShiftDownTooltip(List<Component> tooltip)
    {
        tooltip.add(Component.m_237113_("§b[Arcane Surge]"));
        tooltip.add(Component.m_237113_("§7Grants §a+20% Elemental Damage§7 for §a8 seconds§7."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Mana Cost : §7Fixed 40% of Maximum Mana"));
        tooltip.add(Component.m_237113_("§9Cooldown :§7 90s"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a10% increased Elemental Damage"));
        tooltip.add(Component.m_237113_("§a10% increased Cooldown Reduction"));
        tooltip.add(Component.m_237113_("§a10% increased Magic Shield Regen"));
        tooltip.add(Component.m_237113_("§c-30% Projectile Damage"));
        if(ModList.get().isLoaded("combatroll")){
            tooltip.add(Component.m_237113_("§c-1 Roll Count"));
        }
        tooltip.add(Component.m_237113_("§c20% decreased Movement Speed"));
        tooltip.add(Component.m_237113_("§c15% less Level Experience Gain"));
    }

    /**
     * Same layout as the base Mine and Slash text, with the empowered 30% boost, 30% cost and 60s
     * cooldown, and without the experience line.
     */
    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip)
    {
        tooltip.add(Component.m_237113_("§b[Arcane Surge]"));
        tooltip.add(Component.m_237113_("§7Grants §a+30% Elemental Damage§7 for §a8 seconds§7."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Mana Cost : §7Fixed 30% of Maximum Mana"));
        tooltip.add(Component.m_237113_("§9Cooldown :§7 60s"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a10% increased Elemental Damage"));
        tooltip.add(Component.m_237113_("§a10% increased Cooldown Reduction"));
        tooltip.add(Component.m_237113_("§a10% increased Magic Shield Regen"));
        tooltip.add(Component.m_237113_("§c-30% Projectile Damage"));
        if(ModList.get().isLoaded("combatroll")){
            tooltip.add(Component.m_237113_("§c-1 Roll Count"));
        }
        tooltip.add(Component.m_237113_("§c20% decreased Movement Speed"));
    }

    /**
     * Order matters here. It checks the loaded mods, the cooldown effect and the mana before
     * spending anything. Only a passed mana check charges mana, applies the boost and the cooldown
     * effect, plays the sound and schedules the undo. When mana is short, it returns with no
     * message and leaves the ability off cooldown.
     */
    public void activateAbility(Player player)
    {
        // Stops on the client-side level, so mana, effects and modifiers are changed only on the
        // server.
        if (player.m_9236_().f_46443_) return;
        player.m_20148_();
        player.m_9236_().m_46467_();
        // With neither mod loaded there is no mana system to charge, so the player gets the
        // failure message and nothing else happens.
        if (!ModList.get().isLoaded("mmorpg") && !ModList.get().isLoaded("irons_spellbooks")) {
            player.m_5661_(Component.m_237115_("wizards_spirit.ability.failure.mod_not_loaded"), true);
            return;
        }
        MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);
        // If the cooldown effect is not registered, the ability silently does nothing, since it
        // could not be put on cooldown.
        if (activeAbilityCooldownEffect == null) {
            return;
        }
        if (player.m_21023_(activeAbilityCooldownEffect)) {
            // The effect was just found, so its instance is expected here. Remaining ticks divide
            // by 20 with truncation, so 590 ticks reports 29 seconds.
            int remainingTicks = Objects.requireNonNull(player.m_21124_(activeAbilityCooldownEffect)).m_19557_();
            int remainingSeconds = remainingTicks / 20;
            player.m_5661_(Component.m_237110_("spirit.ability.cooldown.not.ready", remainingSeconds), true);
            return;
        }
        // The empowered state is read again for each choice. Each read picks the 1200- or
        // 1800-tick cooldown and the Iron's Spellbooks cost fraction.
        int WIZARDS_ABILITY_COOLDOWN_TICKS = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? EMPOWERED_WIZARDS_ABILITY_COOLDOWN_TICKS : BASE_WIZARDS_ABILITY_COOLDOWN_TICKS;
        float WIZARDS_ABILITY_MANA_COST_PERCENTAGE = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? EMPOWERED_ARCANE_SURGE_MANA_COST_PERCENTAGE : BASE_ARCANE_SURGE_MANA_COST_PERCENTAGE;
        // Mine and Slash takes precedence: this branch runs whenever "mmorpg" is loaded, even
        // alongside Iron's Spellbooks, and the else branch runs only with Iron's Spellbooks alone.
        if (ModList.get().isLoaded("mmorpg")||!ModList.get().isLoaded("irons_spellbooks")) {
            if (!ModList.get().isLoaded("mmorpg")) {
                player.m_5661_(Component.m_237115_("wizards_spirit.ability.failure.mana"), true);
                return;
            }
            // Overrides the fraction chosen above with the Mine and Slash one. For example, 500
            // maximum mana at the base 0.4 costs 200, and at the empowered 0.3 costs 150.
            WIZARDS_ABILITY_MANA_COST_PERCENTAGE = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? MNS_EMPOWERED_WIZARDS_ABILITY_MANA_COST_PERCENTAGE : MNS_BASE_WIZARDS_ABILITY_MANA_COST_PERCENTAGE;
            float currentMana = MineAndSlashStatsHelper.getCurrentMana(player);
            float maxMana = MineAndSlashStatsHelper.getStatValue(player, "mana");
            float manaCost = maxMana * WIZARDS_ABILITY_MANA_COST_PERCENTAGE;
            float elementalDamageBoost = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? 30.0F : 20.0F;
            if (currentMana >= manaCost) {
                MineAndSlashResourceConsumer.consumeMana(player, manaCost);
                // The key "wizardMnS_active_ability_power_boost" is the same literal used by the
                // scheduled removal and by onUnequip, which remove the boost by that key.
                MineAndSlashStatModifier.addPlayerStat(player, "wizardMnS_active_ability_power_boost", "all_elemental_damage", elementalDamageBoost, "FLAT");
                // The cooldown effect is applied only after mana is spent, so a failed mana check
                // leaves the ability ready to try again.
                player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, WIZARDS_ABILITY_COOLDOWN_TICKS, 0, false, false, true));
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11860_, SoundSource.PLAYERS, 1.0F, 1.0F);
                // 8 wall-clock seconds later, not in game ticks, its own thread hands the removal
                // to the server thread, which runs it before its next tick. The finally block shuts
                // the thread down whether or not the hand-over threw.
                ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.schedule(() -> {
                    try {
                        player.m_9236_().m_7654_().execute(() -> MineAndSlashStatModifier.removePlayerStat(player, "wizardMnS_active_ability_power_boost"));
                    } catch (Exception e) {return;} finally {scheduler.shutdown();}
                }, 8, TimeUnit.SECONDS);
            }
        }
        else {
            // Mana is read from and written to the player's MagicData, while the maximum comes
            // from the MAX_MANA attribute value.
            MagicData magicData = MagicData.getPlayerMagicData(player);
            float currentMana = magicData.getMana();
            float maxMana = (float) player.m_21133_(AttributeRegistry.MAX_MANA.get());
            float manaCost = 200 + (maxMana * WIZARDS_ABILITY_MANA_COST_PERCENTAGE);
            if (currentMana >= manaCost) {
                // Plain subtraction with no lower clamp; the check above keeps the result at zero
                // or above.
                magicData.setMana(currentMana - manaCost);
                MobEffectInstance chargedEffect = player.m_21124_(ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ChargedEffect));
                double amplifyAddition = 0;
                // Charged adds 0.25 per level, counting amplifier 0 as level one: amplifier 0
                // gives 0.25 and amplifier 2 gives 0.75. The effect is then removed, so each
                // Charged stack feeds one activation.
                if (chargedEffect != null) {
                    int chargedLevel = chargedEffect.m_19564_();
                    amplifyAddition = 0.25 * (chargedLevel + 1);
                    player.m_21195_(chargedEffect.m_19544_());
                }
                float baseSpellPowerBoost = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? EMPOWERED_ARCANE_SURGE_SPELL_POWER : BASE_ARCANE_SURGE_SPELL_POWER;
                // The message shows the boost given: the base form with Charged amplifier 0 formats
                // as "50%", and without Charged as "25%".
                String doubleToPercent = String.format("%.0f%%", (baseSpellPowerBoost + amplifyAddition) * 100.0);
                // A random UUID per activation lets the delayed task remove exactly this modifier
                // by its id. It leaves other spell power modifiers alone, such as the fixed
                // ModReferences.SPELL_POWER one from getBaseModifiers.
                final AttributeModifier spellPowerBoost = new AttributeModifier(
                        UUID.randomUUID(),
                        "wizard_spirit_boost",
                        baseSpellPowerBoost + amplifyAddition,
                        AttributeModifier.Operation.ADDITION
                );
                player.m_5661_(Component.m_237110_("wizards_spirit.ability.activated", doubleToPercent), true);
                player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, WIZARDS_ABILITY_COOLDOWN_TICKS, 0, false, false, true));
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11860_, SoundSource.PLAYERS, 1.0F, 1.0F);
                // The attribute instance is null-checked both here and at removal, so a player
                // without the spell power attribute gets no boost and no error.
                if (player.m_21051_(AttributeRegistry.SPELL_POWER.get()) != null) {
                    player.m_21051_(AttributeRegistry.SPELL_POWER.get()).m_22118_(spellPowerBoost);
                }
                // As in the other branch, after 5 wall-clock seconds a separate thread hands the
                // removal to the server thread, and is shut down after that single task.
                ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.schedule(() -> {
                    try {
                        player.m_9236_().m_7654_().execute(() -> {
                            if (player.m_21051_(AttributeRegistry.SPELL_POWER.get()) != null) {
                                player.m_21051_(AttributeRegistry.SPELL_POWER.get()).m_22120_(spellPowerBoost.m_22209_());
                            }
                        });
                    } catch (Exception e) {return;} finally {scheduler.shutdown();}
                }, 5, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Admits only a Player into the slot identified as "spirit". SpiritManager must report that
     * they hold no spirit, and CooldownManager that their cooldown has ended; any other entity or
     * slot is refused.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        if (!"spirit".equals(slotContext.identifier())) return false;
        if (slotContext.entity() instanceof Player player) {
            if(SpiritManager.hasSpirit(player)) return false;
            if (!CooldownManager.isOffCooldown(player)) return false;
            return true;
        }
        return false;
    }

    /**
     * Always allows removal; the cost of taking the spirit off is applied in onUnequip instead of
     * blocking it.
     */
    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    /**
     * The cast assumes a Player, which canEquip requires. Resets the base-class empowering state
     * to false before registering the spirit with SpiritManager and adding the "Wizard" Mine and
     * Slash curio stats. onUnequip skips all its work while isEmpowering is true.
     */
    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack)
    {

        Player player = (Player) slotContext.entity();
        setEmpowering(player, false);
        SpiritManager.equipSpirit(player);
        MineAndSlashCurioHelper.addCurioStatWithThisType("Wizard", player);
    }

    /**
     * Skips everything while the wearer is empowering, so that switch neither removes stats nor
     * costs a cooldown. It acts only on the server, and only when CooldownManager reports no
     * running cooldown. Then it removes the "Wizard" curio stats and any active boost, applies
     * three effects, starts a 6000 cooldown, unregisters the spirit and plays a sound.
     */
    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        if (slotContext.entity() instanceof Player wearer && isEmpowering(wearer)) return;

        LivingEntity player = slotContext.entity();
        if (!player.m_9236_().f_46443_) {
            if (!CooldownManager.isOffCooldown(player)) return;
            MineAndSlashCurioHelper.removeCurioStatWithThisType("Wizard", (Player) player);
            // Ends a Mine and Slash boost that is still inside its 8-second window at once,
            // instead of waiting for the scheduled removal of the same key.
            MineAndSlashStatModifier.removePlayerStat((Player) player, "wizardMnS_active_ability_power_boost");
            // Durations are in ticks: 100, 180 and 100 are 5, 9 and 5 seconds, with amplifiers 0,
            // 99 and 2.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));
            // Set after the cooldown check at the top of this block, so canEquip refuses the next
            // equip until CooldownManager reports this cooldown over.
            CooldownManager.setCooldown((Player) player, 6000L);
            SpiritManager.unequipSpirit((Player) player);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    /**
     * Returns the same sound, volume and pitch on every equip, whatever the slot or stack.
     */
    @Override
    public @NotNull ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0F, 1.0F);
    }

    /**
     * Returns a new empty list and ignores the incoming one, so this method adds no attribute
     * lines. The modifier text the player sees is the hand-written tooltip text above.
     */
    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack)
    {
        return new ArrayList<>();
    }
}
