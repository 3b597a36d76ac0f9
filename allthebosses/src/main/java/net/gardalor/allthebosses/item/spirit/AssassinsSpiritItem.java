/*
 * Implements a spirit curio that changes a player's attributes while worn and grants the Phantom
 * Edge ability. activateAbility starts the ability: it puts a cooldown effect on the player,
 * records an end tick in abilityExpirationMap, applies an effect and a speed modifier, and syncs a
 * 120-tick bar to the client. Forge damage events read that map. A melee hit during the ability
 * queues an area burst in delayedActionMap, and taking damage cancels the ability. The curio tick
 * handler consumes both static maps, which are shared by every instance and keyed by player UUID,
 * and equip and unequip hooks enforce the spirit slot and a cooldown.
 */
package net.gardalor.allthebosses.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.gardalor.allthebosses.client.SyncAbilityBarPacket;
import net.gardalor.allthebosses.cooldown.CooldownManager;
import net.gardalor.allthebosses.item.spirit.ForWizardsSpirit.ModMessages;
import net.gardalor.allthebosses.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashDamageHelper;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.allthebosses.utils.AttributeUtils;
import net.gardalor.allthebosses.utils.ModReferences;
import net.gardalor.allthebosses.utils.SpiritEmpowermentHandler;
import net.gardalor.allthebosses.utils.SpiritManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

/**
 * Both the base and the empowered form share the tick logic, the ability and the event handlers,
 * and differ only in attribute modifiers, tooltip text and burst damage multiplier.
 */
public class AssassinsSpiritItem extends BaseSpiritCurioItem {
    private static final Random RANDOM = new Random();
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The activation sound is chosen once in the constructor. It can be null if the registry
     * lookup finds nothing, and activateAbility then plays no sound.
     */
    private SoundEvent AssassinActivateAbility;

    // Ability management
    public static final Map<UUID, Long> abilityExpirationMap = new ConcurrentHashMap<>();
    /**
     * Holds the tick at which the pending AOE burst fires for a player. An entry is consumed in
     * onBaseTick, so it waits until the curio ticks again for that player, or dropped at unequip.
     */
    public static final Map<UUID, Long> delayedActionMap = new ConcurrentHashMap<>();

    // Constants
    private static final int ASSASSINS_ABILITY_COOLDOWN_TICKS = 20 * 32;
    /**
     * This ID and SPEED_BOOST_ID are generated each time the class loads. Modifiers added under
     * them in one session are matched only by IDs from that same session.
     */
    private static final UUID DAMAGE_BOOST_ID = UUID.randomUUID();
    private static final UUID SPEED_BOOST_ID = UUID.randomUUID();
    /**
     * Scales the burst damage: 1x for the base spirit and 2x when SpiritEmpowermentHandler reports
     * the current spirit as empowered. For example, 8 attack damage gives a 16-damage burst when
     * empowered.
     */
    private static final float BASE_SKILL_DAMAGE_MULTIPLIER = 1F;
    private static final float EMPOWERED_SKILL_DAMAGE_MULTIPLIER = 2F;

    // Spirit modifiers - Base values
    private static final float ASSASSINS_MOVEMENT_SPEED_BASE_MODIFIER = 0.05f;
    /**
     * With ADDITION this adds one roll. The percentage fields below use MULTIPLY_TOTAL, so a value
     * of -0.3 scales the stat by 0.7.
     */
    private static final float ASSASSINS_ROLL_COUNT_BASE_MODIFIER = 1f;
    private static final float ASSASSINS_MAX_HEALTH_BASE_MODIFIER = -0.3f;
    private static final float ASSASSINS_ARMOR_BASE_MODIFIER = -0.3f;
    private static final float ASSASSINS_DODGE_CHANCE_BASE_MODIFIER = .1f;

    // Spirit modifiers - Empowered values
    private static final float ASSASSINS_MOVEMENT_SPEED_EMPOWERED_MODIFIER = .1f;
    private static final float ASSASSINS_ROLL_COUNT_EMPOWERED_MODIFIER = 1f;
    private static final float ASSASSINS_MAX_HEALTH_EMPOWERED_MODIFIER = -0.3f;
    private static final float ASSASSINS_ARMOR_EMPOWERED_MODIFIER = -.3f;
    private static final float ASSASSINS_DODGE_CHANCE_EMPOWERED_MODIFIER = 0.15f;

    // MNS Integration - Base modifiers
    public static final float MNS_ASSASSINS_CRITICAL_HIT_BASE_MODIFIER = 7f;
    /**
     * These are Mine and Slash stat amounts. Nothing in this class reads them, and the MNS
     * tooltips show the same numbers as text.
     */
    public static final float MNS_ASSASSINS_DODGE_RATING_BASE_MODIFIER = 10f;
    public static final float MNS_ASSASSINS_ARMOR_BASE_MODIFIER = -30f;
    public static final float MNS_ASSASSINS_HEALTH_BASE_MODIFIER = -30f;

    // MNS Integration - Empowered modifiers
    public static final float MNS_ASSASSINS_CRITICAL_HIT_EMPOWERED_MODIFIER = 10f;
    public static final float MNS_ASSASSINS_DODGE_RATING_EMPOWERED_MODIFIER = 20f;
    public static final float MNS_ASSASSINS_ARMOR_EMPOWERED_MODIFIER = -30f;
    public static final float MNS_ASSASSINS_HEALTH_EMPOWERED_MODIFIER = -30f;

    public AssassinsSpiritItem(Item.Properties properties) {
        super(properties);
        MinecraftForge.EVENT_BUS.register(this);

        // Uses a sound from the spellbook mod when that mod is present, and otherwise falls back
        // to a vanilla sound event.
        if (ModList.get().isLoaded("irons_spellbooks")) {
            AssassinActivateAbility = ForgeRegistries.SOUND_EVENTS.getValue(
                ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "dark_spell_02")
            );
        } else {
            AssassinActivateAbility = SoundEvents.f_11860_;
        }
    }

    @Override
    protected String getSpiritTypeName() {
        return "Assassin";
    }

    /**
     * Builds a fresh modifier set on each call, and the uuid argument is not used. Movement speed
     * is always included. Roll count is added only when the combatroll attribute resolves. Health,
     * dodge and armor are added only when the "mmorpg" mod is absent, because with Mine and Slash
     * present those stats are covered by the curio stat that onEquip adds.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        // Either attribute may be null when its mod is not installed, and every put below that
        // uses one is guarded by a null check.
        Attribute RollCount = AttributeUtils.getAttributeOrNull("combatroll", "count");
        Attribute DodgeChance = AttributeUtils.getAttributeOrNull("attributeslib", "dodge_chance");

        // Movement Speed
        modifiers.put(Attributes.f_22279_, new AttributeModifier(
            ModReferences.MOVEMENT_SPEED,
            "Spirit Modifier",
            ASSASSINS_MOVEMENT_SPEED_BASE_MODIFIER,
            AttributeModifier.Operation.MULTIPLY_TOTAL
        ));

        // Roll Count
        if (RollCount != null) {
            // The ModReferences IDs are shared by the base and empowered sets, so the two forms
            // replace each other's modifiers instead of stacking.
            modifiers.put(RollCount, new AttributeModifier(
                ModReferences.ROLL_COUNT,
                "Spirit Modifier",
                ASSASSINS_ROLL_COUNT_BASE_MODIFIER,
                AttributeModifier.Operation.ADDITION
            ));
        }

        // Non-MNS specific modifiers
        if (!ModList.get().isLoaded("mmorpg")) {
            // -0.3 with MULTIPLY_TOTAL means the final max health is multiplied by 0.7. For
            // example, 20 health becomes 14.
            modifiers.put(Attributes.f_22276_, new AttributeModifier(
                ModReferences.HEALTH_BOOST,
                "Spirit Modifier",
                ASSASSINS_MAX_HEALTH_BASE_MODIFIER,
                AttributeModifier.Operation.MULTIPLY_TOTAL
            ));

            if (DodgeChance != null) {
                modifiers.put(DodgeChance, new AttributeModifier(
                    ModReferences.DODGE_CHANCE,
                    "Spirit Modifier",
                    ASSASSINS_DODGE_CHANCE_BASE_MODIFIER,
                    AttributeModifier.Operation.ADDITION
                ));
            }

            // Armor uses the same scaling, so 10 armor becomes 7.
            modifiers.put(Attributes.f_22284_, new AttributeModifier(
                ModReferences.ARMOR,
                "Spirit Modifier",
                ASSASSINS_ARMOR_BASE_MODIFIER,
                AttributeModifier.Operation.MULTIPLY_TOTAL
            ));
        }

        return modifiers;
    }

    /**
     * Has the same structure and guards as getBaseModifiers. Only the speed (+10%) and dodge
     * (+0.15) amounts and the modifier name differ, so the guards and ModReferences IDs must stay
     * in step with the base method.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        Attribute RollCount = AttributeUtils.getAttributeOrNull("combatroll", "count");
        Attribute DodgeChance = AttributeUtils.getAttributeOrNull("attributeslib", "dodge_chance");

        // Movement Speed
        modifiers.put(Attributes.f_22279_, new AttributeModifier(
            ModReferences.MOVEMENT_SPEED,
            "Empowered Spirit Modifier",
            ASSASSINS_MOVEMENT_SPEED_EMPOWERED_MODIFIER,
            AttributeModifier.Operation.MULTIPLY_TOTAL
        ));

        // Roll Count
        if (RollCount != null) {
            modifiers.put(RollCount, new AttributeModifier(
                ModReferences.ROLL_COUNT,
                "Empowered Spirit Modifier",
                ASSASSINS_ROLL_COUNT_EMPOWERED_MODIFIER,
                AttributeModifier.Operation.ADDITION
            ));
        }

        // Non-MNS specific modifiers
        if (!ModList.get().isLoaded("mmorpg")) {
            modifiers.put(Attributes.f_22276_, new AttributeModifier(
                ModReferences.HEALTH_BOOST,
                "Empowered Spirit Modifier",
                ASSASSINS_MAX_HEALTH_EMPOWERED_MODIFIER,
                AttributeModifier.Operation.MULTIPLY_TOTAL
            ));

            if (DodgeChance != null) {
                modifiers.put(DodgeChance, new AttributeModifier(
                    ModReferences.DODGE_CHANCE,
                    "Empowered Spirit Modifier",
                    ASSASSINS_DODGE_CHANCE_EMPOWERED_MODIFIER,
                    AttributeModifier.Operation.ADDITION
                ));
            }

            modifiers.put(Attributes.f_22284_, new AttributeModifier(
                ModReferences.ARMOR,
                "Empowered Spirit Modifier",
                ASSASSINS_ARMOR_EMPOWERED_MODIFIER,
                AttributeModifier.Operation.MULTIPLY_TOTAL
            ));
        }

        return modifiers;
    }

    /**
     * Runs for each curio tick of a wearer who is a player. It fires any queued burst whose tick
     * has come, then ends Phantom Edge once its end tick passes. Both checks use >=, so a tick
     * that is skipped still triggers them later.
     */
    @Override
    protected void onBaseTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player)) {
            return;
        }

        // The UUID keys both static maps, so the state follows the player rather than the stack.
        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();

        // Handle delayed actions
        if (delayedActionMap.containsKey(playerId)) {
            // The value is read after containsKey, and only the owning player's tick removes the
            // entry, so the get finds the value.
            long targetTick = delayedActionMap.get(playerId);
            // A hit at tick 1000 schedules tick 1004. The burst then fires on the first curio tick
            // at or after 1004.
            if (currentTick >= targetTick) {
                try {
                    // A failing burst is logged and the entry is still removed below, so each
                    // scheduled burst runs at most once.
                    ActivateAssassinAOEDamageAbility(player);
                } catch (Exception e) {
                    LOGGER.error("Assassin's area burst failed", e);
                }
                delayedActionMap.remove(playerId);
            }
        }

        // Handle ability expiration
        if (abilityExpirationMap.containsKey(playerId)) {
            long expirationTick = abilityExpirationMap.get(playerId);
            // The end tick is 120 ticks after activation. Reaching it removes the speed modifier
            // and the effect and forgets the entry, so a later hit no longer counts as
            // ability-empowered.
            if (currentTick >= expirationTick) {
                removeAbilityEffects(player);
                abilityExpirationMap.remove(playerId);
            }
        }
    }

    /**
     * Empowered wearers get the same delayed-burst and expiry handling. The empowered difference
     * inside the burst comes from SpiritEmpowermentHandler, not from this hook.
     */
    @Override
    protected void onEmpoweredTick(SlotContext slotContext, ItemStack stack) {
        // Reuse base tick logic for empowered mode
        onBaseTick(slotContext, stack);
    }

    /**
     * Adds the spirit form line first, then one of four detail blocks chosen by the empowered
     * state and whether "mmorpg" is loaded. The details are shown only while Screen.m_96638_
     * holds, which is the case the "Hold [Shift]" hint prompts for.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        boolean empowered = isEmpowered(stack);
        boolean mmorpgLoaded = ModList.get().isLoaded("mmorpg");

        // Use base class method for spirit form display
        addSpiritFormTooltip(tooltip, empowered);

        if (Screen.m_96638_()) {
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

    /**
     * The text is fixed and is not computed from the constants. The 32s, 6-second and +15% lines
     * mirror ASSASSINS_ABILITY_COOLDOWN_TICKS, the 120-tick duration and the speedBoost amount, so
     * they must be edited together.
     */
    private void addBaseShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§b[Phantom Edge]"));
        tooltip.add(Component.m_237113_("§7Enter stealth, gaining §aInvisibility §7and §aBonus Movement Speed§7."));
        tooltip.add(Component.m_237113_("§7Your next melee hit deals additional AOE damage."));
        tooltip.add(Component.m_237113_("§7Effect lasts 6 seconds until you hit or get hit."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Bonus Movement Speed :§7 +15%"));
        tooltip.add(Component.m_237113_("§9AOE Damage : §7100% of your Attack Damage"));
        tooltip.add(Component.m_237113_("§9AOE Radius : §73 blocks"));
        tooltip.add(Component.m_237113_("§9Cooldown :§7 32s"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a5% increased Movement Speed"));
        tooltip.add(Component.m_237113_("§a+10% Dodge Chance"));
        // The roll line appears only when combatroll is installed, which matches when
        // getBaseModifiers can resolve that attribute.
        if (ModList.get().isLoaded("combatroll")) {
            tooltip.add(Component.m_237113_("§a+1 Roll Count"));
        }
        tooltip.add(Component.m_237113_("§c30% decreased Max Health"));
        tooltip.add(Component.m_237113_("§c30% decreased Armor"));
    }

    private void addEmpoweredShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§b[Phantom Edge]"));
        tooltip.add(Component.m_237113_("§7Enter stealth, gaining §aInvisibility §7and §aBonus Movement Speed§7."));
        tooltip.add(Component.m_237113_("§7Your next melee hit deals additional AOE damage."));
        tooltip.add(Component.m_237113_("§7Effect lasts 6 seconds until you hit or get hit."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Bonus Movement Speed :§7 +15%"));
        tooltip.add(Component.m_237113_("§9AOE Damage : §7200% of your Attack Damage"));
        tooltip.add(Component.m_237113_("§9AOE Radius : §73 blocks"));
        tooltip.add(Component.m_237113_("§9Cooldown :§7 32s"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a10% increased Movement Speed"));
        tooltip.add(Component.m_237113_("§a+15% Dodge Chance"));
        if (ModList.get().isLoaded("combatroll")) {
            tooltip.add(Component.m_237113_("§a+1 Roll Count"));
        }
        tooltip.add(Component.m_237113_("§c30% decreased Max Health"));
        tooltip.add(Component.m_237113_("§c30% decreased Armor"));
    }

    /**
     * The Mine and Slash variant describes weapon damage rather than attack damage, because
     * ActivateAssassinAOEDamageAbility switches its damage source when "mmorpg" is loaded.
     */
    private void addMnsBaseShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§b[Phantom Edge]"));
        tooltip.add(Component.m_237113_("§7Enter stealth, gaining §aInvisibility §7and §aBonus Movement Speed§7."));
        tooltip.add(Component.m_237113_("§7Your next melee hit deals additional AOE damage with §c100%§7 Crit Chance."));
        tooltip.add(Component.m_237113_("§7Effect lasts 6 seconds until you hit or get hit."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Bonus Movement Speed :§7 +15%"));
        tooltip.add(Component.m_237113_("§9AOE Damage : §7100% of your Weapon Damage"));
        tooltip.add(Component.m_237113_("§9AOE Radius : §73 blocks"));
        tooltip.add(Component.m_237113_("§9Cooldown :§7 32s"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a5% increased Movement Speed"));
        tooltip.add(Component.m_237113_("§a10% increased Dodge Rating"));
        tooltip.add(Component.m_237113_("§a7% increased Critical Chance"));
        if (ModList.get().isLoaded("combatroll")) {
            tooltip.add(Component.m_237113_("§a+1 Roll Count"));
        }
        tooltip.add(Component.m_237113_("§c30% decreased Max Health"));
        tooltip.add(Component.m_237113_("§c30% decreased Armor"));
        tooltip.add(Component.m_237113_("§c15% less Level Experience Gain"));
    }

    /**
     * The empowered MNS text uses 200%, which matches EMPOWERED_SKILL_DAMAGE_MULTIPLIER.
     */
    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§b[Phantom Edge]"));
        tooltip.add(Component.m_237113_("§7Enter stealth, gaining §aInvisibility §7and §aBonus Movement Speed§7."));
        tooltip.add(Component.m_237113_("§7Your next melee hit deals additional AOE damage with §c100%§7 Crit Chance."));
        tooltip.add(Component.m_237113_("§7Effect lasts 6 seconds until you hit or get hit."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Bonus Movement Speed :§7 +15%"));
        tooltip.add(Component.m_237113_("§9AOE Damage : §7200% of your Weapon Damage"));
        tooltip.add(Component.m_237113_("§9AOE Radius : §73 blocks"));
        tooltip.add(Component.m_237113_("§9Cooldown :§7 32s"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a10% increased Movement Speed"));
        tooltip.add(Component.m_237113_("§a20% increased Dodge Rating"));
        tooltip.add(Component.m_237113_("§a10% increased Critical Chance"));
        if (ModList.get().isLoaded("combatroll")) {
            tooltip.add(Component.m_237113_("§a+1 Roll Count"));
        }
        tooltip.add(Component.m_237113_("§c30% decreased Max Health"));
        tooltip.add(Component.m_237113_("§c30% decreased Armor"));
    }

    /**
     * Entry point of Phantom Edge. It checks the cooldown effect, applies it, records the end
     * tick, syncs the ability bar, then plays feedback and grants the effect and the speed
     * modifier. Everything after the cooldown check assumes a server level and a ServerPlayer,
     * which the casts below rely on.
     */
    public void activateAbility(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }

        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();

        // Check cooldown
        MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(
            ModReferences.ActiveAbilityCooldownEffect
        );

        // If the cooldown effect is not registered, the ability does nothing at all, because
        // without it there would be no way to limit reuse.
        if (activeAbilityCooldownEffect == null) {
            return;
        }

        if (player.m_21023_(activeAbilityCooldownEffect)) {
            // The effect is known to be present from the check above. Integer division truncates,
            // so 639 remaining ticks shows 31 seconds.
            int remainingTicks = Objects.requireNonNull(player.m_21124_(activeAbilityCooldownEffect)).m_19557_();
            int remainingSeconds = remainingTicks / 20;
            player.m_5661_(Component.m_237110_("spirit.ability.cooldown.not.ready", remainingSeconds), true);
            return;
        }

        // 20 * 32 = 640 ticks, which is 32 seconds. The cooldown's length and progress are carried
        // by this effect on the player, not by any field of this class.
        player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, ASSASSINS_ABILITY_COOLDOWN_TICKS, 0, false, false, true));

        // 120 ticks is 6 seconds, the same duration used for the packet and the effect below. All
        // three must change together.
        abilityExpirationMap.put(playerId, currentTick + 120);

        // Sends the 120-tick duration to this player's client only, so the ability bar there
        // matches the server-side expiry.
        ModMessages.sendToClient(new SyncAbilityBarPacket(120, 0, 0, 0, 0, 0),
            PacketDistributor.PLAYER.with(() -> (ServerPlayer) player));

        // With MULTIPLY_TOTAL, 0.15 multiplies final movement speed by 1.15. removeAbilityEffects
        // later finds it again by SPEED_BOOST_ID.
        AttributeModifier speedBoost = new AttributeModifier(
            SPEED_BOOST_ID,
            "assassins_speed_boost",
            0.15,
            AttributeModifier.Operation.MULTIPLY_TOTAL
        );

        if (AssassinActivateAbility != null) {
            player.m_9236_().m_6263_(null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                AssassinActivateAbility, SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        ((ServerLevel) player.m_9236_()).m_8767_(ParticleTypes.f_123762_,
            player.m_20185_(),
            player.m_20186_() + 1,
            player.m_20189_(),
            20, 0.5, 0.75, 0.5, 0.1);

        // Lasts 120 ticks at amplifier 1. removeAbilityEffects also removes this same effect when
        // the ability ends early.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 120, 1, false, false));

        // The attribute instance may be absent, and then only the speed boost is skipped.
        if (player.m_21051_(Attributes.f_22279_) != null) {
            player.m_21051_(Attributes.f_22279_).m_22118_(speedBoost);
        }
    }

    /**
     * Triggers the burst when the player lands a hit during the ability. The expiry entry is
     * removed here, before the burst runs four ticks later, so the burst's own hits find no entry
     * and cannot queue another burst.
     */
    @SubscribeEvent
    public void onPlayerDealDamage(LivingHurtEvent event) {
        // The attacker is read from the source's causing entity, so damage caused by another
        // player also passes this check.
        if (!(event.getSource().m_7639_() instanceof Player player)) {
            return;
        }

        // Only sources whose m_19385_ value is "player" count. Other damage the player causes does
        // not consume the stealth.
        if (!"player".equals(event.getSource().m_19385_())) {
            return;
        }

        UUID playerId = player.m_20148_();

        if (!abilityExpirationMap.containsKey(playerId)) {
            return;
        }

        long currentTick = player.m_9236_().m_46467_();
        long expirationTick = abilityExpirationMap.get(playerId);

        // An entry whose tick has passed but has not yet been cleared by onBaseTick is ignored, so
        // an expired ability never starts a burst.
        if (currentTick < expirationTick) {
            removeAbilityEffects(player);

            // The burst is delayed four ticks instead of running inside this event, and onBaseTick
            // carries it out.
            long delayThisTick = player.m_9236_().m_46467_() + 4;
            delayedActionMap.put(playerId, delayThisTick);
            abilityExpirationMap.remove(playerId);

            player.m_9236_().m_6263_(null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_11667_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    /**
     * Ends the ability early when the wearer is hurt. It clears the entry without queuing a burst
     * and reports the interruption on the action bar.
     */
    @SubscribeEvent
    public void onPlayerTakeDamage(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        UUID playerId = player.m_20148_();

        // Players who are not in Phantom Edge return here, so ordinary damage costs one map
        // lookup.
        if (!abilityExpirationMap.containsKey(playerId)) {
            return;
        }

        long currentTick = player.m_9236_().m_46467_();
        long expirationTick = abilityExpirationMap.get(playerId);

        if (currentTick < expirationTick) {
            removeAbilityEffects(player);
            abilityExpirationMap.remove(playerId);

            player.m_9236_().m_6263_(null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0F, 1.0F);

            player.m_5661_(Component.m_237115_("assassins_spirit.ability.get.interrupted"), true);
        }
    }

    /**
     * Forgets the ability end tick when a player leaves. A burst already queued in
     * delayedActionMap stays until that player's curio ticks again or the curio is unequipped.
     */
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        UUID playerId = player.m_20148_();
        abilityExpirationMap.remove(playerId);
    }

    /**
     * If an expired entry exists at login, it removes the leftover speed modifier and effect and
     * drops the entry, the same cleanup onBaseTick would do.
     */
    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();

        if (abilityExpirationMap.containsKey(playerId)) {
            long expirationTick = abilityExpirationMap.get(playerId);

            if (currentTick >= expirationTick) {
                removeAbilityEffects(player);
                abilityExpirationMap.remove(playerId);
            }
        }
    }

    /**
     * Removes modifiers by fixed ID, and the effect by type, so it is harmless to call when they
     * are absent. It is called from expiry, hits, login and unequip. It always plays a sound, even
     * when nothing was active.
     */
    private void removeAbilityEffects(Player player) {
        if (player.m_21051_(Attributes.f_22281_) != null) {
            player.m_21051_(Attributes.f_22281_).m_22120_(DAMAGE_BOOST_ID);
        }

        if (player.m_21051_(Attributes.f_22279_) != null) {
            player.m_21051_(Attributes.f_22279_).m_22120_(SPEED_BOOST_ID);
        }

        // Removes the same effect type that activateAbility applied.
        player.m_21195_(MobEffects.f_19609_);

        player.m_9236_().m_6263_(null,
            player.m_20185_(),
            player.m_20186_(),
            player.m_20189_(),
            SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Allows equipping only into the "spirit" slot, only by a player, and only when SpiritManager
     * reports no spirit and CooldownManager reports the cooldown finished. Any other wearer is
     * refused.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        if (!"spirit".equals(slotContext.identifier())) {
            return false;
        }

        if (slotContext.entity() instanceof Player player) {
            // Limits a player to one spirit at a time across all spirit types tracked by
            // SpiritManager.
            if (SpiritManager.hasSpirit(player)) {
                return false;
            }
            if (!CooldownManager.isOffCooldown(player)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the empowering flag, registers the spirit with SpiritManager, then adds the Mine and
     * Slash curio stat for "Assassin". The cast assumes the wearer is a player, which canEquip
     * already requires.
     */
    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        Player player = (Player) slotContext.entity();
        setEmpowering(player, false);
        SpiritManager.equipSpirit(player);
        MineAndSlashCurioHelper.addCurioStatWithThisType(this.getSpiritTypeName(), player);
    }

    /**
     * Removal carries a penalty. It removes the MNS stat, applies three effects, starts a
     * CooldownManager cooldown, unregisters the spirit and wipes both ability maps. All of this is
     * skipped while empowering, on the client, or while the cooldown is still running.
     */
    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // An unequip during an empowering swap leaves the spirit, the maps and the cooldown
        // untouched.
        if (slotContext.entity() instanceof Player wearer && isEmpowering(wearer)) return;
        LivingEntity entity = slotContext.entity();

        if (entity.m_9236_().f_46443_) {
            return;
        }

        if (entity instanceof Player player) {
            // If the cooldown is still running, none of the cleanup below happens.
            if (!CooldownManager.isOffCooldown(player)) {
                return;
            }

            MineAndSlashCurioHelper.removeCurioStatWithThisType(this.getSpiritTypeName(), player);

            // Three effects: 100 ticks at amplifier 0, 180 ticks at amplifier 99, and 100 ticks at
            // amplifier 2. The high amplifier makes the middle one as strong as possible for its 9
            // seconds.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));

            // 100 * 60 = 6000 is passed to CooldownManager. canEquip checks the same manager, so
            // no spirit can be equipped until it reports the cooldown finished.
            CooldownManager.setCooldown(player, 100 * 60);
            SpiritManager.unequipSpirit(player);
            // Clearing both maps here means a burst or expiry queued before removal cannot fire
            // after the curio is gone, since onBaseTick no longer runs for this player.
            removeAbilityEffects(player);
            abilityExpirationMap.remove(player.m_20148_());
            delayedActionMap.remove(player.m_20148_());

            entity.m_9236_().m_6263_(null,
                entity.m_20185_(),
                entity.m_20186_(),
                entity.m_20189_(),
                SoundEvents.f_12557_, SoundSource.PLAYERS, 1f, 1f);
        }
    }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0F, 1.0F);
    }

    /**
     * Returns a new empty list instead of the incoming one, so no generic attribute lines are
     * shown. The shift tooltips describe the modifiers instead.
     */
    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        return new ArrayList<>();
    }

    /**
     * Works out the burst damage as attack damage times the 1x or 2x multiplier, with a 3-block
     * radius. When "mmorpg" is loaded, the weapon_damage stat replaces attack damage, so 50 weapon
     * damage gives 100 when empowered.
     */
    private static void ActivateAssassinAOEDamageAbility(Player player) {
        double radius = 3.0;

        Attribute Generic_attack_damage = AttributeUtils.getAttributeOrNull(
            "minecraft",
            "generic.attack_damage"
        );

        float damageMultiplier = BASE_SKILL_DAMAGE_MULTIPLIER;
        if (SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player)) {
            damageMultiplier = EMPOWERED_SKILL_DAMAGE_MULTIPLIER;
        }

        // Computed even when Mine and Slash is loaded, in which case the result is overwritten
        // just below.
        float AbilityDamage = (float) player.m_21133_(Generic_attack_damage) * damageMultiplier;

        if (ModList.get().isLoaded("mmorpg")) {
            float player_weapon_damage = MineAndSlashStatsHelper.getStatValue(player, "weapon_damage");
            AbilityDamage = player_weapon_damage * damageMultiplier;
        }

        AssassinAOEDamage(player, radius, AbilityDamage);
    }

    /**
     * Plays the area effects, then damages each qualifying target in range and marks it with
     * particles. It is public and static, so it can be called with any radius and damage and does
     * not need the ability state.
     */
    public static void AssassinAOEDamage(Player player, double radius, float baseDamage) {
        if (player.m_9236_().f_46443_) {
            return;
        }

        // The effects play even when no targets are found.
        playAOEEffects(player, radius);

        // Searches the player's bounding box expanded by radius. It excludes the caster, every
        // other player, and entities that fail the m_6084_ or m_7307_ checks against the caster.
        List<LivingEntity> nearbyEntities = player.m_9236_().m_6443_(
            LivingEntity.class,
            player.m_20191_().m_82400_(radius),
            entity -> entity != player &&
                entity.m_6084_() &&
                !entity.m_7307_(player) &&
                !(entity instanceof Player)
        );

        // Each target takes the full baseDamage, with no falloff by distance or by how many
        // targets there are.
        for (LivingEntity target : nearbyEntities) {
            applyDamage(player, target, baseDamage);

            // Use the level's server-side particle method
            ((ServerLevel) player.m_9236_()).m_8767_(
                ParticleTypes.f_123808_,
                target.m_20185_(),
                target.m_20186_() + target.m_20206_() / 2,
                target.m_20189_(),
                15, 0.5, 0.5, 0.5, 0.1
            );
        }
    }

    /**
     * Plays one sound, four particle rings and a small particle puff at the caster's position.
     * These are only visual and change no game state.
     */
    private static void playAOEEffects(Player player, double radius) {
        ServerLevel level = (ServerLevel) player.m_9236_();

        level.m_6263_(
            null,
            player.m_20185_(),
            player.m_20186_(),
            player.m_20189_(),
            SoundEvents.f_12561_,
            SoundSource.PLAYERS,
            1.0F,
            1.0F
        );

        // The rings sit at 0.9, 0.7 and 0.4 of the radius. With radius 3 that is 2.7, 2.1, 1.2 and
        // 1.2 blocks, and the two inner rings share a radius but use different particles and
        // counts.
        createPerfectCircle(level, (ServerPlayer) player, ParticleTypes.f_123797_, 50, radius * 0.9, 0.5);
        createPerfectCircle(level, (ServerPlayer) player, ParticleTypes.f_123808_, 25, radius * 0.7, 0.5);
        createPerfectCircle(level, (ServerPlayer) player, ParticleTypes.f_123797_, 25, radius * 0.4, 0.5);
        createPerfectCircle(level, (ServerPlayer) player, ParticleTypes.f_123808_, 50, radius * 0.4, 0.5);

        // Three particles at chest height with horizontal spread and zero speed.
        level.m_8767_(
            ParticleTypes.f_123766_,
            player.m_20185_(),
            player.m_20186_() + 1,
            player.m_20189_(),
            3, 0.5, 0.1, 0.5, 0.0
        );
    }

    /**
     * With Mine and Slash loaded, damage goes through MineAndSlashDamageHelper. Otherwise it uses
     * a vanilla damage source attributed to the attacker. Any exception from either path falls
     * back to the vanilla hit.
     */
    private static void applyDamage(Player attacker, LivingEntity target, float baseDamage) {
        try {
            if (ModList.get().isLoaded("mmorpg")) {
                applyMnSDamage(attacker, target, baseDamage);
            } else {
                // Sets the target's f_19802_ to zero right before damaging it, so this hit is not
                // blocked by timing from the triggering melee hit.
                target.f_19802_ = 0;
                target.m_6469_(attacker.m_269291_().m_269075_(attacker), baseDamage);
            }
        } catch (Exception e) {
            // The fallback repeats the vanilla path, so a failure in the Mine and Slash helper
            // still leaves the target damaged.
            target.f_19802_ = 0;
            target.m_6469_(attacker.m_269291_().m_269075_(attacker), baseDamage);
        }
    }

    /**
     * Delegates to the helper's crit, unreduced damage call. The MNS tooltip shows this as 100%
     * crit chance.
     */
    private static void applyMnSDamage(Player attacker, LivingEntity target, float baseDamage) {
        MineAndSlashDamageHelper.dealCritUnreducedDamage(attacker, target, baseDamage);
    }

    /**
     * Places particleCount particles evenly around a horizontal circle centred on the player. With
     * 50 particles the step is 2π/50 radians, about 7.2 degrees.
     */
    private static void createPerfectCircle(ServerLevel level, ServerPlayer player, SimpleParticleType particleType, int particleCount, double radius, double yRandomness) {
        double centerX = player.m_20185_();
        double centerY = player.m_20186_();
        double centerZ = player.m_20189_();

        for (int i = 0; i < particleCount; i++) {
            // i / particleCount runs from 0 up to just below 1, so the last particle does not
            // overlap the first at angle 2π.
            double angleMulti = (double) i / particleCount;
            double angle = angleMulti * Math.PI * 2;

            double x = centerX + Math.cos(angle) * radius;
            double z = centerZ + Math.sin(angle) * radius;
            // Height is the player's feet plus 0.5, jittered by up to ±yRandomness/2. With 0.5
            // that is between 0.25 and 0.75 above the feet.
            double y = centerY + 0.5 + (Math.random() - 0.5) * yRandomness;

            // Count 1 with zero spread and speed places each particle exactly at the computed
            // point.
            level.m_8767_(particleType, x, y, z, 1, 0, 0, 0, 0);
        }
    }
}
