/*
 * Defines a curio spirit item that changes a player's stats while it is worn in the spirit slot
 * and runs a low-health rescue passive. It hands BaseSpiritCurioItem two modifier sets, base and
 * empowered. Both sets leave out the health, armor, toughness and holy power bonuses when the
 * mmorpg mod is loaded; in that case onEquip adds Mine and Slash stats through
 * MineAndSlashCurioHelper instead. SpiritManager and CooldownManager decide whether the item can
 * be equipped, and an unequip that is not part of empowering applies debuffs and a long cooldown.
 * curioTick heals and cleanses the player at or below half health, then blocks a new trigger with
 * a cooldown effect. Under Mine and Slash it also grants a timed damage-reduction stat, and its
 * start tick is kept per player UUID in a static map that all instances share.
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
import net.gardalor.allthebosses.item.spirit.base.BaseSpiritCurioItem;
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

/**
 * Relies on BaseSpiritCurioItem for isEmpowered, setEmpowering, isEmpowering and
 * addSpiritFormTooltip, which this class calls but does not define.
 */
public class PaladinsSpiritItem extends BaseSpiritCurioItem {

    //PASSIVE
    private static final Map<UUID, Long> damageReductionStartMap = new HashMap<>();

    @Override
    protected String getSpiritTypeName() {
        // Same text as the literal "Paladin" that onEquip and onUnequip pass to
        // MineAndSlashCurioHelper.
        return "Paladin";
    }

    /**
     * Read only as COOLDOWN_TICKS / 4 in curioTick, which gives the Mine and Slash
     * damage-reduction stat its 300-tick lifetime.
     */
    private static final long COOLDOWN_TICKS = 1200;

    //BASE VERSION MODIFIERS
    private static final float PALADIN_ATTACK_SPEED_BASE_MODIFIER = -0.1f;
    /**
     * MULTIPLY_TOTAL values scale the final attribute by (1 + value): -0.15 turns a base of 1.0
     * into 0.85, and 0.2 turns 20 into 24. The holy spell power constants are applied with
     * ADDITION instead, so 0.2 is added flat.
     */
    private static final float PALADIN_MOVEMENT_SPEED_BASE_MODIFIER = -0.15f;
    private static final float PALADIN_ROLL_DISTANCE_BASE_MODIFIER = -0.2f;
    private static final float PALADIN_MAX_HEALTH_BASE_MODIFIER = 0.2f;
    private static final float PALADIN_ARMOR_BASE_MODIFIER = 0.1f;
    private static final float PALADIN_ARMOR_TOUGHNESS_BASE_MODIFIER = 0.25f;
    private static final float PALADIN_HOLY_SPELL_POWER_BASE_MODIFIER = 0.2f;
    /**
     * Duration in ticks of the cooldown effect that curioTick applies after a base-form trigger;
     * the passive cannot fire again until that effect is gone.
     */
    private static final int BASE_PALADIN_ABILITY_COOLDOWN_TICKS = 1800; //90s

    //EMPOWERED VERSION MODIFIERS
    private static final float PALADIN_ATTACK_SPEED_EMPOWERED_MODIFIER = -0.1f;
    private static final float PALADIN_MOVEMENT_SPEED_EMPOWERED_MODIFIER = -0.15f;
    private static final float PALADIN_ROLL_DISTANCE_EMPOWERED_MODIFIER = -0.2f;
    private static final float PALADIN_MAX_HEALTH_EMPOWERED_MODIFIER = 0.25f;
    private static final float PALADIN_ARMOR_EMPOWERED_MODIFIER = 0.25f;
    private static final float PALADIN_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER = 0.25f;
    private static final float PALADIN_HOLY_SPELL_POWER_EMPOWERED_MODIFIER = 0.35f;
    /**
     * Shorter duration, chosen in curioTick when isEmpowered(stack) is true at the moment of the
     * trigger.
     */
    private static final int EMPOWERED_PALADIN_ABILITY_COOLDOWN_TICKS = 1200; //60s

    //MnS MODIFIERS --- paladinMnS_
    public static final float MNS_PALADIN_HEALTH_BASE_MODIFIER = 20.0f;
    /**
     * In this class these are read only by the two Mine and Slash tooltip builders, which print
     * them as whole percentages without scaling by 100.
     */
    public static final float MNS_PALADIN_ARMOR_BASE_MODIFIER = 10.0f;
    public static final float MNS_PALADIN_ELEMENTAL_RESISTANCE_BASE_MODIFIER = 0.0f;
    public static final float MNS_PALADIN_PHYSICAL_RESISTANCE_BASE_MODIFIER = 0.0f;
    public static final float MNS_PALADIN_MAGIC_SHIELD_BASE_MODIFIER = 10.0f;
    public static final float MNS_PALADIN_DODGE_RATING_BASE_MODIFIER = -40.0f;

    public static final float MNS_PALADIN_HEALTH_EMPOWERED_MODIFIER = 25.0f;
    public static final float MNS_PALADIN_ARMOR_EMPOWERED_MODIFIER = 25.0f;
    public static final float MNS_PALADIN_ELEMENTAL_RESISTANCE_EMPOWERED_MODIFIER = 5.0f;
    public static final float MNS_PALADIN_PHYSICAL_RESISTANCE_EMPOWERED_MODIFIER = 5.0f;
    public static final float MNS_PALADIN_MAGIC_SHIELD_EMPOWERED_MODIFIER = 10.0f;
    public static final float MNS_PALADIN_DODGE_RATING_EMPOWERED_MODIFIER = -30.0f;


    /**
     * Registers this instance on the Forge event bus, so any annotated handler methods it has
     * receive events.
     */
    public PaladinsSpiritItem(Item.Properties properties) {
        super(properties);
        // Register event listeners
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        // Looked up on every call and null when the combatroll attribute cannot be resolved; in
        // that case no roll-distance modifier is added.
        Attribute RollDistance = AttributeUtils.getAttributeOrNull("combatroll", "distance");
        // Each modifier uses a fixed UUID from ModReferences, and getEmpoweredModifiers uses the
        // same UUID for each attribute, so both sets target the same modifier identities.
        modifiers.put(Attributes.f_22283_, new AttributeModifier(ModReferences.ATTACK_SPEED, "Spirit Modifier", PALADIN_ATTACK_SPEED_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", PALADIN_MOVEMENT_SPEED_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        if (RollDistance != null){
            modifiers.put(RollDistance, new AttributeModifier(ModReferences.ROLL_DISTANCE, "Spirit Modifier", PALADIN_ROLL_DISTANCE_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        // With mmorpg loaded only the speed and roll penalties stay in the vanilla set; the
        // defensive stats come from MineAndSlashCurioHelper in onEquip.
        if (!ModList.get().isLoaded("mmorpg")) {
            modifiers.put(Attributes.f_22276_, new AttributeModifier(ModReferences.HEALTH_BOOST, "Spirit Modifier", PALADIN_MAX_HEALTH_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR, "Spirit Modifier", PALADIN_ARMOR_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22285_, new AttributeModifier(ModReferences.ARMOR_TOUGHNESS, "Spirit Modifier", PALADIN_ARMOR_TOUGHNESS_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            if (ModList.get().isLoaded("irons_spellbooks")) {
                // Needs its own mod check because AttributeRegistry comes from Iron's Spellbooks
                // and would not be available without it.
                modifiers.put(AttributeRegistry.HOLY_SPELL_POWER.get(), new AttributeModifier(ModReferences.HOLY_SPELL_POWER, "Spirit Modifier", PALADIN_HOLY_SPELL_POWER_BASE_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
        }
        return modifiers;
    }

    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid) {
        // Same structure and gating as getBaseModifiers with larger amounts: armor goes from 0.1
        // to 0.25, so a base of 10 becomes 12.5 instead of 11.
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        Attribute RollDistance = AttributeUtils.getAttributeOrNull("combatroll", "distance");
        modifiers.put(Attributes.f_22283_, new AttributeModifier(ModReferences.ATTACK_SPEED, "Spirit Modifier", PALADIN_ATTACK_SPEED_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", PALADIN_MOVEMENT_SPEED_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        if (RollDistance != null) {
            modifiers.put(RollDistance, new AttributeModifier(ModReferences.ROLL_DISTANCE, "Spirit Modifier", PALADIN_ROLL_DISTANCE_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        if (!ModList.get().isLoaded("mmorpg")) {
            modifiers.put(Attributes.f_22276_, new AttributeModifier(ModReferences.HEALTH_BOOST, "Spirit Modifier", PALADIN_MAX_HEALTH_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR, "Spirit Modifier", PALADIN_ARMOR_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22285_, new AttributeModifier(ModReferences.ARMOR_TOUGHNESS, "Spirit Modifier", PALADIN_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            if (ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.HOLY_SPELL_POWER.get(), new AttributeModifier(ModReferences.HOLY_SPELL_POWER, "Spirit Modifier", PALADIN_HOLY_SPELL_POWER_EMPOWERED_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
        }
        return modifiers;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        boolean empowered = isEmpowered(stack);
        // Read once here and used to choose between the Mine and Slash wording and the vanilla
        // wording below.
        boolean mmorpgLoaded = ModList.get().isLoaded("mmorpg");

        // Add tier info to tooltip
        addSpiritFormTooltip(tooltip, empowered);

        // Add detailed tooltips when shift is held
        if (Screen.m_96638_()) {
            // Picks one of four detail builders, empowered or base crossed with Mine and Slash or
            // vanilla. Without Shift only the form line and a hint line are shown.
            if (empowered) {
                if (mmorpgLoaded) {
                    addMnsEmpoweredShiftDownTooltip(tooltip);
                } else {
                    addEmpoweredShiftDownTooltip(tooltip);
                }
            } else {
                if (mmorpgLoaded) {
                    addMnsBaseShiftDownTooltip(tooltip);
                } else {
                    addBaseShiftDownTooltip(tooltip);
                }
            }
        } else {
            tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see Spirit's abilities"));
        }
    }

    private void addBaseShiftDownTooltip(List<Component> tooltip) {
        // Passive section
        tooltip.add(Component.m_237113_("§b[Passive]"));
        tooltip.add(Component.m_237113_("§7- When your HP falls below 50%, cleanse all negative effects, gain Resistance I for 15s, and heal 20% max HP. Triggers once every 90s."));
        tooltip.add(Component.m_237113_(""));

        // Modifiers section
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        // Percentages come from truncating value * 100 to int, so 0.2f prints 20 and 0.25f prints
        // 25; any fraction of a percent is dropped.
        tooltip.add(Component.m_237113_("§a" + (int)(PALADIN_MAX_HEALTH_BASE_MODIFIER * 100) + "% increased Max Health"));
        tooltip.add(Component.m_237113_("§a" + (int)(PALADIN_ARMOR_BASE_MODIFIER * 100) + "% increased Armor"));
        tooltip.add(Component.m_237113_("§a" + (int)(PALADIN_ARMOR_TOUGHNESS_BASE_MODIFIER * 100) + "% increased Armor Toughness"));
        if (ModList.get().isLoaded("irons_spellbooks")) {
            tooltip.add(Component.m_237113_("§a+" + (int)(PALADIN_HOLY_SPELL_POWER_BASE_MODIFIER * 100) + "% Holy Spell Power"));
        }
        // Penalty constants are negative, so they are negated before printing: -0.1f becomes 10.
        tooltip.add(Component.m_237113_("§c" + (int)(-PALADIN_ATTACK_SPEED_BASE_MODIFIER * 100) + "% decreased Attack Speed"));
        tooltip.add(Component.m_237113_("§c" + (int)(-PALADIN_MOVEMENT_SPEED_BASE_MODIFIER * 100) + "% decreased Movement Speed"));
        // Gated on the combatroll mod id, while the modifier methods check whether the
        // roll-distance attribute resolves.
        if (ModList.get().isLoaded("combatroll")) {
            tooltip.add(Component.m_237113_("§c" + (int)(-PALADIN_ROLL_DISTANCE_BASE_MODIFIER * 100) + "% decreased Roll Distance"));
        }
    }

    /**
     * Same layout as addBaseShiftDownTooltip, filled from the empowered constants and with the
     * shorter trigger interval in the passive text.
     */
    private void addEmpoweredShiftDownTooltip(List<Component> tooltip) {
        // Passive section
        tooltip.add(Component.m_237113_("§b[Passive]"));
        tooltip.add(Component.m_237113_("§7- When your HP falls below 50%, cleanse all negative effects, gain Resistance I for 15s, and heal 20% max HP. Triggers once every 60s."));
        tooltip.add(Component.m_237113_(""));

        // Modifiers section
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a" + (int)(PALADIN_MAX_HEALTH_EMPOWERED_MODIFIER * 100) + "% increased Max Health"));
        tooltip.add(Component.m_237113_("§a" + (int)(PALADIN_ARMOR_EMPOWERED_MODIFIER * 100) + "% increased Armor"));
        tooltip.add(Component.m_237113_("§a" + (int)(PALADIN_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER * 100) + "% increased Armor Toughness"));
        if (ModList.get().isLoaded("irons_spellbooks")) {
            tooltip.add(Component.m_237113_("§a+" + (int)(PALADIN_HOLY_SPELL_POWER_EMPOWERED_MODIFIER * 100) + "% Holy Spell Power"));
        }
        tooltip.add(Component.m_237113_("§c" + (int)(-PALADIN_ATTACK_SPEED_EMPOWERED_MODIFIER * 100) + "% decreased Attack Speed"));
        tooltip.add(Component.m_237113_("§c" + (int)(-PALADIN_MOVEMENT_SPEED_EMPOWERED_MODIFIER * 100) + "% decreased Movement Speed"));
        if (ModList.get().isLoaded("combatroll")) {
            tooltip.add(Component.m_237113_("§c" + (int)(-PALADIN_ROLL_DISTANCE_EMPOWERED_MODIFIER * 100) + "% decreased Roll Distance"));
        }
    }

    /**
     * Mine and Slash values are cast to int without scaling, while the attack, movement and roll
     * penalties still come from the vanilla constants multiplied by 100.
     */
    private void addMnsBaseShiftDownTooltip(List<Component> tooltip) {
        // Passive section
        tooltip.add(Component.m_237113_("§b[Passive]"));
        tooltip.add(Component.m_237113_("§7- When your HP falls below 50%, cleanse all negative effects, gain +10% Damage Reduction for 15s, and heal 20% max HP. Triggers once every 90s."));
        tooltip.add(Component.m_237113_(""));

        // Modifiers section
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§7" + (int)MNS_PALADIN_HEALTH_BASE_MODIFIER + "% increased Max Health"));
        tooltip.add(Component.m_237113_("§a" + (int)MNS_PALADIN_ARMOR_BASE_MODIFIER + "% increased Armor"));
        tooltip.add(Component.m_237113_("§a" + (int)MNS_PALADIN_MAGIC_SHIELD_BASE_MODIFIER + "% increased Megic Shield"));
        tooltip.add(Component.m_237113_("§c" + (int)(-PALADIN_ATTACK_SPEED_EMPOWERED_MODIFIER * 100) + "% decreased Attack Speed"));
        tooltip.add(Component.m_237113_("§c" + (int)(-PALADIN_MOVEMENT_SPEED_EMPOWERED_MODIFIER * 100) + "% decreased Movement Speed"));
        // Dodge rating is stored negative, so -(-40.0f) prints 40.
        tooltip.add(Component.m_237113_("§c" + (int)(-MNS_PALADIN_DODGE_RATING_BASE_MODIFIER) + "% decreased Dodge Rating"));
        if (ModList.get().isLoaded("combatroll")) {
            tooltip.add(Component.m_237113_("§c" + (int)(-PALADIN_ROLL_DISTANCE_EMPOWERED_MODIFIER * 100) + "% decreased Roll Distance"));
        }
        tooltip.add(Component.m_237113_("§c15% less Level Experience Gain"));
    }

    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip) {
        // Passive section
        tooltip.add(Component.m_237113_("§b[Passive]"));
        tooltip.add(Component.m_237113_("§7- When your HP falls below 50%, cleanse all negative effects, gain +10% Damage Reduction for 15s, and heal 20% max HP. Triggers once every 60s."));
        tooltip.add(Component.m_237113_(""));

        // Modifiers section
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        // A single line covers both elemental and physical resistance and shows the value of the
        // elemental constant.
        tooltip.add(Component.m_237113_("§a+" + (int)MNS_PALADIN_ELEMENTAL_RESISTANCE_EMPOWERED_MODIFIER + "% Elemental and Physical Resistance"));
        tooltip.add(Component.m_237113_("§a" + (int)MNS_PALADIN_HEALTH_EMPOWERED_MODIFIER + "% increased Max Health"));
        tooltip.add(Component.m_237113_("§a" + (int)MNS_PALADIN_ARMOR_EMPOWERED_MODIFIER + "% increased Armor"));
        tooltip.add(Component.m_237113_("§a" + (int)MNS_PALADIN_MAGIC_SHIELD_EMPOWERED_MODIFIER + "% increased Megic Shield"));
        tooltip.add(Component.m_237113_("§c" + (int)(-PALADIN_ATTACK_SPEED_EMPOWERED_MODIFIER * 100) + "% decreased Attack Speed"));
        tooltip.add(Component.m_237113_("§c" + (int)(-PALADIN_MOVEMENT_SPEED_EMPOWERED_MODIFIER * 100) + "% decreased Movement Speed"));
        tooltip.add(Component.m_237113_("§c" + (int)(-MNS_PALADIN_DODGE_RATING_EMPOWERED_MODIFIER) + "% decreased Dodge Rating"));
        if (ModList.get().isLoaded("combatroll")) {
            tooltip.add(Component.m_237113_("§c" + (int)(-PALADIN_ROLL_DISTANCE_EMPOWERED_MODIFIER * 100) + "% decreased Roll Distance"));
        }
    }


    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // The slot identifier must be exactly "spirit"; any other curio slot is refused before the
        // entity is looked at.
        if (!"spirit".equals(slotContext.identifier())) {
            return false; // Ensure the item can only be equipped in the "spirit" slot
        }
        // Prevent equipping other spirit items if one is already equipped
        LivingEntity entity = slotContext.entity();
        // Non-player wearers are always refused. For a player, a spirit already tracked by
        // SpiritManager or a running CooldownManager cooldown blocks equipping, and onUnequip sets
        // that cooldown.
        if (entity instanceof Player player) {

            if (SpiritManager.hasSpirit(player)) {
                return false; // The entity already has a spirit
            } else if(!CooldownManager.isOffCooldown(player)){
                    return false;
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        // Removal is never blocked here; onUnequip decides whether taking the item off carries
        // penalties.
        return true;
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {

        // Precondition: the wearer is a Player, which canEquip enforces for this item.
        Player player = (Player) slotContext.entity();
        // Clears the empowering flag before SpiritManager records the spirit, so a later onUnequip
        // takes the normal penalty path unless the flag is set again.
        setEmpowering(player, false);
        SpiritManager.equipSpirit(player);

        // Adds the Mine and Slash stats for the "Paladin" type; onUnequip removes them on the
        // penalty path.
        MineAndSlashCurioHelper.addCurioStatWithThisType("Paladin", player);
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // While the wearer is marked as empowering, unequip returns at once and leaves the stats,
        // the SpiritManager entry and the cooldown untouched.
        if (slotContext.entity() instanceof Player wearer && isEmpowering(wearer)) return;
        LivingEntity player = slotContext.entity();

        // Server side only; the same flag guards the ServerLevel cast in curioTick.
        if (!player.m_9236_().f_46443_) {
            // With a cooldown still running, the method returns before any stat removal, map
            // cleanup, debuff or new cooldown.
            if (!CooldownManager.isOffCooldown(player)) {
                return;
            }

            MineAndSlashCurioHelper.removeCurioStatWithThisType("Paladin", (Player) player);

            UUID playerId = player.m_20148_();

            // Drops the damage-reduction start tick so the static map holds no entry for a player
            // who no longer wears the spirit.
            damageReductionStartMap.remove(playerId);

            // Three effects with durations of 100, 180 and 100 ticks and amplifiers 0, 99 and 2,
            // non-ambient and without visible particles.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));


            // 6000 ticks is 300 seconds at 20 ticks per second. canEquip refuses every spirit
            // until it ends, and another unequip during it returns early above.
            CooldownManager.setCooldown((Player) player, 6000);

            // Runs after the cooldown is set, so hasSpirit turns false again while the cooldown
            // still blocks a new equip.
            SpiritManager.unequipSpirit((Player) player);

            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        // Plays at volume 1.0 and pitch 1.0 when the item is equipped.
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0F, 1.0F);
    }

    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {

        // Ignores the incoming list and returns a new empty one, so this hook adds no attribute
        // lines; the stat text comes from m_7373_ instead.
        return new ArrayList<>();
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        LivingEntity livingEntity = slotContext.entity();

        if (livingEntity instanceof Player player) {
            // Client-side calls return at once; all state changes and the ServerLevel particle
            // cast later in this method depend on this.
            if (player.m_9236_().f_46443_) {
                return;
            }

            UUID playerId = player.m_20148_();
            // Level game time, used both to stamp the damage-reduction buff and to measure how old
            // it is.
            long currentTick = player.m_9236_().m_46467_();

            //remove paladinMnS damage reduction buff
            if (damageReductionStartMap.containsKey(playerId) && currentTick - damageReductionStartMap.get(playerId) >= COOLDOWN_TICKS / 4) {
                // The stat is removed on the first tick at least 300 ticks after its stamp:
                // stamped at 1000, it goes at 1300. This check runs before the registry lookup's
                // early return, so expiry does not depend on that lookup.
                MineAndSlashStatModifier.removePlayerStat(player, "paladinMnS_passive_dmg_reduction");
                damageReductionStartMap.remove(playerId);
            }

            double maxHealth = player.m_21233_();
            double currentHealth = player.m_21223_();
            // Ensure the active ability cooldown effect is defined
            MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);
            // Without the registered cooldown effect the passive cannot be limited, so the tick
            // ends without a trigger. Otherwise the trigger needs health at or below half of max
            // and no cooldown effect: 10 of 20 fires, 10.5 does not.
            if (activeAbilityCooldownEffect == null) {
                return;
            }

            // Activate the ability if the player is below 50% health and not currently on active ability cooldown
            if (currentHealth <= maxHealth * 0.5 && !player.m_21023_(activeAbilityCooldownEffect)) {

                // Cleanse all negative effects
                List<MobEffectInstance> effects = new ArrayList<>(player.m_21220_());
                // Iterates a copy because removing effects while looping over the live collection
                // would throw ConcurrentModificationException.
                for (MobEffectInstance effectInstance : effects) {
                    MobEffect effect = effectInstance.m_19544_();
                    if (!effect.m_19486_()) { // isBeneficial() returns false for negative effects
                        player.m_21195_(effect);
                    }
                }

                // Heal 20% of the max health
                if (ModList.get().isLoaded("mmorpg")) {
                    // Heals 20% of the Mine and Slash maximum, not of the vanilla value in
                    // maxHealth: a maximum of 500 restores 100.
                    float MnSHealth = MineAndSlashStatsHelper.getMaxHealth(player);
                    float healAmount = MnSHealth * 0.20f;
                    MineAndSlashResourceConsumer.restoreHealth(player, healAmount);
                    // Adds a flat 10 dmg_reduction under a fixed id and stamps the current tick; a
                    // later trigger overwrites the stamp and restarts the 300-tick window.
                    MineAndSlashStatModifier.addPlayerStat(player, "paladinMnS_passive_dmg_reduction", "dmg_reduction", 10.0f, "FLAT");
                    damageReductionStartMap.put(playerId, currentTick); // Track when the damage reduction started
                } else {
                    // Vanilla path: 20% of maxHealth, so a maximum of 20 restores 4. No map entry
                    // is made here, so the expiry check above never fires for this player.
                    float healAmount = (float) (maxHealth * 0.20);
                    player.m_5634_(healAmount);

                    // Apply Resistance effect for 15 seconds (300 ticks), level 0 (Resistance I)
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 300, 0, false, false));
                }

                // Determine the cooldown time based on whether the spirit is empowered
                int PALADIN_ABILITY_COOLDOWN_TICKS;
                // Read from the stack on each trigger, so the form at that moment picks 1200 or
                // 1800 ticks. The cooldown is applied as an effect with its icon shown (last
                // argument), and its presence alone keeps the trigger condition false until it
                // expires.
                if (isEmpowered(stack)) {
                    PALADIN_ABILITY_COOLDOWN_TICKS = EMPOWERED_PALADIN_ABILITY_COOLDOWN_TICKS;
                } else {
                    PALADIN_ABILITY_COOLDOWN_TICKS = BASE_PALADIN_ABILITY_COOLDOWN_TICKS;
                }

                // Set the cooldown
                player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, PALADIN_ABILITY_COOLDOWN_TICKS, 0, false, false, true));

                // Play sound effect
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0F, 1.2F);

                // Spawn particle effects on the server side
                ((ServerLevel) player.m_9236_()).m_8767_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 20, 0.5, 0.75, 0.5, 0.1);
            }
            return;
        }
    }
}
