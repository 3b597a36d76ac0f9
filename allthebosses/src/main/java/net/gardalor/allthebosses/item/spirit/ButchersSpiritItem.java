/*
 * Implements a curio spirit item that raises attack speed and critical chance and lowers movement,
 * armour, projectile and spell stats, with separate tooltip, modifier and proc rules when the mod
 * with id "mmorpg" is loaded. Equipping passes through canEquip, which requires the "spirit" slot,
 * no spirit already held and no cooldown, and then onEquip, which registers the spirit with
 * SpiritManager and the Mine and Slash stat helper. onUnequip undoes that, applies debuffs and
 * starts a cooldown. The constructor subscribes each instance to the Forge event bus, so
 * onMeleeAttack sees every LivingHurtEvent and rolls Bloodlust, Bleeding and Fractured for players
 * wearing this spirit.
 */
package net.gardalor.allthebosses.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.gardalor.allthebosses.cooldown.CooldownManager;
import net.gardalor.allthebosses.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.allthebosses.utils.AttributeUtils;
import net.gardalor.allthebosses.utils.ModReferences;
import net.gardalor.allthebosses.utils.SpiritEmpowermentHandler;
import net.gardalor.allthebosses.utils.SpiritManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

public class ButchersSpiritItem extends BaseSpiritCurioItem {

    @Override
    protected String getSpiritTypeName() {
        // The same "Butcher" string is passed to MineAndSlashCurioHelper in onEquip and onUnequip,
        // so the stat entries added and removed there line up.
        return "Butcher";
    }
    /**
     * One Random shared by every roll in onMeleeAttack.
     */
    private static final Random RANDOM = new Random();
    /**
     * These chances are fractions from 0 to 1, compared against nextFloat(). For example, 0.15
     * succeeds on about 15 of every 100 qualifying hits.
     */
    private static final float BASE_BLOODLUST_CHANCE = 0.15f;
    private static final float EMPOWERED_BLOODLUST_CHANCE = 0.25f;
    /**
     * Fractured chances are used in both the mmorpg and the non-mmorpg branch of onMeleeAttack.
     */
    private static final float BASE_FRACTURED_CHANCE = 0.03f;
    private static final float EMPOWERED_FRACTURED_CHANCE = 0.05f;

    // Attribute modifier constants
    private static final double BUTCHER_ATTACK_SPEED_BASE_MODIFIER = 0.10;
    /**
     * Critical chance is applied with ADDITION, so 0.05 is added to the raw value. Every other
     * value here uses MULTIPLY_TOTAL.
     */
    private static final double BUTCHER_CRITICAL_CHANCE_BASE_MODIFIER = 0.05;
    /**
     * Under MULTIPLY_TOTAL the value scales by (1 + amount). For example, -0.10 turns a movement
     * speed of 0.10 into 0.09.
     */
    private static final double BUTCHER_MOVEMENT_SPEED_BASE_MODIFIER = -0.10;
    private static final double BUTCHER_ARMOR_BASE_MODIFIER = -0.20;
    private static final double BUTCHER_PROJECTILE_DAMAGE_BASE_MODIFIER = -0.25;
    private static final double BUTCHER_SPELL_POWER_BASE_MODIFIER = -0.50;

    /**
     * These constants hold the same numbers as the base ones, so with the current values the
     * empowered form changes only the proc chances, not the stat modifiers.
     */
    private static final double BUTCHER_ATTACK_SPEED_EMPOWERED_MODIFIER = 0.10;
    private static final double BUTCHER_CRITICAL_CHANCE_EMPOWERED_MODIFIER = 0.05;
    private static final double BUTCHER_MOVEMENT_SPEED_EMPOWERED_MODIFIER = -0.10;
    private static final double BUTCHER_ARMOR_EMPOWERED_MODIFIER = -0.20;
    private static final double BUTCHER_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER = -0.25;
    private static final double BUTCHER_SPELL_POWER_EMPOWERED_MODIFIER = -0.50;


    // Mine and Slash integration
    public static final float MNS_BUTCHER_BLEED_CHANCE_BASE_MODIFIER = 25.0f;
    /**
     * These are percent-point values, such as 25.0 for "+25%", matching the Mine and Slash tooltip
     * lines, unlike the fractional constants above.
     */
    public static final float MNS_BUTCHER_ARMOR_BASE_MODIFIER = -20.0f;
    public static final float MNS_BUTCHER_PROJECTILE_DAMAGE_BASE_MODIFIER = -25.0f;
    public static final float MNS_BUTCHER_INTELLIGENCE_BASE_MODIFIER = -20.0f;
    public static final float MNS_BUTCHER_MANA_BASE_MODIFIER = -20.0f;
    public static final float MNS_BUTCHER_MANA_REGEN_BASE_MODIFIER = -20.0f;
    public static final float MNS_BUTCHER_BLEED_CHANCE_EMPOWERED_MODIFIER = 25.0f;
    public static final float MNS_BUTCHER_ARMOR_EMPOWERED_MODIFIER = -20.0f;
    public static final float MNS_BUTCHER_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER = -25.0f;
    public static final float MNS_BUTCHER_INTELLIGENCE_EMPOWERED_MODIFIER = -20.0f;
    public static final float MNS_BUTCHER_MANA_EMPOWERED_MODIFIER = -20.0f;
    public static final float MNS_BUTCHER_MANA_REGEN_EMPOWERED_MODIFIER = -20.0f;


    /**
     * Constructor for ButchersSpiritItem.
     * @param properties The item properties.
     */
    public ButchersSpiritItem(Item.Properties properties) {
        super(properties);
        // Registering here is what makes onMeleeAttack receive LivingHurtEvent. Each constructed
        // instance registers itself.
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Adds the correct tooltip based on Shift and Empowerment State.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        // The empowered flag picks both the spirit-form line and which detailed tooltip is shown.
        boolean empowered = isEmpowered(stack);
        // When "mmorpg" is loaded, the Mine and Slash wording is used, because onMeleeAttack
        // follows different rules in that case.
        boolean mmorpgLoaded = ModList.get().isLoaded("mmorpg");

        // Always show the current spirit form
        addSpiritFormTooltip(tooltip, empowered);

        // The detailed lines appear only while this Screen check passes. Otherwise only the Shift
        // prompt below is added.
        if (Screen.m_96638_()) {
            if (empowered) {
                if (mmorpgLoaded)
                    addMnsEmpoweredShiftDownTooltip(tooltip);
                else
                    addEmpoweredShiftDownTooltip(tooltip);
            } else {
                if (mmorpgLoaded)
                    addMnsBaseShiftDownTooltip(tooltip);
                else
                    addBaseShiftDownTooltip(tooltip);
            }
        } else {
            tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see Spirit's abilities"));
        }
    }

    /**
     * Adds the detailed shift-down tooltip for the Base form.
     * @param tooltip The tooltip list to add to.
     */
    private void addBaseShiftDownTooltip(List<Component> tooltip) {
        // This text restates BASE_BLOODLUST_CHANCE, BASE_FRACTURED_CHANCE, the level cap of 4 (5
        // stacks) and the base modifier constants, so it must be edited together with them.
        tooltip.add(Component.m_237113_("§b[Passive]"));
        tooltip.add(Component.m_237113_("§7- Melee attacks have a 15% chance to grant you 1 stack of §4Bloodlust§7 and inflict §cBleeding§7, stackable."));
        tooltip.add(Component.m_237113_("§7- Hitting a target with more than 10 Bleeding stacks has a 3% chance to inflict §4Fractured§7 permanently."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Max Bloodlust Stack : §75"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a10% increased Attack Speed"));
        tooltip.add(Component.m_237113_("§a5% increased Critical Chance"));
        tooltip.add(Component.m_237113_("§c10% decreased Movement Speed"));
        tooltip.add(Component.m_237113_("§c20% decreased Armor"));
        tooltip.add(Component.m_237113_("§c25% decreased Projectile Damage"));
        // The spell power line follows the same mod check that guards the SPELL_POWER modifier in
        // getBaseModifiers.
        if (ModList.get().isLoaded("irons_spellbooks")) {

            tooltip.add(Component.m_237113_("§c50% decreased Spell Power"));
        }
    }

    /**
     * Adds the detailed shift-down tooltip for the Empowered form.
     * @param tooltip The tooltip list to add to.
     */
    private void addEmpoweredShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Passive]"));
        // The 25% and 5% figures mirror EMPOWERED_BLOODLUST_CHANCE and EMPOWERED_FRACTURED_CHANCE.
        tooltip.add(Component.m_237113_("§7- Melee attacks have a 25% chance to grant you 1 stack of §4Bloodlust§7 and inflict §cBleeding§7, stackable."));
        tooltip.add(Component.m_237113_("§7- Hitting a target with more than 10 Bleeding stacks has a 5% chance to inflict §4Fractured§7 permanently."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Max Bloodlust Stack : §75"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a10% increased Attack Speed"));
        tooltip.add(Component.m_237113_("§a5% increased Critical Chance"));
        tooltip.add(Component.m_237113_("§c10% decreased Movement Speed"));
        tooltip.add(Component.m_237113_("§c20% decreased Armor"));
        tooltip.add(Component.m_237113_("§c25% decreased Projectile Damage"));
        if (ModList.get().isLoaded("irons_spellbooks")) {
            tooltip.add(Component.m_237113_("§c50% decreased Spell Power"));
        }
    }

    /**
     * Adds the detailed shift-down tooltip for the Base form.
     * @param tooltip The tooltip list to add to.
     */
    private void addMnsBaseShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Passive]"));
        // In the mmorpg branch of onMeleeAttack the gain roll uses the player's "bleed_chance"
        // stat, not a fixed constant.
        tooltip.add(Component.m_237113_("§7- Melee attacks have a chance to grant you 1 stack of §4Bloodlust§7."));
        // "More than 3" matches the level > 3 test in onMeleeAttack. Levels are zero-based and
        // capped at 4, so only a full 5-stack Bloodlust qualifies.
        tooltip.add(Component.m_237113_("§7- While you have more than 3 §4Bloodlust§7 stacks, your attacks have a 3% chance to permanently inflict §4Fractured§7 on the target."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Bloodlust Additional Effect : §7+5% Bleed Damage per stack."));
        tooltip.add(Component.m_237113_("§9Max Bloodlust Stack : §75"));
        tooltip.add(Component.m_237113_("§9Bloodlust Gain Chance : §7Equal to your Bleed Chance"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a+25% Bleed Chance"));
        tooltip.add(Component.m_237113_("§a10% increased Attack Speed"));
        tooltip.add(Component.m_237113_("§c-25% Projectile Damage"));
        tooltip.add(Component.m_237113_("§c10% decreased Movement Speed"));
        tooltip.add(Component.m_237113_("§c20% decreased Armor"));
        tooltip.add(Component.m_237113_("§c20% decreased Int & Mana & Mana Regen"));
        tooltip.add(Component.m_237113_("§c15% less Level Experience Gain"));


    }

    /**
     * Adds the detailed shift-down tooltip for the Empowered form.
     * @param tooltip The tooltip list to add to.
     */
    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Passive]"));
        tooltip.add(Component.m_237113_("§7- Melee attacks have a chance to grant you 1 stack of §4Bloodlust§7."));
        tooltip.add(Component.m_237113_("§7- While you have more than 3 §4Bloodlust§7 stacks, your attacks have a 5% chance to permanently inflict §4Fractured§7 on the target."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Bloodlust Additional Effect : §7+5% Bleed Damage per stack."));
        tooltip.add(Component.m_237113_("§9Max Bloodlust Stack : §75"));
        // The "+ 20%" matches the additionalBleedChance added for empowered players in
        // onMeleeAttack.
        tooltip.add(Component.m_237113_("§9Bloodlust Gain Chance : §7Equal to your Bleed Chance + 20%"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a+25% Bleed Chance"));
        tooltip.add(Component.m_237113_("§a10% increased Attack Speed"));
        tooltip.add(Component.m_237113_("§c-25% Projectile Damage"));
        tooltip.add(Component.m_237113_("§c10% decreased Movement Speed"));
        tooltip.add(Component.m_237113_("§c20% decreased Armor"));
        tooltip.add(Component.m_237113_("§c20% decreased Int & Mana & Mana Regen"));
    }

    /**
     * Defines the base (non-empowered) modifiers for the Butcher's Spirit.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid) {
        // A fresh multimap is built on every call, so callers never share one map.
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        // Both lookups may return null when that attribute is not registered. The null checks
        // below then skip the matching modifier.
        Attribute CriticalChance = AttributeUtils.getAttributeOrNull("attributeslib", "crit_chance");
        Attribute ArrowDamage = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage");

        // Attack speed and movement speed are added whether or not "mmorpg" is loaded. Each
        // modifier uses a fixed UUID from ModReferences.
        modifiers.put(Attributes.f_22283_,
                new AttributeModifier(ModReferences.ATTACK_SPEED,
                        "Spirit Modifier", BUTCHER_ATTACK_SPEED_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        modifiers.put(Attributes.f_22279_,
                new AttributeModifier(ModReferences.MOVEMENT_SPEED,
                        "Spirit Modifier", BUTCHER_MOVEMENT_SPEED_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        // With "mmorpg" loaded, critical chance, armour, spell power and arrow damage modifiers
        // are all left out, and only the two above remain.
        if(!ModList.get().isLoaded("mmorpg")) {
            // CriticalChance and ArrowDamage may be null, in which case their modifier is simply
            // omitted.
            if (CriticalChance != null) {
                modifiers.put(CriticalChance,
                        new AttributeModifier(ModReferences.CRITICAL_CHANCE,
                                "Spirit Modifier", BUTCHER_CRITICAL_CHANCE_BASE_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
            // For example, 20 armour times (1 - 0.20) gives 16.
            modifiers.put(Attributes.f_22284_,
                    new AttributeModifier(ModReferences.ARMOR,
                            "Spirit Modifier", BUTCHER_ARMOR_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));

            if (ModList.get().isLoaded("irons_spellbooks")) {
                // SPELL_POWER.get() is reached only inside the isLoaded guard, so the Iron's
                // Spellbooks registry is touched only when that mod is present.
                modifiers.put(AttributeRegistry.SPELL_POWER.get(),
                        new AttributeModifier(ModReferences.SPELL_POWER,
                                "Spirit Modifier", BUTCHER_SPELL_POWER_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
            if (ArrowDamage != null) {
                modifiers.put(ArrowDamage,
                        new AttributeModifier(ModReferences.ARROW_DAMAGE,
                                "Spirit Modifier", BUTCHER_PROJECTILE_DAMAGE_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }

        }
        return modifiers;
    }

    /**
     * Defines the empowered modifiers for the Butcher's Spirit.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid) {
        // Same structure and guards as getBaseModifiers, but it reads the EMPOWERED constants.
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        Attribute CriticalChance = AttributeUtils.getAttributeOrNull("attributeslib", "crit_chance");
        Attribute ArrowDamage = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage");

        modifiers.put(Attributes.f_22283_,
                new AttributeModifier(ModReferences.ATTACK_SPEED,
                        "Spirit Modifier", BUTCHER_ATTACK_SPEED_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        modifiers.put(Attributes.f_22279_,
                new AttributeModifier(ModReferences.MOVEMENT_SPEED,
                        "Spirit Modifier", BUTCHER_MOVEMENT_SPEED_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        if(!ModList.get().isLoaded("mmorpg")) {
            if (CriticalChance != null) {
                modifiers.put(CriticalChance,
                        new AttributeModifier(ModReferences.CRITICAL_CHANCE,
                                "Spirit Modifier", BUTCHER_CRITICAL_CHANCE_EMPOWERED_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
            modifiers.put(Attributes.f_22284_,
                    new AttributeModifier(ModReferences.ARMOR,
                            "Spirit Modifier", BUTCHER_ARMOR_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));

            if (ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.SPELL_POWER.get(),
                        new AttributeModifier(ModReferences.SPELL_POWER,
                                "Spirit Modifier", BUTCHER_SPELL_POWER_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
            if (ArrowDamage != null) {
                modifiers.put(ArrowDamage,
                        new AttributeModifier(ModReferences.ARROW_DAMAGE,
                                "Spirit Modifier", BUTCHER_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
        return modifiers;
    }
    /**
     * This method is called whenever the item is removed from the curio slot.
     * It handles all the removal logic, including cooldowns and side effects.
     */
    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // While the wearer is being empowered, unequipping skips the debuffs, cooldown and
        // SpiritManager bookkeeping entirely.
        if (slotContext.entity() instanceof Player wearer && isEmpowering(wearer)) return;
        LivingEntity entity = slotContext.entity();
        // Effects are applied only on the server side (the level's client-side flag is false) and
        // only for players.
        if (!entity.m_9236_().f_46443_ && entity instanceof Player player) {
            // This early return also skips the stat removal and SpiritManager.unequipSpirit below,
            // so those run only when no cooldown is active.
            if (!CooldownManager.isOffCooldown(player)) {
                return; // No effects are applied while on cooldown.
            }

            MineAndSlashCurioHelper.removeCurioStatWithThisType("Butcher", player);

            // Durations are in ticks: 100 is 5 seconds and 180 is 9 seconds at 20 ticks per
            // second. Amplifiers are zero-based, so 99 and 2 mean levels 100 and 3.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false)); // Blindness
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false)); // Weakness
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));  // Slowness

            // Once this cooldown is set, canEquip refuses any spirit until CooldownManager reports
            // the player off cooldown.
            CooldownManager.setCooldown(player, 6000L);
            SpiritManager.unequipSpirit(player);
            // A null player argument plays the sound for everyone nearby, at the wearer's
            // position.
            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }
    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        // Returns a new empty list, so no attribute lines come from here. The stat text comes from
        // the Shift tooltips instead.
        return new ArrayList<>();
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Only the slot with identifier "spirit" accepts this item.
        if (!"spirit".equals(slotContext.identifier())) {
            return false;
        }
        if (slotContext.entity() instanceof Player player) {
            // One spirit at a time: a player already tracked by SpiritManager cannot equip
            // another.
            if (SpiritManager.hasSpirit(player)) {
                return false;
            }
            if (!CooldownManager.isOffCooldown(player)) {
                return false;
            }
            return true;
        }
        // Non-player entities can never equip it, which onEquip's unchecked cast to Player relies
        // on.
        return false;
    }

    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        // Unequipping is never blocked. The cost is applied in onUnequip instead.
        return true;
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // This cast assumes canEquip already rejected non-player wearers.
        Player player = (Player) slotContext.entity();
        // Clearing the empowering flag on equip means a later onUnequip will not take the
        // empowerment bypass unless the flag is set again.
        setEmpowering(player, false);
        SpiritManager.equipSpirit(player);

        // Paired with removeCurioStatWithThisType in onUnequip, using the same "Butcher" type.
        MineAndSlashCurioHelper.addCurioStatWithThisType("Butcher", player);
    }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0F, 1.0F);
    }

    @SubscribeEvent
    public void onMeleeAttack(LivingHurtEvent event) {
        // Both entity accessors of the damage source must return this same player, so the handler
        // continues only when they match.
        if (event.getSource().m_7640_() instanceof Player player) {
            if(event.getSource().m_7640_() != event.getSource().m_7639_())
                return;
            DamageSource source = event.getSource();
            // Only damage sources whose m_19385_ value equals "player" continue past this check.
            if (!"player".equals(source.m_19385_()))
                return;
            // Checks whether any curio stack is a ButchersSpiritItem. A player with no curios
            // inventory counts as not wearing it.
            boolean hasSpiritEquipped = CuriosApi.getCuriosInventory(player)
                    .map(itemHandler -> !itemHandler.findCurios(stack -> stack.m_41720_() instanceof ButchersSpiritItem).isEmpty())
                    .orElse(false);

            if (!hasSpiritEquipped) {
                return;
            }


            // Effects are looked up by id each hit, and any may be null if not registered. Every
            // use below is guarded by a null check.
            MobEffect bleeding = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.BleedingAttributeslibEffect);
            MobEffect bloodlust = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.BloodlustEffect);
            MobEffect fractured = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.FracturedEffect);
            if (ModList.get().isLoaded("mmorpg")) {
                float playerBleedChance = MineAndSlashStatsHelper.getStatValue(player, "bleed_chance");
                // For example, a bleed_chance of 30 on an empowered spirit gives (30 + 20) / 100 =
                // 0.5. A total of 100 or more always succeeds.
                float additionalBleedChance = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? 20.0f : 0.0f;
                if (RANDOM.nextFloat() < (playerBleedChance + additionalBleedChance) / 100.0f && bloodlust != null) {

                    MobEffectInstance current = player.m_21124_(bloodlust);
                    // The next level is one above the current one, or 0 if the player has no
                    // Bloodlust. At level 4 the result of 5 is clamped back to 4, so five stacks
                    // is the ceiling.
                    int NextLevel = (current != null) ? current.m_19564_() + 1 : 0;
                    // Limit to max level 4 (which gives 5% increase * 5 stacks = 25% total)
                    if (NextLevel > 4) {
                        NextLevel = 4;
                    }
                    // The arguments mean 200 ticks, hidden particles and a visible icon.
                    player.m_7292_(new MobEffectInstance(bloodlust, 200, NextLevel, false, false, true));
                }
            } else {

                float trigger_chance;
                if (SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player)) {
                    trigger_chance = EMPOWERED_BLOODLUST_CHANCE;
                } else {
                    trigger_chance = BASE_BLOODLUST_CHANCE;
                }
                // A single roll grants both effects: Bleeding on the target and Bloodlust on the
                // player. It is skipped if either effect is unregistered.
                if (RANDOM.nextFloat() < trigger_chance && bleeding != null && bloodlust != null) {
                    LivingEntity target = event.getEntity();
                    MobEffectInstance current = target.m_21124_(bleeding);
                    // Bleeding on the target has no cap, so it grows by one level on each
                    // successful roll, for example from 0 to 1 to 2.
                    int level = (current != null) ? current.m_19564_() + 1 : 0;
                    target.m_7292_(new MobEffectInstance(bleeding, 200, level));
                    MobEffectInstance currentBloodlust = player.m_21124_(bloodlust);
                    int NextBloodlustLevel = (currentBloodlust != null) ? currentBloodlust.m_19564_() + 1 : 0;
                    // Limit to max level 4
                    if (NextBloodlustLevel > 4) {
                        NextBloodlustLevel = 4;
                    }
                    player.m_7292_(new MobEffectInstance(bloodlust, 200, NextBloodlustLevel, false, false, true));
                }
            }

            // Fractured is rolled on every qualifying hit, after the stacking above. A hit that
            // just raised a stack count can therefore meet the threshold and roll in the same
            // event. All three effects must exist even in the mmorpg branch.
            if (bloodlust != null && bleeding != null && fractured != null) {
                LivingEntity target = event.getEntity();
                float fractured_chance;
                if (SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player)) {
                    fractured_chance = EMPOWERED_FRACTURED_CHANCE;
                } else {
                    fractured_chance = BASE_FRACTURED_CHANCE;
                }

                // triggerChance is computed the same way as fractured_chance and holds the same
                // value.
                if (ModList.get().isLoaded("mmorpg")) {
                    float triggerChance;
                    if (SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player)) {
                        triggerChance = EMPOWERED_FRACTURED_CHANCE;
                    } else {
                        triggerChance = BASE_FRACTURED_CHANCE;
                    }
                    MobEffectInstance bloodlustEffect = player.m_21124_(bloodlust);
                    if (bloodlustEffect != null) {
                        int bloodlustLevel = bloodlustEffect.m_19564_();
                        // Under the cap of 4, only level 4 (five stacks) passes this test.
                        if (bloodlustLevel > 3) {
                            MobEffectInstance targetFractured = target.m_21124_(fractured);
                            // A target that already has Fractured is never rolled again, so it
                            // cannot be reapplied or stacked.
                            if (targetFractured == null) {
                                if (RANDOM.nextFloat() < triggerChance) {
                                    // Integer.MAX_VALUE ticks makes the effect last for practical
                                    // purposes permanently, at level 0.
                                    target.m_7292_(new MobEffectInstance(fractured, Integer.MAX_VALUE, 0));
                                }
                            }
                        }
                    }
                } else {
                    MobEffectInstance bleedingEffect = target.m_21124_(bleeding);
                    if (bleedingEffect != null) {
                        int bleedingLevel = bleedingEffect.m_19564_();
                        // The target needs a Bleeding level of at least 11, meaning 12 successful
                        // stacking rolls counted from level 0.
                        if (bleedingLevel > 10) {
                            MobEffectInstance targetFractured = target.m_21124_(fractured);
                            if (targetFractured == null) {
                                if (RANDOM.nextFloat() < fractured_chance) {
                                    target.m_7292_(new MobEffectInstance(fractured, Integer.MAX_VALUE, 0));
                                }
                            }
                        }
                    }
                }
            }

        }
    }
}
