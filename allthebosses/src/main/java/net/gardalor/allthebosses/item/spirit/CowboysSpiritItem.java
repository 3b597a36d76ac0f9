/*
 * Runs a curio spirit whose keybound ability is a server-side timed reaction test. A well-timed
 * second press grants temporary projectile buffs that scale with reaction speed. activateAbility
 * starts the test, puts the ability on cooldown and applies a slow, and it records the activation
 * tick and the cue tick in static UUID-keyed maps. curioTick plays the cue on that tick, fails the
 * test 27 ticks later and ends granted buffs when their expiry tick arrives. QuickTimeEventPressed
 * judges the second press, while the two LivingHurtEvent handlers and CowboysOnPlayerMount cancel
 * a pending test; the ending paths call CowboysRemoveAbilityEffects, which strips ability
 * modifiers by fixed ids.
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
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.gardalor.allthebosses.client.DarknessEffectPacket;
import net.gardalor.allthebosses.cooldown.CooldownManager;
import net.gardalor.allthebosses.item.spirit.ForWizardsSpirit.ModMessages;
import net.gardalor.allthebosses.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashStatModifier;
import net.gardalor.allthebosses.utils.AttributeUtils;
import net.gardalor.allthebosses.utils.ModReferences;
import net.gardalor.allthebosses.utils.SpiritEmpowermentHandler;
import net.gardalor.allthebosses.utils.SpiritManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

public class CowboysSpiritItem extends BaseSpiritCurioItem {
    /**
     * Shared by all instances; it supplies the random cue delay offsets chosen in activateAbility.
     */
    private static final Random RANDOM = new Random();
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Per-player state keyed by UUID and shared by every instance of this item. abilityStartAtMap
     * holds the tick at which the ability was activated.
     */
    private static final Map<UUID, Long> abilityStartAtMap = new ConcurrentHashMap<>();
    /**
     * Tick at which the cue fires for each player with a pending test. The presence of a key is
     * what every other method treats as a test in progress, and each path that ends the test
     * removes it.
     */
    private static final Map<UUID, Long> QuickTimeEventAtMap = new ConcurrentHashMap<>();

    /**
     * Tick at which a granted buff ends. It is set to the success tick plus
     * BASE_ABILITY_COOLDOWN_TICKS, so a success at 1045 expires at 1205, and curioTick strips the
     * buffs and removes the entry once currentTick reaches it.
     */
    private static final Map<UUID, Long> CowboyAbilityExpirationMap = new ConcurrentHashMap<>();
    /**
     * Players whose current test was started in the m_6047_ branch of activateAbility.
     * QuickTimeEventPressed reads it to pick the second buff set, and every path that ends a
     * pending test removes the player from it.
     */
    private static final Set<UUID> CowboyAbilityIsConcentrating = ConcurrentHashMap.newKeySet();
    /**
     * Cooldown lengths in ticks; activateAbility divides the remaining ticks by 20 for the seconds
     * it shows. The m_6047_ branch adds EXTEND_ABILITY_COOLDOWN_TICKS, so a base activation there
     * lasts 160 + 160 = 320 ticks and an empowered one 480 + 160 = 640.
     */
    private static final int BASE_ABILITY_COOLDOWN_TICKS = 160;
    private static final int EMPOWERED_ABILITY_COOLDOWN_TICKS = 480;
    private static final int EXTEND_ABILITY_COOLDOWN_TICKS = 160;

    /**
     * Passive values returned by getBaseModifiers. The ADDITION values add directly to the
     * attribute, and the MULTIPLY_TOTAL value -0.35 scales the final attribute value by 0.65.
     */
    private static final double COWBOY_PROJECTILE_CRIT_CHANCE_BASE_MODIFIER = 0.05D;
    private static final double COWBOY_DODGE_CHANCE_BASE_MODIFIER = 0.05D;
    private static final double COWBOY_ARMOR_TOUGHNESS_BASE_MODIFIER = -0.35D;

    /**
     * Empowered counterparts used by getEmpoweredModifiers; under MULTIPLY_TOTAL, -0.15 scales the
     * final value by 0.85.
     */
    private static final double COWBOY_PROJECTILE_CRIT_CHANCE_EMPOWERED_MODIFIER = 0.1D;
    private static final double COWBOY_DODGE_CHANCE_EMPOWERED_MODIFIER = 0.1D;
    private static final double COWBOY_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER = -0.15D;

    public static final float MNS_COWBOY_CRIT_CHANCE_BASE_MODIFIER = 0.0F;
    public static final float MNS_COWBOY_DODGE_RATING_BASE_MODIFIER = 15.0F;
    public static final float MNS_COWBOY_INTELLIGENCE_BASE_MODIFIER = -30.0F;

    public static final float MNS_COWBOY_CRIT_CHANCE_EMPOWERED_MODIFIER = 5.0F;
    public static final float MNS_COWBOY_DODGE_RATING_EMPOWERED_MODIFIER = 20.0F;
    public static final float MNS_COWBOY_INTELLIGENCE_EMPOWERED_MODIFIER = -30.0F;



    /**
     * Type name reported to the base class; onEquip and onUnequip pass the same literal Cowboy to
     * MineAndSlashCurioHelper.
     */
    @Override
    protected String getSpiritTypeName() {
        return "Cowboy";
    }

    /**
     * Registers this instance on the Forge event bus so the two LivingHurtEvent handlers below
     * receive events. Those handlers act only on static maps, so which instance receives an event
     * does not change the result.
     */
    public CowboysSpiritItem(Item.Properties properties) {
        super(properties);
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Builds the passive modifier set. When mmorpg is loaded it returns an empty multimap.
     * Otherwise each optional attribute is included only if AttributeUtils resolves it, while
     * Attributes.f_22285_ is always included. The modifiers carry fixed ModReferences ids rather
     * than the uuid argument, so the base and empowered sets share ids.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        Attribute ProjectileCritChance = AttributeUtils.getAttributeOrNull("allthebosses", "projectile_crit_chance");
        Attribute DodgeChance = AttributeUtils.getAttributeOrNull("attributeslib", "dodge_chance");
        if (!ModList.get().isLoaded("mmorpg")) {
            if (ProjectileCritChance != null) {
                modifiers.put(ProjectileCritChance, new AttributeModifier(ModReferences.PROJECTILE_CRIT_CHANCE, "Spirit Modifier", COWBOY_PROJECTILE_CRIT_CHANCE_BASE_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
            if (DodgeChance != null) {
                modifiers.put(DodgeChance, new AttributeModifier(ModReferences.DODGE_CHANCE, "Spirit Modifier", COWBOY_DODGE_CHANCE_BASE_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
            modifiers.put(Attributes.f_22285_, new AttributeModifier(ModReferences.ARMOR_TOUGHNESS, "Spirit Modifier", COWBOY_ARMOR_TOUGHNESS_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        return modifiers;
    }

    /**
     * Same structure as getBaseModifiers but with the empowered values; with mmorpg loaded it also
     * returns an empty multimap.
     */
    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        Attribute ProjectileCritChance = AttributeUtils.getAttributeOrNull("allthebosses", "projectile_crit_chance");
        Attribute DodgeChance = AttributeUtils.getAttributeOrNull("attributeslib", "dodge_chance");
        if (!ModList.get().isLoaded("mmorpg")) {
            if (ProjectileCritChance != null) {
                modifiers.put(ProjectileCritChance, new AttributeModifier(ModReferences.PROJECTILE_CRIT_CHANCE, "Spirit Modifier", COWBOY_PROJECTILE_CRIT_CHANCE_EMPOWERED_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
            if (DodgeChance != null) {
                modifiers.put(DodgeChance, new AttributeModifier(ModReferences.DODGE_CHANCE, "Spirit Modifier", COWBOY_DODGE_CHANCE_EMPOWERED_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
            modifiers.put(Attributes.f_22285_, new AttributeModifier(ModReferences.ARMOR_TOUGHNESS, "Spirit Modifier", COWBOY_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        return modifiers;
    }

    /**
     * Adds the spirit-form line and then exactly one detail block. Screen.m_96638_() is tested
     * first and picks the ShiftDown list; otherwise Screen.m_96637_() picks the CrtlDown list;
     * with neither, a single hint line is added. The empowered state read from the stack chooses
     * base or empowered text in both cases.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        boolean empowered = isEmpowered(stack);
        boolean MnSIsLoaded = ModList.get().isLoaded("mmorpg");
        addSpiritFormTooltip(tooltip, empowered);
        if (Screen.m_96638_()) {
            if (empowered) {addEmpoweredShiftDownTooltip(tooltip);} else{
                addBaseShiftDownTooltip(tooltip);
            }
        } else if (Screen.m_96637_()) {
            if (empowered) {addEmpoweredCrtlDownTooltip(tooltip);} else{
                addBaseCrtlDownTooltip(tooltip);
            }
        } else {
            tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see Spirit's abilities"));
        }
    }

    /**
     * Text-only list that branches on whether mmorpg is loaded, which changes the stat wording,
     * and inside each branch on whether combatroll is loaded, which adds the roll recharge line.
     * Its numbers are fixed strings, not derived from the constants or formulas in this class, so
     * any change to the ability has to be copied here by hand.
     */
    private void addBaseShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Deadeye Focus]"));
        tooltip.add(Component.m_237113_("§7Enter a focused state. Press again after the §eQTE§7 sound within §c1s§7 to trigger powerful effects."));
        tooltip.add(Component.m_237113_("§7§eStanding§7 : Enter §9Quickdraw§7 for §a8s"));
        tooltip.add(Component.m_237113_("§7§eSneaking§7 : Enter §9Steady Aim§7 for §a8s§7, the cooldown extended by §c6s§7."));
        tooltip.add(Component.m_237113_("§7Moving, attacking, or failing the QTE cancels the effect."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        if (ModList.get().isLoaded("mmorpg")) {
            if (ModList.get().isLoaded("combatroll")) {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7, §a25% increased Roll Recharge Rate"));
            } else {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7"));
            }
            tooltip.add(Component.m_237113_("§9Steady Aim : §a+10-25% Projectile Damage§7, §a+10-0% Crit Chance§7, §a+20% Draw Speed"));
            tooltip.add(Component.m_237113_("§9Cooldown : §732 s"));
            tooltip.add(Component.m_237113_("§eHold §6[Ctrl]§e to see full details of the ability"));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§b[Passive]"));
            tooltip.add(Component.m_237113_("§7- While §emounted§7, §a+20% Dodge Rating§7 and §a+20% Draw Speed."));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
            tooltip.add(Component.m_237113_("§a+15% Dodge Rating"));
            tooltip.add(Component.m_237113_("§c20% decreased Armor"));
            tooltip.add(Component.m_237113_("§c15% less Level Experience Gain"));
        } else {
            if (ModList.get().isLoaded("combatroll")) {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a10-25% increased Projectile Damage§7, §a25% increased Roll Recharge Rate"));
            } else {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a10-25% increased Projectile Damage§7"));
            }
            tooltip.add(Component.m_237113_("§9Steady Aim : §a10-25% increased Projectile Velocity§7, §a+20-0% Projectile Crit Chance§7, §a+20% Draw Speed"));
            tooltip.add(Component.m_237113_("§9Cooldown : §732s"));
            tooltip.add(Component.m_237113_("§eHold §6[Ctrl]§e to see full details of the ability"));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§b[Passive]"));
            tooltip.add(Component.m_237113_("§7- While §emounted§7, §a+20% Dodge Chance§7 and §a+20% Draw Speed."));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
            tooltip.add(Component.m_237113_("§a+5% Projectile Crit Chance"));
            tooltip.add(Component.m_237113_("§a+5% Dodge Chance"));
            tooltip.add(Component.m_237113_("§c35% decreased Armor Toughness"));

        }
    }

    /**
     * Empowered variant of the same layout; the cooldown line and the Spirit Modifiers lines carry
     * different text from the base list.
     */
    private void addEmpoweredShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Deadeye Focus]"));
        tooltip.add(Component.m_237113_("§7Enter a focused state. Press again after the §eQTE§7 sound within §c1s§7 to trigger powerful effects."));
        tooltip.add(Component.m_237113_("§7§eStanding§7 : Enter §9Quickdraw§7 for §a8s"));
        tooltip.add(Component.m_237113_("§7§eSneaking§7 : Enter §9Steady Aim§7 for §a8s§7, the cooldown extended by §c6s§7."));
        tooltip.add(Component.m_237113_("§7Moving, attacking, or failing the QTE cancels the effect."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        if (ModList.get().isLoaded("mmorpg")) {
            if (ModList.get().isLoaded("combatroll")) {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7, §a25% increased Roll Recharge Rate"));
            } else {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7"));
            }
            tooltip.add(Component.m_237113_("§9Steady Aim : §a+10-25% Projectile Damage§7, §a+10-0% Crit Chance§7, §a+20% Draw Speed"));
            tooltip.add(Component.m_237113_("§9Cooldown : §724s"));
            tooltip.add(Component.m_237113_("§eHold §6[Ctrl]§e to see full details of the ability"));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§b[Passive]"));
            tooltip.add(Component.m_237113_("§7- While §emounted§7, §a+20% Dodge Rating§7 and §a+20% Draw Speed."));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
            tooltip.add(Component.m_237113_("§a+5% Crit Chance"));
            tooltip.add(Component.m_237113_("§a+20% Dodge Rating"));
            tooltip.add(Component.m_237113_("§c20% decreased Armor"));

        } else {
            if (ModList.get().isLoaded("combatroll")) {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a10-25% increased Projectile Damage§7, §a25% increased Roll Recharge Rate"));
            } else {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a10-25% increased Projectile Damage§7"));
            }
            tooltip.add(Component.m_237113_("§9Steady Aim : §a10-25% increased Projectile Velocity§7, §a+20-0% Projectile Crit Chance§7, §a+20% Draw Speed"));
            tooltip.add(Component.m_237113_("§9Cooldown : §724s"));
            tooltip.add(Component.m_237113_("§eHold §6[Ctrl]§e to see full details of the ability"));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§b[Passive]"));
            tooltip.add(Component.m_237113_("§7- While §emounted§7, §a+20% Dodge Chance§7 and §a+20% Draw Speed."));
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
            tooltip.add(Component.m_237113_("§a+10% Projectile Crit Chance"));
            tooltip.add(Component.m_237113_("§a+10% Dodge Chance"));
            tooltip.add(Component.m_237113_("§c15% decreased Armor Toughness"));

        }
    }

    /**
     * Longer description used by the second key check. It ends after the cooldown line, with no
     * passive or modifier sections.
     */
    private void addBaseCrtlDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Deadeye Focus]"));
        tooltip.add(Component.m_237113_("§7The player enters a §efocused state§7. After a short, random delay, a §eQTE sound§7 will play. The player must press the key again within §c1s§7 to succeed and gain bonuses based on the §eposture§7 when the ability was activated. The strength of the bonuses scales with the player's §ereaction time§7."));
        tooltip.add(Component.m_237113_("§7§eStanding§7 : QTE triggers in §a1–2s§7. On success enter §9Quickdraw§7 for §a8s"));
        tooltip.add(Component.m_237113_("§7§eSneaking§7 : QTE triggers in §a1–4s§7. On success enter §9Steady Aim§7 for §a8s§7, the cooldown extended by §c6s§7."));
        tooltip.add(Component.m_237113_("§7Moving, attacking, or failing the QTE cancels the effect."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));

        if (ModList.get().isLoaded("mmorpg")) {
            if (ModList.get().isLoaded("combatroll")) {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7, §a25% increased Roll Recharge Rate"));
            } else {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7"));
            }
            tooltip.add(Component.m_237113_("§9Steady Aim : §a+10-25% Projectile Damage§7, §a+10-0% Crit Chance§7, §a+20% Draw Speed"));
            tooltip.add(Component.m_237113_("§9Cooldown : §724s"));

        } else {
            if (ModList.get().isLoaded("combatroll")) {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a10-25% increased Projectile Damage§7, §a25% increased Roll Recharge Rate"));
            } else {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a10-25% increased Projectile Damage§7"));
            }
            tooltip.add(Component.m_237113_("§9Steady Aim : §a10-25% increased Projectile Velocity§7, §a+20-0% Projectile Crit Chance§7, §a+20% Draw Speed"));
            tooltip.add(Component.m_237113_("§9Cooldown : §732s"));

        }
    }

    /**
     * Empowered counterpart of addBaseCrtlDownTooltip, with the same mmorpg and combatroll
     * branching.
     */
    private void addEmpoweredCrtlDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Deadeye Focus]"));
        tooltip.add(Component.m_237113_("§7The player enters a §efocused state§7. After a short, random delay, a §eQTE sound§7 will play. The player must press the key again within §c1s§7 to succeed and gain bonuses based on the §eposture§7 when the ability was activated. The strength of the bonuses scales with the player's §ereaction time§7."));
        tooltip.add(Component.m_237113_("§7§eStanding§7 : QTE triggers in §a1–2s§7. On success enter §9Quickdraw§7 for §a8s"));
        tooltip.add(Component.m_237113_("§7§eSneaking§7 : QTE triggers in §a1–4s§7. On success enter §9Steady Aim§7 for §a8s§7, the cooldown extended by §c6s§7."));
        tooltip.add(Component.m_237113_("§7Moving, attacking, or failing the QTE cancels the effect."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));
        if (ModList.get().isLoaded("mmorpg")) {
            if (ModList.get().isLoaded("combatroll")) {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7, §a25% increased Roll Recharge Rate"));
            } else {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a+10-25% Projectile Damage§7"));
            }
            tooltip.add(Component.m_237113_("§9Steady Aim : §a+10-25% Projectile Damage§7, §a+10-0% Crit Chance§7, §a+20% Draw Speed"));
            tooltip.add(Component.m_237113_("§9Cooldown : §724s"));
        } else {
            if (ModList.get().isLoaded("combatroll")) {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a10-25% increased Projectile Damage§7, §a25% increased Roll Recharge Rate"));
            } else {
                tooltip.add(Component.m_237113_("§9Quickdraw : §a10-25% increased Projectile Damage§7"));
            }
            tooltip.add(Component.m_237113_("§9Steady Aim : §a10-25% increased Projectile Velocity§7, §a+20-0% Projectile Crit Chance§7, §a+20% Draw Speed"));
            tooltip.add(Component.m_237113_("§9Cooldown : §724s"));
        }
    }

    /**
     * Modifier ids generated once when the class loads. The additions in QuickTimeEventPressed,
     * activateAbility and CowboysOnPlayerMount and the removals in the two remove methods read
     * these same fields, which is how a removal finds the modifier it has to strip.
     */
    private static final UUID ARROW_VELOCITY_BOOST_ID = UUID.randomUUID();
    private static final UUID ARROW_DAMAGE_BOOST_ID = UUID.randomUUID();
    private static final UUID ROLL_RECHARGE_BOOST_ID = UUID.randomUUID();
    private static final UUID PROJECTILE_CRITICAL_CHANCE_BOOST_ID = UUID.randomUUID();
    private static final UUID DRAW_SPEED_BOOST_ID = UUID.randomUUID();
    /**
     * The mount ids are separate from the ability ids, so ending the ability never strips the
     * mounted bonus, and removing the mounted bonus never strips an ability buff.
     */
    private static final UUID DODGE_CHANCE_BOOST_FROM_MOUNT_ID = UUID.randomUUID();
    private static final UUID DRAW_SPEED_BOOST_FROM_MOUNT_ID = UUID.randomUUID();

    /**
     * Id of the slow applied while the test is pending; CowboysRemoveAbilityEffects removes it.
     */
    private static final UUID COWBOY_SPEED_SLOW_ID = UUID.randomUUID();

    /**
     * Starts a test on the server side only. It resolves the cooldown effect and returns silently
     * if it is unregistered, refuses while that effect is active, then picks the cue delay and
     * cooldown from the m_6047_ state, records the ticks and applies the slow. The cooldown is
     * applied at activation, so a failed or interrupted test still costs the full cooldown.
     */
    public void activateAbility(Player player) {
        if (player.m_9236_().f_46443_) { //if player is on client side
            return;
        }

        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();

        MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);
        if(activeAbilityCooldownEffect == null) {
            return;

        }

        if(player.m_21023_(activeAbilityCooldownEffect)) {
            int remainingTicks = Objects.requireNonNull(player.m_21124_(activeAbilityCooldownEffect)).m_19557_();

            // Integer division truncates, so 479 remaining ticks are shown as 23 seconds.
            int remainingSeconds = remainingTicks / 20;
            player.m_5661_(Component.m_237110_("spirit.ability.cooldown.not.ready", remainingSeconds), true);
            return;
        }

        // The nextInt bounds are exclusive, so randomNumberOne is 0 to 20 and randomNumberTwo is 0
        // to 60. This gives cue delays of 20 to 40 ticks in the first branch and 20 to 80 ticks in
        // the m_6047_ branch.
        int randomNumberOne = RANDOM.nextInt(21);
        int randomNumberTwo = RANDOM.nextInt(61);
        int Window;
        int abilityCooldownTicks;

        // Spirits that SpiritEmpowermentHandler reports as empowered get the 480-tick value; all
        // others get 160.
        abilityCooldownTicks = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? EMPOWERED_ABILITY_COOLDOWN_TICKS : BASE_ABILITY_COOLDOWN_TICKS;
        if (!player.m_6047_()) {
            Window = 20 + randomNumberOne;
            player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, abilityCooldownTicks, 0, false, false, true));
        } else {

            // Sends the darkness packet with true to this player's client only. Each path that
            // later ends the test sends the matching packet with false.
            if (player instanceof ServerPlayer){
                ServerPlayer serverPlayer = (ServerPlayer) player;
                ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), true),
                    PacketDistributor.PLAYER.with(() -> serverPlayer));
                }

            Window = 20 + randomNumberTwo;
            // Marks this test as the concentrating variant, which QuickTimeEventPressed uses to
            // choose the velocity, crit and draw speed buff set.
            CowboyAbilityIsConcentrating.add(playerId);

            player.m_7292_(new MobEffectInstance(activeAbilityCooldownEffect, abilityCooldownTicks + EXTEND_ABILITY_COOLDOWN_TICKS, 0, false, false, true));
        }




        // Example: currentTick 1000 and Window 35 put the cue at tick 1035. A valid press then
        // falls on ticks 1036 to 1061, and curioTick fails the test at 1062.
        long QuickTimeEventAt = currentTick + Window;

        QuickTimeEventAtMap.put(playerId, QuickTimeEventAt);
        // Stores the activation tick. QuickTimeEventPressed reads it for the
        // 3-tick early-press guard, so it has to be written whenever QuickTimeEventAtMap is.
        abilityStartAtMap.put(playerId, currentTick);

        // Under MULTIPLY_TOTAL, -0.90 multiplies the attribute's final value by 0.10 until
        // CowboysRemoveAbilityEffects strips COWBOY_SPEED_SLOW_ID. The null check skips the slow
        // when the player has no instance of Attributes.f_22279_.
        AttributeModifier slowWhenPreparing = new AttributeModifier(COWBOY_SPEED_SLOW_ID, "cowboys_speed_boost", -0.90D, AttributeModifier.Operation.MULTIPLY_TOTAL);

        if(player.m_21051_(Attributes.f_22279_) != null) {
            player.m_21051_(Attributes.f_22279_).m_22118_(slowWhenPreparing);
        }
    }


    /**
     * Cancels a pending test whenever the source entity of any hurt event is a player with a test
     * in progress; the damage itself is left unchanged. A buff that has already been granted is
     * not affected, because only QuickTimeEventAtMap is checked.
     */
    @SubscribeEvent
    public void onPlayerDealDamage(LivingHurtEvent event) {

        if (event.getSource().m_7639_() instanceof Player) {
            Player player = (Player) event.getSource().m_7639_();
            UUID playerId = player.m_20148_();

            if (QuickTimeEventAtMap.containsKey(playerId)) {

                // The key is removed first, so a second hurt event in the same tick finds no entry
                // and does nothing.
                QuickTimeEventAtMap.remove(playerId);
                CowboysRemoveAbilityEffects(player);
                CowboyAbilityIsConcentrating.remove(playerId);
                if (player instanceof ServerPlayer){
                    ServerPlayer serverPlayer = (ServerPlayer) player;
                    ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), false),
                        PacketDistributor.PLAYER.with(() -> serverPlayer));
                }
                player.m_5661_(Component.m_237115_("cowboys_spirit.ability.get.interrupted"), true);


                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0F, 1.0F);
                return;
            }

        }
    }

    /**
     * Counterpart of onPlayerDealDamage for the hurt player: taking damage during the test cancels
     * it with the same message, packet and sound.
     */
    @SubscribeEvent
    public void onPlayerTakeDamage(LivingHurtEvent event) {
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            UUID playerId = player.m_20148_();

            if (QuickTimeEventAtMap.containsKey(playerId)) {

                QuickTimeEventAtMap.remove(playerId);
                CowboyAbilityIsConcentrating.remove(playerId);
                CowboysRemoveAbilityEffects(player);
                if (player instanceof ServerPlayer){
                    ServerPlayer serverPlayer = (ServerPlayer) player;
                    ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), false),
                        PacketDistributor.PLAYER.with(() -> serverPlayer));
                }
                player.m_5661_(Component.m_237115_("cowboys_spirit.ability.get.interrupted"), true);

                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0F, 1.0F);
                return;
            }

        }
    }


    /**
     * Runs three checks in order for a wearing player on the server: fail a test whose press
     * window has closed, play the cue on its exact tick, and end an expired buff. The failure
     * check removes the key first, so the cue check can never fire for a test that has just
     * failed.
     */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {


        // Curios ticks on the client too, and these maps are static: only the server reads and clears them.
        if (slotContext.entity() instanceof Player && !slotContext.entity().m_9236_().f_46443_) {
            Player player = (Player) slotContext.entity();
            UUID playerId = player.m_20148_();
            long currentTick = player.m_9236_().m_46467_();

            if (QuickTimeEventAtMap.containsKey(playerId)) {
                // The failure tick is cue + 27, one tick past the last tick QuickTimeEventPressed
                // accepts (cue + 26). Example: a cue at 1035 fails at 1062.
                if (currentTick >= QuickTimeEventAtMap.get(playerId) + 27) {
                    CowboysRemoveAbilityEffects(player);
                    QuickTimeEventAtMap.remove(playerId);
                    CowboyAbilityIsConcentrating.remove(playerId);
                    if (player instanceof ServerPlayer){
                        ServerPlayer serverPlayer = (ServerPlayer) player;
                        ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), false),
                            PacketDistributor.PLAYER.with(() -> serverPlayer));
                    }
                    player.m_5661_(Component.m_237115_("cowboys_spirit.ability.qte.too.late.failed"), true);
                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0F, 1.0F);

                }
            }

            if (QuickTimeEventAtMap.containsKey(playerId)) {
                long QTEAtTick = QuickTimeEventAtMap.get(playerId);

                // Because this is an equality test, the cue plays only if this method runs on
                // exactly that tick. The sound goes to all nearby players, and the particles are
                // spawned through the ServerLevel, a cast that the outer server-side guard makes
                // valid.
                if (currentTick == QTEAtTick) {
                    // Play a sound at the player's location
                    player.m_9236_().m_6263_(
                        null, // Player to whom the sound is sent (null for all nearby players)
                        player.m_20185_(), // X position
                        player.m_20186_(), // Y position
                        player.m_20189_(), // Z position
                        SoundEvents.f_11871_, // Sound to play
                        SoundSource.PLAYERS, // Sound category
                        3.0F, // Volume
                        1.0F  // Pitch
                    );
                    if (!player.m_9236_().f_46443_) {
                        ServerLevel serverLevel = (ServerLevel) player.m_9236_();
                        serverLevel.m_8767_(
                            ParticleTypes.f_123748_,
                            player.m_20185_(),            // X position
                            player.m_20186_() + 1.0,      // y-coord
                            player.m_20189_(),            // Z position
                            20,                           // Amount of particles
                            0.5,                          // Spread on X-axis
                            0.75,                         // Spread on Y-axis
                            0.5,                          // Spread on Z-axis
                            0.1                           // Particle speed
                        );
                    }
                }
            }

            // Removes the buffs granted by a successful press once the recorded expiry tick is
            // reached, then plays the ending sound.
            if (CowboyAbilityExpirationMap.containsKey(playerId)) {
                long expirationTick = CowboyAbilityExpirationMap.get(playerId);
                if (currentTick >= expirationTick) {

                    CowboysRemoveAbilityEffects(player);
                    CowboyAbilityExpirationMap.remove(playerId);

                    // Play a sound indicating the ability has expired
                    player.m_9236_().m_6263_(
                        null, // Players to hear the sound (null for all)
                        player.m_20185_(),
                        player.m_20186_(),
                        player.m_20189_(),
                        SoundEvents.f_11937_,
                        SoundSource.PLAYERS,
                        1.0F,
                        1.0F
                    );
                }
            }

        }
    }

    /**
     * Static, so any path can call it to strip the ability modifiers. It removes the five optional
     * attribute modifiers by their fixed ids, skipping any attribute that is not registered or
     * that the player has no instance of, then the slow and the three Mine and Slash stats. The
     * mounted bonus is left alone because it uses other ids and stat names.
     */
    public static void CowboysRemoveAbilityEffects(Player player) {
        Attribute ArrowDamage = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage");
        Attribute ArrowVelocity = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_velocity");
        Attribute RollRecharge = AttributeUtils.getAttributeOrNull("combatroll", "recharge");
        Attribute ProjectileCritChance = AttributeUtils.getAttributeOrNull("allthebosses", "projectile_crit_chance");
        Attribute DrawSpeed = AttributeUtils.getAttributeOrNull("attributeslib", "draw_speed");
        if (ArrowDamage != null && player.m_21051_(ArrowDamage) != null) {
            player.m_21051_(ArrowDamage).m_22120_(ARROW_DAMAGE_BOOST_ID);
        }
        if (ArrowVelocity != null && player.m_21051_(ArrowVelocity) != null) {
            player.m_21051_(ArrowVelocity).m_22120_(ARROW_VELOCITY_BOOST_ID);
        }
        if (RollRecharge != null && player.m_21051_(RollRecharge) != null) {
            player.m_21051_(RollRecharge).m_22120_(ROLL_RECHARGE_BOOST_ID);
        }
        if (ProjectileCritChance != null && player.m_21051_(ProjectileCritChance) != null) {
            player.m_21051_(ProjectileCritChance).m_22120_(PROJECTILE_CRITICAL_CHANCE_BOOST_ID);
        }
        if (DrawSpeed != null && player.m_21051_(DrawSpeed) != null) {
            player.m_21051_(DrawSpeed).m_22120_(DRAW_SPEED_BOOST_ID);
        }
        if(player.m_21051_(Attributes.f_22279_) != null) {
            player.m_21051_(Attributes.f_22279_).m_22120_(COWBOY_SPEED_SLOW_ID);
        }

        // These stat names must match the ones passed to addPlayerStat in QuickTimeEventPressed.
        // Removal runs even when mmorpg is not loaded.
        MineAndSlashStatModifier.removeEntityStat(player, "cowboysMNS_projectile_damage");
        MineAndSlashStatModifier.removeEntityStat(player, "cowboysMNS_projectile_crit_chance");

        MineAndSlashStatModifier.removeEntityStat(player, "cowboysMNS_sneaking_draw_speed");

    }

    /**
     * Judges the second press on the server. With cue tick Q and activation tick S, a press while
     * a test is pending falls into one of three bands. From S+3 to Q it fails as too early; from
     * Q+1 to Q+26 it succeeds; before S+3 or after Q+26 nothing happens and the test stays
     * pending.
     */
    public void QuickTimeEventPressed(Player player) {
        if (player.m_9236_().f_46443_) { //if player is on client side
            return;
        }
        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();


        if(QuickTimeEventAtMap.containsKey(playerId)) {
            long QTEAtTick = QuickTimeEventAtMap.get(playerId);
            // Unboxed directly. activateAbility writes this entry together with
            // QuickTimeEventAtMap, and onUnequip removes both together.
            long AbilityStartAt = abilityStartAtMap.get(playerId);
            // Both bounds are inclusive, so a press on the cue tick itself counts as too early.
            if(currentTick <= QTEAtTick && currentTick >= AbilityStartAt + 3) {
                CowboysRemoveAbilityEffects(player);
                QuickTimeEventAtMap.remove(playerId);
                CowboyAbilityIsConcentrating.remove(playerId);
                if (player instanceof ServerPlayer){
                    ServerPlayer serverPlayer = (ServerPlayer) player;
                    ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), false),
                        PacketDistributor.PLAYER.with(() -> serverPlayer));
                }
                player.m_5661_(Component.m_237115_("cowboys_spirit.ability.qte.too.early.failed"), true);
                return;

            }
        }


        if(QuickTimeEventAtMap.containsKey(playerId)) {
            long QTEAtTick = QuickTimeEventAtMap.get(playerId);
            long QTEEndAt = QTEAtTick + 26;
            // Only ticks after Q get past this check, so the success window is Q+1 to Q+26
            // inclusive.
            if (currentTick > QTEAtTick) {
                if (currentTick >= QTEAtTick && currentTick <= QTEEndAt) {
                    if (player instanceof ServerPlayer){
                        ServerPlayer serverPlayer = (ServerPlayer) player;
                        ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), false),
                            PacketDistributor.PLAYER.with(() -> serverPlayer));
                    }


                    // Clears the slow and any boost that carries these ids before the new boosts
                    // are added under the same ids.
                    CowboysRemoveAbilityEffects(player);

                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11860_, SoundSource.PLAYERS, 1.0F, 1.0F);

                    // Counts the ticks left in the window, so faster presses give larger values. A
                    // press at Q+1 gives 25, which is clamped to 20 below; a press at Q+26 gives
                    // 0.
                    long playerReactionTime = QTEEndAt - currentTick;


                    if (playerReactionTime >= 21) {
                        playerReactionTime = 20;
                    }

                    // Ranges from 0.10 at reaction time 0 to 0.25 at 20. Example with Q 1035 and a
                    // press at 1045: reaction time 16 gives 0.22 here, 0.04 for the projectile
                    // crit chance and 2.0 for the Mine and Slash crit.
                    double ModifierAmplification = playerReactionTime * 0.0075D + 0.10D;
                    // Starts at 0.2 for a press on the last valid tick and falls by 0.01 for each
                    // point of playerReactionTime, to 0.0 at 20.
                    double ModifierAmplificationForProjectileCritChance = -playerReactionTime * 0.01 + 0.2D;
                    // Mine and Slash crit value, from 10.0 at reaction time 0 down to 0.0 at 20;
                    // it moves in the same direction as the projectile crit chance above.
                    double ModifierAmplificationMnSForCritChance = -playerReactionTime * 0.5 + 10.0D;

                    // %.0f rounds to a whole percent, so 0.22 becomes 22% and 0.1675 becomes 17%.
                    String doubleToPercent = String.format("%.0f%%", ModifierAmplification * 100);
                    String doubleToPercentCrit = String.format("%.0f%%", ModifierAmplificationForProjectileCritChance * 100);

                    AttributeModifier ArrowVelocityBoost = new AttributeModifier(ARROW_VELOCITY_BOOST_ID, "arrow_velocity_boost", ModifierAmplification, AttributeModifier.Operation.MULTIPLY_TOTAL);
                    AttributeModifier ArrowDamageBoost = new AttributeModifier(ARROW_DAMAGE_BOOST_ID, "arrow_damage_boost", ModifierAmplification, AttributeModifier.Operation.MULTIPLY_TOTAL);
                    // The roll recharge and draw speed boosts are fixed at 0.25 and do not scale
                    // with reaction time.
                    AttributeModifier RollRechargeBoost = new AttributeModifier(ROLL_RECHARGE_BOOST_ID, "roll_recharge_damage_boost", 0.25D, AttributeModifier.Operation.MULTIPLY_TOTAL);
                    AttributeModifier ProjectileCritChanceBoost = new AttributeModifier(PROJECTILE_CRITICAL_CHANCE_BOOST_ID, "projectile_critical_chance_boost", ModifierAmplificationForProjectileCritChance, AttributeModifier.Operation.ADDITION);
                    AttributeModifier DrawSpeedBoost = new AttributeModifier(DRAW_SPEED_BOOST_ID, "draw_speed_boost", 0.25D, AttributeModifier.Operation.ADDITION);
                    Attribute ArrowDamage = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage");
                    Attribute ArrowVelocity = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_velocity");
                    Attribute RollRecharge = AttributeUtils.getAttributeOrNull("combatroll", "recharge");
                    Attribute ProjectileCritChance = AttributeUtils.getAttributeOrNull("allthebosses", "projectile_crit_chance");
                    Attribute DrawSpeed = AttributeUtils.getAttributeOrNull("attributeslib", "draw_speed");





                    // The concentrating variant grants velocity, crit and draw speed, plus
                    // MobEffects.f_19596_ at amplifier 1 for 160 ticks. The other variant grants
                    // projectile damage and roll recharge. In both, the Mine and Slash path
                    // replaces some attribute modifiers with named stats that
                    // CowboysRemoveAbilityEffects later removes by the same names.
                    if (CowboyAbilityIsConcentrating.contains(playerId)) {
                        if (ModList.get().isLoaded("mmorpg")) {
                            // ModifierAmplification, 0.10 to 0.25, is passed as a FLAT
                            // projectile_damage value in percent points, 10 to 25.
                            MineAndSlashStatModifier.addPlayerStat(player, "cowboysMNS_projectile_damage", "projectile_damage", (float) (ModifierAmplification * 100), "FLAT");
                            // The crit value is already in points, 0 to 10, so it is passed
                            // without the times-100 scaling that the damage value uses.
                            MineAndSlashStatModifier.addPlayerStat(player, "cowboysMNS_projectile_crit_chance", "critical_hit", (float) ModifierAmplificationMnSForCritChance, "FLAT");
                            if (DrawSpeed != null && player.m_21051_(DrawSpeed) != null) {
                                player.m_21051_(DrawSpeed).m_22118_(DrawSpeedBoost);
                            }
                            player.m_5661_(Component.m_237110_("cowboysMnS_spirit.ability.activatedTwo", doubleToPercent, ModifierAmplificationMnSForCritChance), true);
                        } else {
                            if (ArrowVelocity != null && player.m_21051_(ArrowVelocity) != null) {
                                player.m_21051_(ArrowVelocity).m_22118_(ArrowVelocityBoost);
                            }
                            if (ProjectileCritChance != null && player.m_21051_(ProjectileCritChance) != null) {
                                player.m_21051_(ProjectileCritChance).m_22118_(ProjectileCritChanceBoost);
                            }
                            if (DrawSpeed != null && player.m_21051_(DrawSpeed) != null) {
                                player.m_21051_(DrawSpeed).m_22118_(DrawSpeedBoost);
                            }
                            player.m_5661_(Component.m_237110_("cowboys_spirit.ability.activatedTwo", doubleToPercent, doubleToPercentCrit), true);
                        }
                        player.m_7292_(new MobEffectInstance(
                            MobEffects.f_19596_,
                            BASE_ABILITY_COOLDOWN_TICKS,
                            1,
                            false,
                            false,
                            true
                        ));
                        // Both variants last BASE_ABILITY_COOLDOWN_TICKS (160 ticks) whatever the
                        // empowerment state, and curioTick ends them.
                        CowboyAbilityExpirationMap.put(playerId, currentTick + BASE_ABILITY_COOLDOWN_TICKS);
                        CowboyAbilityIsConcentrating.remove(playerId);
                    } else {
                        // The Mine and Slash branch adds only the projectile damage stat and the
                        // roll recharge modifier, with no arrow damage attribute modifier.
                        if (ModList.get().isLoaded("mmorpg")) {
                            MineAndSlashStatModifier.addPlayerStat(player, "cowboysMNS_projectile_damage", "projectile_damage", (float) (ModifierAmplification * 100), "FLAT");
                            if (RollRecharge != null && player.m_21051_(RollRecharge) != null) {
                                player.m_21051_(RollRecharge).m_22118_(RollRechargeBoost);
                            }
                            player.m_5661_(Component.m_237110_("cowboysMnS_spirit.ability.activated", doubleToPercent), true);
                        } else {
                            if (ArrowDamage != null && player.m_21051_(ArrowDamage) != null) {
                                player.m_21051_(ArrowDamage).m_22118_(ArrowDamageBoost);
                            }
                            if (RollRecharge != null && player.m_21051_(RollRecharge) != null) {
                                player.m_21051_(RollRecharge).m_22118_(RollRechargeBoost);
                            }
                            player.m_5661_(Component.m_237110_("cowboys_spirit.ability.activated", doubleToPercent), true);
                        }
                        CowboyAbilityExpirationMap.put(playerId, currentTick + BASE_ABILITY_COOLDOWN_TICKS);
                    }
                    // Ends the test for either variant. If the QTE entry stayed, curioTick would
                    // report a too-late failure at Q+27 and strip the buffs just granted.
                    CowboyAbilityIsConcentrating.remove(playerId);
                    QuickTimeEventAtMap.remove(playerId);
                }
            }

        }
    }

    /**
     * Server-side mount handler. It cancels a pending test with the interrupted message but no
     * sound, then applies the mounted dodge and draw speed bonus.
     */
    public void CowboysOnPlayerMount(Player player) {

        if (player.m_9236_().f_46443_) { //if player is on client side
            return;
        }
        UUID playerId = player.m_20148_();

        if (QuickTimeEventAtMap.containsKey(playerId)) {
            QuickTimeEventAtMap.remove(playerId);
            CowboysRemoveAbilityEffects(player);
            CowboyAbilityIsConcentrating.remove(playerId);
            if (player instanceof ServerPlayer){
                ServerPlayer serverPlayer = (ServerPlayer) player;
                ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), false),
                    PacketDistributor.PLAYER.with(() -> serverPlayer));
            }
            player.m_5661_(Component.m_237115_("cowboys_spirit.ability.get.interrupted"), true);
        }
        // Removing the mount bonus first means a repeated call replaces the existing modifiers
        // under the same ids instead of stacking a second copy.
        CowboysRemovePassiveEffectsOfMounting(player);

        AttributeModifier DrawSpeedBoost = new AttributeModifier(DRAW_SPEED_BOOST_FROM_MOUNT_ID, "draw_speed_boost_from_mount", 0.25D, AttributeModifier.Operation.ADDITION);
        AttributeModifier DodgeChanceBoost = new AttributeModifier(DODGE_CHANCE_BOOST_FROM_MOUNT_ID, "dodge_chance_boost_from_mount", 0.2D, AttributeModifier.Operation.ADDITION);
        Attribute DodgeChance = AttributeUtils.getAttributeOrNull("attributeslib", "dodge_chance");
        Attribute DrawSpeed = AttributeUtils.getAttributeOrNull("attributeslib", "draw_speed");
        // With mmorpg loaded, dodge comes from a 20 PERCENT Mine and Slash stat instead of the 0.2
        // attribute modifier; the draw speed modifier is added in both cases.
        if (ModList.get().isLoaded("mmorpg")) {
            MineAndSlashStatModifier.addPlayerStat(player, "cowboysMNS_mount_dodge_chance", "dodge", 20.0F, "PERCENT");
        } else {
            if (DodgeChance != null && player.m_21051_(DodgeChance) != null) {
                player.m_21051_(DodgeChance).m_22118_(DodgeChanceBoost);
            }
        }
        if (DrawSpeed != null && player.m_21051_(DrawSpeed) != null) {
            player.m_21051_(DrawSpeed).m_22118_(DrawSpeedBoost);
        }
    }

    /**
     * Only strips the mounted bonus; any ability buff or pending test keeps running.
     */
    public void CowboysOnPlayerDismount(Player player) {
        if (player.m_9236_().f_46443_) { //if player is on client side
            return;
        }
        CowboysRemovePassiveEffectsOfMounting(player);
    }

    /**
     * Removes both forms of the dodge bonus and the draw speed bonus without checking which was
     * applied. CowboysOnPlayerMount and onUnequip call it even when no bonus may be present.
     */
    public void CowboysRemovePassiveEffectsOfMounting(Player player) {

        if (player.m_9236_().f_46443_) { //if player is on client side
            return;
        }
        Attribute DodgeChance = AttributeUtils.getAttributeOrNull("attributeslib", "dodge_chance");
        Attribute DrawSpeed = AttributeUtils.getAttributeOrNull("attributeslib", "draw_speed");

        if (DodgeChance != null && player.m_21051_(DodgeChance) != null) {
            player.m_21051_(DodgeChance).m_22120_(DODGE_CHANCE_BOOST_FROM_MOUNT_ID);
        }
        if (DrawSpeed != null && player.m_21051_(DrawSpeed) != null) {
            player.m_21051_(DrawSpeed).m_22120_(DRAW_SPEED_BOOST_FROM_MOUNT_ID);
        }
        MineAndSlashStatModifier.removePlayerStat(player, "cowboysMNS_mount_dodge_chance");
    }


    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // Returns before any cleanup when isEmpowering reports true for the wearer, leaving every
        // map entry and modifier in place.
        if (slotContext.entity() instanceof Player wearer && isEmpowering(wearer)) return;
        LivingEntity entity = slotContext.entity();
        if (!entity.m_9236_().f_46443_ && entity instanceof Player player) {

            // If still on cooldown, do not remove
            if (!CooldownManager.isOffCooldown(player)){
                return;
            }
            // Removes the Mine and Slash curio stats that onEquip added under the same Cowboy type
            // name.
            MineAndSlashCurioHelper.removeCurioStatWithThisType("Cowboy", player);

            // Clears this player's entries in all four static collections, which are not tied to
            // the item stack.
            UUID playerId = player.m_20148_();
            abilityStartAtMap.remove(playerId);
            QuickTimeEventAtMap.remove(playerId);
            CowboyAbilityExpirationMap.remove(playerId);
            CowboyAbilityIsConcentrating.remove(playerId);
            if (player instanceof ServerPlayer){
                ServerPlayer serverPlayer = (ServerPlayer) player;
                ModMessages.sendToClient(new DarknessEffectPacket(player.m_20148_(), false),
                    PacketDistributor.PLAYER.with(() -> serverPlayer));

            }


            // Every unequip that gets past the two checks applies three effects:
            // MobEffects.f_19610_ for 100 ticks, f_19613_ for 180 ticks at amplifier 99, and
            // f_19597_ for 100 ticks at amplifier 2.
            entity.m_7292_(new MobEffectInstance(
                    MobEffects.f_19610_,
                    100,
                    0,
                    false,
                    false));

            entity.m_7292_(new MobEffectInstance(
                MobEffects.f_19613_,
                180,
                99,
                false,
                false));

            entity.m_7292_(new MobEffectInstance(
                    MobEffects.f_19597_,
                    100,
                    2,
                    false,
                    false));

            // canEquip checks this 6000 cooldown through CooldownManager.isOffCooldown, so
            // equipping is refused until it ends.
            CooldownManager.setCooldown(player, 6000L);
            SpiritManager.unequipSpirit(player);
            CowboysRemoveAbilityEffects(player);
            CowboysRemovePassiveEffectsOfMounting(player);
            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0F, 1.0F);



        }
    }

    /**
     * Returns a new empty list and ignores the tooltips argument, so this item supplies no
     * attribute lines.
     */
    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        return new ArrayList<>();
    }

    /**
     * Admits only a Player in a slot identified as spirit, and only when SpiritManager reports no
     * spirit already equipped and the cooldown is over; every other case returns false.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        if (!"spirit".equals(slotContext.identifier())) {
            return false; // Only allow equipping in "spirit" slots
        }
        if (slotContext.entity() instanceof Player player) {
            if (SpiritManager.hasSpirit(player)) {
                return false;
            }
            if(!CooldownManager.isOffCooldown(player)) {
                return false;
            }
            return true;

        }else return false;
    }

    /**
     * Always true; the cooldown check and the cleanup are handled in onUnequip instead.
     */
    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    /**
     * Casts without checking, relying on canEquip having admitted only players. It resets the
     * empowering flag, registers the spirit with SpiritManager and adds the Mine and Slash curio
     * stats under the type name Cowboy.
     */
    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        Player player = (Player) slotContext.entity();
        setEmpowering(player, false);
        SpiritManager.equipSpirit(player);
        MineAndSlashCurioHelper.addCurioStatWithThisType("Cowboy", player);
    }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0F, 1.0F);
    }


}
