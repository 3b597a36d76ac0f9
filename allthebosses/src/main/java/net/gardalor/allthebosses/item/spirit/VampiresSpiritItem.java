/*
 * Builds the Vampire spirit curio: two attribute modifier sets (base and empowered), a tooltip
 * that changes with Shift, the empowered flag and the mmorpg mod, an activated ability, and the
 * Curios equip, unequip and tick hooks. activateAbility splits on sneaking: the non-sneaking path
 * checks a per-player tick cooldown in the shared static bloodShardCooldownMap and then calls
 * SummonTripleBloodShard, while the sneaking path needs the cooldown effect to be absent and a
 * looked-at target on the "projectile_red_glow" team before it teleports, damages, debuffs and
 * applies that cooldown effect. Equipping and unequipping go through SpiritManager and
 * CooldownManager, and unequipping adds penalties unless the wearer is mid-empowering. curioTick
 * keeps Night Vision topped up on the server.
 */
package net.gardalor.allthebosses.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.gardalor.allthebosses.cooldown.CooldownManager;
import net.gardalor.allthebosses.entity.BloodShard;
import net.gardalor.allthebosses.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashDamageHelper;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.allthebosses.utils.AttributeUtils;
import net.gardalor.allthebosses.utils.EntityOnRaycastUtils;
import net.gardalor.allthebosses.utils.ModReferences;
import net.gardalor.allthebosses.utils.SpiritEmpowermentHandler;
import net.gardalor.allthebosses.utils.SpiritManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.ServerScoreboard;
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
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

/**
 * Spirit curio whose stat changes come from getBaseModifiers and getEmpoweredModifiers. Its active
 * ability is driven from outside through activateAbility, and its per-player blood shard timing
 * lives in a static map shared by every instance.
 */
public class VampiresSpiritItem extends BaseSpiritCurioItem {

    // Vampire Fields
    public static final float MNS_VAMPIRE_BLEED_CHANCE_BASE_MODIFIER = 10;
    /**
     * These Mine and Slash numbers match the mmorpg tooltips: lifesteal 1 and bleed chance 10 in
     * the base form. The tooltip strings are literals, so changing a value here does not change
     * the displayed text.
     */
    public static final float MNS_VAMPIRE_LIFESTEAL_BASE_MODIFIER = 1;
    public static final float MNS_VAMPIRE_LEECH_HEALTH_ON_HIT_BASE_MODIFIER = 0;
    public static final float MNS_VAMPIRE_HEALTH_BASE_MODIFIER = -25;
    public static final float MNS_VAMPIRE_ARMOR_BASE_MODIFIER = -25;

    /**
     * The empowered Mine and Slash set differs from the base set only in bleed chance (20 instead
     * of 10) and leech health on hit (20 instead of 0), matching the empowered mmorpg tooltip
     * lines.
     */
    public static final float MNS_VAMPIRE_BLEED_CHANCE_EMPOWERED_MODIFIER = 20;
    public static final float MNS_VAMPIRE_LIFESTEAL_EMPOWERED_MODIFIER = 1;
    public static final float MNS_VAMPIRE_LEECH_HEALTH_ON_HIT_EMPOWERED_MODIFIER = 20;
    public static final float MNS_VAMPIRE_HEALTH_EMPOWERED_MODIFIER = -25;
    public static final float MNS_VAMPIRE_ARMOR_EMPOWERED_MODIFIER = -25;

    /**
     * MULTIPLY_TOTAL amounts scale the final attribute value by (1 + amount), so -0.25 turns a max
     * health of 20 into 15. ADDITION amounts such as 0.01 and 0.03 add flatly to the attribute
     * value.
     */
    private static final float VAMPIRE_MAX_HEALTH_BASE_MODIFIER = -0.25f;
    private static final float VAMPIRE_ARMOR_BASE_MODIFIER = -0.25f;
    private static final float VAMPIRE_CURRENT_HP_DAMAGE_BASE_MODIFIER = 0.01f;
    private static final float VAMPIRE_LIFESTEAL_BASE_MODIFIER = 0.03f;
    private static final float VAMPIRE_BLOOD_SPELL_POWER_BASE_MODIFIER = 0.15f;
    private static final float VAMPIRE_MOVEMENT_SPEED_BASE_MODIFIER = 0.15f;
    private static final float VAMPIRE_ATTACK_SPEED_BASE_MODIFIER = -0.15f;

    /**
     * The empowered set differs from the base set only in lifesteal (0.05 against 0.03) and blood
     * spell power (0.35 against 0.15). The health, armor, current HP damage and speed values are
     * the same.
     */
    private static final float VAMPIRE_MAX_HEALTH_EMPOWERED_MODIFIER = -0.25f;
    private static final float VAMPIRE_ARMOR_EMPOWERED_MODIFIER = -0.25f;
    private static final float VAMPIRE_CURRENT_HP_DAMAGE_EMPOWERED_MODIFIER = 0.01f;
    private static final float VAMPIRE_LIFESTEAL_EMPOWERED_MODIFIER = 0.05f;
    private static final float VAMPIRE_BLOOD_SPELL_POWER_EMPOWERED_MODIFIER = 0.35f;
    private static final float VAMPIRE_MOVEMENT_SPEED_EMPOWERED_MODIFIER = 0.15f;
    private static final float VAMPIRE_ATTACK_SPEED_EMPOWERED_MODIFIER = -0.15f;

    // Vampires ability cooldown in ticks (20 ticks = 1 second)
    private static final int BASE_VAMPIRES_ABILITY_COOLDOWN_TICKS = 240;
    /**
     * 240 ticks is 12 s and 160 ticks is 8 s, the figures shown in the tooltips. activateAbility
     * picks one of them each time the strike lands.
     */
    private static final int EMPOWERED_VAMPIRES_ABILITY_COOLDOWN_TICKS = 160;

    // Cooldown for Blood Shard ability in ticks
    private static final int VAMPIRES_ABILITY_BLOODSHARD_COOLDOWN_TICKS = 20;

    public VampiresSpiritItem(Item.Properties pProperties) {
        super(pProperties);
    }

    @Override
    protected String getSpiritTypeName() {
        // Same literal as the type name passed to MineAndSlashCurioHelper in onEquip and
        // onUnequip.
        return "Vampire";
    }

    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID slotUuid) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        // Either lookup can return null when the attribute is not registered, so each is added
        // only after its null check below. Both lookups run even when the mmorpg branch skips
        // them.
        Attribute LifeSteal = AttributeUtils.getAttributeOrNull("attributeslib", "life_steal");
        Attribute CurrentHPDamage = AttributeUtils.getAttributeOrNull("attributeslib", "current_hp_damage");
        // When "mmorpg" is loaded, only the movement speed and attack speed modifiers at the end
        // are added. The health, armor, current HP damage, lifesteal and blood spell power
        // modifiers are left out, and the mmorpg tooltips list Mine and Slash stats instead.
        if(!ModList.get().isLoaded("mmorpg")) {
            modifiers.put(Attributes.f_22276_, new AttributeModifier(ModReferences.HEALTH_BOOST,
                    "Spirit Modifier", VAMPIRE_MAX_HEALTH_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR,
                    "Spirit Modifier", VAMPIRE_ARMOR_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            if (CurrentHPDamage != null) {
                modifiers.put(CurrentHPDamage, new AttributeModifier(ModReferences.CURRENT_HP_DAMAGE,
                        "Spirit Modifier", VAMPIRE_CURRENT_HP_DAMAGE_BASE_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
            if (LifeSteal != null) {
                modifiers.put(LifeSteal, new AttributeModifier(ModReferences.LIFE_STEAL,
                        "Spirit Modifier", VAMPIRE_LIFESTEAL_BASE_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
            // AttributeRegistry is only touched inside this guard, so the spell power attribute is
            // requested only when irons_spellbooks is present.
            if(ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.BLOOD_SPELL_POWER.get(), new AttributeModifier(ModReferences.BLOOD_SPELL_POWER,
                        "Spirit Modifier", VAMPIRE_BLOOD_SPELL_POWER_BASE_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
        }
        // Added in every case. +0.15 MULTIPLY_TOTAL gives 1.15× the value, and -0.15 gives 0.85×,
        // so an attack speed of 4.0 becomes 3.4.
        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED,
                "Spirit Modifier", VAMPIRE_MOVEMENT_SPEED_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        modifiers.put(Attributes.f_22283_, new AttributeModifier(ModReferences.ATTACK_SPEED,
                "Spirit Modifier", VAMPIRE_ATTACK_SPEED_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        return modifiers;
    }

    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID slotUuid) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        Attribute LifeSteal = AttributeUtils.getAttributeOrNull("attributeslib", "life_steal");
        Attribute CurrentHPDamage = AttributeUtils.getAttributeOrNull("attributeslib", "current_hp_damage");
        if(!ModList.get().isLoaded("mmorpg")) {
            modifiers.put(Attributes.f_22276_, new AttributeModifier(ModReferences.HEALTH_BOOST,
                    "Spirit Modifier", VAMPIRE_MAX_HEALTH_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR,
                    "Spirit Modifier", VAMPIRE_ARMOR_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            if (CurrentHPDamage != null) {
                modifiers.put(CurrentHPDamage, new AttributeModifier(ModReferences.CURRENT_HP_DAMAGE,
                        "Spirit Modifier", VAMPIRE_CURRENT_HP_DAMAGE_EMPOWERED_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
            if (LifeSteal != null) {
                modifiers.put(LifeSteal, new AttributeModifier(ModReferences.LIFE_STEAL,
                        "Spirit Modifier", VAMPIRE_LIFESTEAL_EMPOWERED_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
            if(ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.BLOOD_SPELL_POWER.get(), new AttributeModifier(ModReferences.BLOOD_SPELL_POWER,
                        "Spirit Modifier", VAMPIRE_BLOOD_SPELL_POWER_EMPOWERED_MODIFIER, AttributeModifier.Operation.ADDITION));
            }
        }
        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED,
                "Spirit Modifier", VAMPIRE_MOVEMENT_SPEED_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        modifiers.put(Attributes.f_22283_, new AttributeModifier(ModReferences.ATTACK_SPEED,
                "Spirit Modifier", VAMPIRE_ATTACK_SPEED_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
        return modifiers;
    }

    /**
     * Always adds the spirit form line first. Then it either shows the Shift hint or picks one of
     * four detail blocks, based on two values: the empowered flag of this stack and whether mmorpg
     * is loaded.
     */
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        boolean empowered = isEmpowered(stack);
        boolean mmorpgLoaded = ModList.get().isLoaded("mmorpg");

        addSpiritFormTooltip(tooltip, empowered);
        
        // Evaluated each time the tooltip is built, so the block switches while Shift is pressed
        // or released.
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
            // Shown whenever the detail blocks are hidden, in every form.
            tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see Spirit's abilities"));
        }
    }

    /**
     * The text is hard-coded rather than read from the constants. "+3% Life Steal" mirrors
     * VAMPIRE_LIFESTEAL_BASE_MODIFIER (0.03), and "12s" mirrors 240 ticks / 20.
     */
    private void addBaseShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Blood Shards]"));
        tooltip.add(Component.m_237113_("§7Sacrifice 15% of your maximum health to shoot three Blood Shards."));
        tooltip.add(Component.m_237113_("§7Each shard marks enemies for §a5 seconds§7 upon impact."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));

        tooltip.add(Component.m_237113_("§b[Ambush Strike]"));
        tooltip.add(Component.m_237113_("§7Teleport behind a §4Marked§7 foe, dealing damage and inflict debuffs for 5s."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G + Shift)"));
        tooltip.add(Component.m_237113_(""));

        tooltip.add(Component.m_237113_("§b[Passive] "));
        tooltip.add(Component.m_237113_("§7- Permanently gain §aNight Vision §7effect"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Teleport range :§7 10 Blocks"));
        tooltip.add(Component.m_237113_("§9Strike damage : §7100% of your DPS"));
        tooltip.add(Component.m_237113_("§9Blood Shard damage : §710% of your DPS"));
        tooltip.add(Component.m_237113_("§9Ambush Strike Cooldown :§7 12s"));

        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a+3% Life Steal"));
        // Same mod check as the modifier builders, so the spell power line appears exactly when
        // that modifier is added.
        if(ModList.get().isLoaded("irons_spellbooks")) {
            tooltip.add(Component.m_237113_("§a+15% Blood Spell Power"));
        }
        tooltip.add(Component.m_237113_("§a+1% Bonus Damage based on Target's Current HP"));
        tooltip.add(Component.m_237113_("§a15% increased Movement Speed"));
        tooltip.add(Component.m_237113_("§c25% decreased Max Health"));
        tooltip.add(Component.m_237113_("§c25% decreased Armor"));
        tooltip.add(Component.m_237113_("§c15% decreased Attack Speed"));
    }

    /**
     * Differs from the base block in the cooldown (8s, from 160 / 20), life steal (+5%) and blood
     * spell power (+35%).
     */
    private void addEmpoweredShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Blood Shards]"));
        tooltip.add(Component.m_237113_("§7Sacrifice 15% of your maximum health to shoot three Blood Shards."));
        tooltip.add(Component.m_237113_("§7Each shard marks enemies for §a5 seconds§7 upon impact."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));

        tooltip.add(Component.m_237113_("§b[Ambush Strike]"));
        tooltip.add(Component.m_237113_("§7Teleport behind a §4Marked§7 foe, dealing damage and inflict debuffs for 5s."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G + Shift)"));
        tooltip.add(Component.m_237113_(""));

        tooltip.add(Component.m_237113_("§b[Passive] "));
        tooltip.add(Component.m_237113_("§7- Permanently gain §aNight Vision §7effect"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Teleport range :§7 10 Blocks"));
        tooltip.add(Component.m_237113_("§9Strike damage : §7100% of your DPS"));
        tooltip.add(Component.m_237113_("§9Blood Shard damage : §710% of your DPS"));
        tooltip.add(Component.m_237113_("§9Ambush Strike Cooldown :§7 8s"));

        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a+5% Life Steal"));
        if(ModList.get().isLoaded("irons_spellbooks")) {
            tooltip.add(Component.m_237113_("§a+35% Blood Spell Power"));
        }
        tooltip.add(Component.m_237113_("§a+1% Bonus Damage based on Target's Current HP"));
        tooltip.add(Component.m_237113_("§a15% increased Movement Speed"));
        tooltip.add(Component.m_237113_("§c25% decreased Max Health"));
        tooltip.add(Component.m_237113_("§c25% decreased Armor"));
        tooltip.add(Component.m_237113_("§c15% decreased Attack Speed"));
    }

    /**
     * Shown when mmorpg is loaded. The bleed and lifesteal lines match
     * MNS_VAMPIRE_BLEED_CHANCE_BASE_MODIFIER (10) and MNS_VAMPIRE_LIFESTEAL_BASE_MODIFIER (1). The
     * experience line is not tied to any value in this class.
     */
    private void addMnsBaseShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Blood Shards]"));
        tooltip.add(Component.m_237113_("§7Sacrifice 15% of your maximum health to shoot three Blood Shards."));
        tooltip.add(Component.m_237113_("§7Each shard marks enemies for §a5 seconds§7 upon impact."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));

        tooltip.add(Component.m_237113_("§b[Ambush Strike]"));
        tooltip.add(Component.m_237113_("§7Teleport behind a §4Marked§7 foe, dealing damage and inflict debuffs for 5s."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G + Shift)"));
        tooltip.add(Component.m_237113_(""));

        tooltip.add(Component.m_237113_("§b[Passive] "));
        tooltip.add(Component.m_237113_("§7- Permanently gain §aNight Vision §7effect"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Teleport range :§7 10 Blocks"));
        tooltip.add(Component.m_237113_("§9Strike damage : §7100% of your DPS"));
        tooltip.add(Component.m_237113_("§9Blood Shard damage : §710% of your DPS"));
        tooltip.add(Component.m_237113_("§9Ambush Strike Cooldown :§7 12s"));

        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a+1% Lifesteal"));
        tooltip.add(Component.m_237113_("§a+10% Bleed Chance"));
        tooltip.add(Component.m_237113_("§a15% increased Movement Speed"));
        tooltip.add(Component.m_237113_("§c25% decreased Max Health"));
        tooltip.add(Component.m_237113_("§c25% decreased Armor"));
        tooltip.add(Component.m_237113_("§c15% decreased Attack Speed"));
        tooltip.add(Component.m_237113_("§c15% less Level Experience Gain"));
    }

    /**
     * Uses the empowered Mine and Slash figures: 20 bleed chance and 20 leech health on hit. The
     * cooldown line says 8s, matching 160 ticks.
     */
    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Blood Shards]"));
        tooltip.add(Component.m_237113_("§7Sacrifice 15% of your maximum health to shoot three Blood Shards."));
        tooltip.add(Component.m_237113_("§7Each shard marks enemies for §a5 seconds§7 upon impact."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G)"));
        tooltip.add(Component.m_237113_(""));

        tooltip.add(Component.m_237113_("§b[Ambush Strike]"));
        tooltip.add(Component.m_237113_("§7Teleport behind a §4Marked§7 foe, dealing damage and inflict debuffs for 5s."));
        tooltip.add(Component.m_237113_("§8(Default Keybind: G + Shift)"));
        tooltip.add(Component.m_237113_(""));

        tooltip.add(Component.m_237113_("§b[Passive] "));
        tooltip.add(Component.m_237113_("§7- Permanently gain §aNight Vision §7effect"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Teleport range :§7 10 Blocks"));
        tooltip.add(Component.m_237113_("§9Strike damage : §7100% of your DPS"));
        tooltip.add(Component.m_237113_("§9Blood Shard damage : §710% of your DPS"));
        tooltip.add(Component.m_237113_("§9Ambush Strike Cooldown :§7 8s"));

        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a+1% Lifesteal"));
        tooltip.add(Component.m_237113_("§a+20% Bleed Chance"));
        tooltip.add(Component.m_237113_("§a20% increased Leech Health On Hit"));
        tooltip.add(Component.m_237113_("§a15% increased Movement Speed"));
        tooltip.add(Component.m_237113_("§c25% decreased Max Health"));
        tooltip.add(Component.m_237113_("§c25% decreased Armor"));
        tooltip.add(Component.m_237113_("§c15% decreased Attack Speed"));
    }

    // Track last used ticks for Blood Shard ability per player UUID
    public static final Map<UUID, Long> bloodShardCooldownMap = new ConcurrentHashMap<>();

    /**
     * Activates the Vampires ability.
     * Not sneaking: fires three Blood Shards (20 tick cooldown).
     * Sneaking: ambush strike on a red-team looked-at target within 10 blocks:
     * - Teleport behind the target and face it.
     * - Deal full DPS as damage.
     * - Heal 10% of max health.
     * - Reset the target's invulnerability.
     * - Apply 5s slowness and weakness to the target.
     * - Remove red glow/team, knock the target up and spawn particles.
     * - Apply a 12s (8s when empowered) cooldown effect (displayed in HUD).
     */
    public void activateAbility(Player player) {
        // Nothing below runs on the client, so the cooldown map, self-damage, teleport and effects
        // are changed only on the server side.
        if (player.m_9236_().f_46443_) {
            return;
        }

        // World game time is the clock for the blood shard cooldown, and the player UUID is the
        // map key.
        UUID playerId = player.m_20148_();
        long currentTick = player.m_9236_().m_46467_();

        // Non-sneaking path. With max health 20, this 15% gate blocks at health 3 or below.
        // SummonTripleBloodShard then applies its own 20% gate, which blocks at 4 or below, so
        // health just above 3 passes here and is rejected there with a different message.
        if(!player.m_6047_()) {
            // check if player health is above 15% of max health
            if (player.m_21233_() * 0.15f >= player.m_21223_()) {
                player.m_5661_(Component.m_237113_("Not enough health to use ability!"), true);
                return;
            }
            // Only fire once the invulnerability frames have expired
            if (player.f_19802_ == 0) {
                // Check cooldown before summoning bloodshards
                if (bloodShardCooldownMap.containsKey(playerId)) {
                    // Example: last use at tick 1000 rejects every call until tick 1020. The early
                    // return gives no message. A missing entry means the first use always passes.
                    long lastUsedTick = bloodShardCooldownMap.get(playerId);
                    if (currentTick < lastUsedTick + VAMPIRES_ABILITY_BLOODSHARD_COOLDOWN_TICKS) {
                        return;
                    }
                }
                // The map is written after this call whatever the summon does, so a summon
                // rejected by its own health check still starts the 20-tick wait. When the
                // invulnerability counter is non-zero, the whole branch silently does nothing.
                SummonTripleBloodShard(player);

                // Update cooldown map
                bloodShardCooldownMap.put(playerId, currentTick);
            }
        } else {
            // The HUD cooldown effect is looked up in the Forge registry on every call. If it is
            // not registered, the strike aborts with no message.
            MobEffect activeAbilityCooldownEffect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ActiveAbilityCooldownEffect);
            if (activeAbilityCooldownEffect == null) {
                return;
            }
            if(player.m_21023_(activeAbilityCooldownEffect)){
                // The effect was just confirmed present, so requireNonNull should not throw here.
                // Integer division rounds down: 239 ticks remaining shows 11 seconds.
                int remainingTicks = Objects.requireNonNull(player.m_21124_(activeAbilityCooldownEffect)).m_19557_();
                int remainingSeconds = remainingTicks / 20;
                player.m_5661_(Component.m_237110_("spirit.ability.cooldown.not.ready", remainingSeconds), true);
                return;
            }

            // Raycast to find looked-at target (20 blocks)
            LivingEntity target = EntityOnRaycastUtils.getEntityLookedAt(player, 20.0);

            // The raycast reaches 20 blocks, but the 10-block check below rejects anything
            // farther. The pattern binding gives the ServerLevel used for both scoreboard lookups.
            if (target == null || !(target.m_9236_() instanceof ServerLevel serverLevel)) {
                player.m_5661_(Component.m_237113_("No valid target in sight!"), true);
                return;
            }

            // Only allow red team targets
            ServerScoreboard scoreboard = serverLevel.m_6188_();
            // Membership in this team is what counts as the mark. A missing team, or a target on
            // another team or none, ends the strike silently without consuming the cooldown.
            PlayerTeam team = scoreboard.m_83489_("projectile_red_glow");
            if (team == null || scoreboard.m_83500_(target.m_20149_()) != team) {
                return;
            }

            // Distance limit (10 blocks)
            double distanceTo = player.m_20270_(target);
            // Distance is measured before the teleport, from the player's current position.
            if (distanceTo > 10.0) {
                player.m_5661_(Component.m_237113_("Target is too far away!"), true);
                return;
            }

            // Teleport behind target (2 blocks)
            Vec3 backward = target.m_20154_().m_82541_().m_82490_(-2.0);
            // The target's look vector is normalized and scaled by -2 to give a point behind it. Y
            // is not offset, so the player lands at the target's own height. Example: a target at
            // (10, 64, 5) looking along +X puts the player at (8, 64, 5).
            double newX = target.m_20185_() + backward.f_82479_;
            double newY = target.m_20186_();
            double newZ = target.m_20189_() + backward.f_82481_;

            // The facing angle is worked out after this move, so dx and dz use the new position.
            player.m_6021_(newX, newY, newZ);

            // Face the target
            double dx = target.m_20185_() - player.m_20185_();
            double dz = target.m_20189_() - player.m_20189_();
            // Subtracting 90 from atan2 turns the math angle into Minecraft yaw. Example: the
            // target 2 blocks along +Z gives atan2(2, 0) = 90°, so yaw is 0, which faces +Z. The
            // same yaw goes into all three rotation setters.
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90);
            player.m_146922_(yaw);
            player.m_5616_(yaw);
            player.m_5618_(yaw);

            // Sync position and rotation to client
            if (player instanceof ServerPlayer serverPlayer) {
                // Sends the new position and the rotation just set to the client through the
                // player's connection. Non-ServerPlayer players skip this step.
                serverPlayer.f_8906_.m_9774_(
                        player.m_20185_(),
                        player.m_20186_(),
                        player.m_20189_(),
                        player.m_146908_(),
                        player.m_146909_()
                );
            }

            // Calculate DPS
            float damage = (float) player.m_21051_(Attributes.f_22281_).m_22135_() *
                    (float) player.m_21051_(Attributes.f_22283_).m_22135_();

            // Heal player for 10% of max health
            player.m_5634_(player.m_21233_() * 0.10f);

            // Deal damage to target - Direct Damage
            if (ModList.get().isLoaded("mmorpg")) {
                // The Mine and Slash path ignores the damage value computed above. It multiplies
                // the "weapon_damage" stat by the attack speed attribute value and deals that
                // through dealUnreducedDamage.
                float player_weapon_damage = MineAndSlashStatsHelper.getStatValue(player, "weapon_damage");
                float mineAndSlashDamage = player_weapon_damage * (float) player.m_21051_(Attributes.f_22283_).m_22135_();
                MineAndSlashDamageHelper.dealUnreducedDamage(player, target, mineAndSlashDamage);
            } else {
                // The vanilla path uses the product of the two attribute values. The second is the
                // one the ATTACK_SPEED modifier targets. Values of 8 and 1.6 deal 12.8.
                target.m_6469_(player.m_9236_().m_269111_().m_269264_(), damage);
            }

            // Reset invulnerability frames
            target.f_19802_ = 0;

            // Apply 5 seconds of slowness and weakness
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 0, false, false));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0, false, false));

            // REMOVE RED GLOW AND TEAM IF THE ENTITY HAS THE TEMP DATA
            if (target.getPersistentData().m_128471_("RedGlowTeamTemp")) {
                // Runs only when the RedGlowTeamTemp flag is set. A target on the team without the
                // flag keeps its membership, and with it its mark, after the strike.
                ServerScoreboard vampireScoreboard = serverLevel.m_6188_();
                String teamName = "projectile_red_glow";
                PlayerTeam vampireTeam = vampireScoreboard.m_83489_(teamName);

                if (vampireTeam != null) {
                    // Remove entity from team if it's on the team
                    if (vampireScoreboard.m_83500_(target.m_20149_()) == vampireTeam) {
                        vampireScoreboard.m_6519_(target.m_20149_(), vampireTeam);
                    }
                }
                // REMOVE THE TEMP DATA AFTER THE ENTITY HAS BEEN REMOVED FROM THE TEAM
                target.getPersistentData().m_128473_("RedGlowTeamTemp");
                // Both keys are cleared together, so no RedGlowTeamRemoveDelay value stays behind
                // on the target once the flag is gone.
                target.getPersistentData().m_128473_("RedGlowTeamRemoveDelay");
            }

            // REMOVE GLOWING EFFECT
            target.m_21195_(MobEffects.f_19619_);

            // Knock entity into the air (boost upward)
            target.m_20334_(target.m_20184_().f_82479_, 1.0, target.m_20184_().f_82481_);
            target.f_19864_ = true; // Mark as knocked for server sync

            // SPAWN PARTICLES
            if (!player.m_9236_().f_46443_) {
                // Particles appear 1.5 blocks ahead along the player's look at half the player's
                // eye height. The count is 1 with no spread and no speed, so a single particle is
                // shown.
                Vec3 look = player.m_20154_().m_82541_();
                // Move further forward in the direction of look
                double distance = 1.5;
                double px = player.m_20185_() + look.f_82479_ * distance;
                double py = player.m_20186_() + (player.m_20192_() * 0.5);
                double pz = player.m_20189_() + look.f_82481_ * distance;

                ((ServerLevel) player.m_9236_()).m_8767_(
                        ParticleTypes.f_123766_,
                        px, py, pz,
                        1,
                        0.0, 0.0, 0.0,
                        0.0
                );
            }

            // Apply ability cooldown effect (displayed in HUD)
            int VAMPIRES_ABILITY_COOLDOWN_TICKS = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? EMPOWERED_VAMPIRES_ABILITY_COOLDOWN_TICKS : BASE_VAMPIRES_ABILITY_COOLDOWN_TICKS;
            // The duration is chosen when the strike lands from SpiritEmpowermentHandler, not from
            // this stack. The presence of this effect is what blocks the next strike.
            player.m_7292_(new MobEffectInstance(
                    activeAbilityCooldownEffect,
                    VAMPIRES_ABILITY_COOLDOWN_TICKS,
                    0,
                    false,
                    false,
                    true // Show icon in HUD
            ));
        }
    }

    /**
     * Summons three Blood Shard projectiles, all shot in the direction the player is facing:
     * - The first starts slightly above eye height.
     * - The second starts offset to one side.
     * - The third starts offset to the other side.
     */
    public void SummonTripleBloodShard(Player player) {
        // Public and callable on its own, so it repeats the client check and applies its own 20%
        // health gate. It does not read or write bloodShardCooldownMap; only activateAbility does.
        if (player.m_9236_().f_46443_) {
            return;
        }

        // check if player health is above 20% of max health
        if (player.m_21233_() * 0.20f >= player.m_21223_()) {
            // Example: with max health 20, health 4 or below is refused. Otherwise the player
            // takes 2 damage (10%), and the invulnerability counter is reset right after so later
            // hits are not ignored.
            player.m_5661_(Component.m_237113_("Health is too low to use ability!"), true);
            return;
        }

        // Calculate 10% of the player's max health
        float healthCost = player.m_21233_() * 0.10f;

        // Apply health cost
        player.m_6469_(player.m_9236_().m_269111_().m_269425_(), healthCost);

        // Reset invulnerability
        player.f_19802_ = 0;

        // Side offset vectors for the outer shards
        Vec3 look = player.m_20154_();
        // The look vector crossed with straight up gives a horizontal vector at right angles to
        // the view. It is normalized and scaled to 0.5 blocks, and the second offset is its
        // negation. Looking straight up or down makes the cross product zero, so both outer shards
        // start at eye position.
        Vec3 up = new Vec3(0, 1, 0);
        double sideOffset = 0.5;
        Vec3 left = look.m_82537_(up).m_82541_().m_82490_(sideOffset);
        Vec3 right = left.m_82490_(-1.0);

        // Center shard
        BloodShard bloodShard1 = new BloodShard(player.m_9236_(), player);
        // The centre shard starts from m_20186_() + 0.5, while the outer two start from m_20188_()
        // plus their side offset.
        bloodShard1.m_6034_(player.m_20185_(), player.m_20188_() + 0.5, player.m_20189_());
        // All three get the same pitch and yaw, speed 3.0 and inaccuracy 1.0, so they fly in
        // parallel apart from random spread.
        bloodShard1.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 3.0F, 1.0F); // 3.0F for fast and far
        // Each shard is added to the world right after it is aimed. Its owner is the player,
        // passed to the BloodShard constructor.
        player.m_9236_().m_7967_(bloodShard1);

        // Left shard
        BloodShard bloodShard2 = new BloodShard(player.m_9236_(), player);
        Vec3 leftPos = new Vec3(player.m_20185_(), player.m_20188_(), player.m_20189_()).m_82549_(left);
        bloodShard2.m_6034_(leftPos.f_82479_, leftPos.f_82480_, leftPos.f_82481_);
        bloodShard2.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 3.0F, 1.0F);
        player.m_9236_().m_7967_(bloodShard2);

        // Right shard
        BloodShard bloodShard3 = new BloodShard(player.m_9236_(), player);
        Vec3 rightPos = new Vec3(player.m_20185_(), player.m_20188_(), player.m_20189_()).m_82549_(right);
        bloodShard3.m_6034_(rightPos.f_82479_, rightPos.f_82480_, rightPos.f_82481_);
        bloodShard3.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 3.0F, 1.0F);
        player.m_9236_().m_7967_(bloodShard3);
    }

    /**
     * The checks run in order, and any failure refuses the equip. The slot must be the "spirit"
     * slot, the entity must be a player, the player must not already have a spirit according to
     * SpiritManager, and CooldownManager must report the player off cooldown.
     */
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Only equippable in the spirit slot
        if (!"spirit".equals(slotContext.identifier())) {
            return false;
        }

        // Non-player entities should not be able to equip spirits
        if (!(slotContext.entity() instanceof Player)) {
            return false;
        }

        Player player = (Player) slotContext.entity();

        // Check if player already has a spirit equipped
        if (SpiritManager.hasSpirit(player)) {
            return false;
        }

        // Check if spirit is off cooldown
        if (!CooldownManager.isOffCooldown(player)) {
            return false;
        }

        return true;
    }

    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        // Removal is never blocked. The cost of removing the spirit is applied in onUnequip
        // instead.
        return true;
    }

    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {

        // Casts without a type check; canEquip lets only players in.
        Player player = (Player) slotContext.entity();
        // Clears the empowering flag before the spirit is set up. While it stays true, onUnequip
        // skips all of its side effects.
        setEmpowering(player, false);

        // Use centralized SpiritManager for all spirit effects and attributes
        SpiritManager.equipSpirit(player);

        // MnS Curio stat
        MineAndSlashCurioHelper.addCurioStatWithThisType("Vampire", player);
    }

    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // While the wearer is empowering, nothing below runs: Night Vision stays, the Mine and
        // Slash stat stays, and no penalty or cooldown is applied.
        if (slotContext.entity() instanceof Player wearer && isEmpowering(wearer)) return;

        LivingEntity player = slotContext.entity();

        // Remove passive Night Vision effect immediately
        if (player.m_21023_(MobEffects.f_19611_)) {
            // Done on both sides, before the server-only part, so Night Vision ends even when the
            // cooldown check below returns early.
            player.m_21195_(MobEffects.f_19611_);
        }

        // MnS Curio stat
        MineAndSlashCurioHelper.removeCurioStatWithThisType("Vampire", (Player) player);

        if (!player.m_9236_().f_46443_) {

            // CHECK IF THE CURIO SPIRIT IS AVAILABLE (OFF COOLDOWN)
            if (!CooldownManager.isOffCooldown(player)) {
                // A spirit removed while already on cooldown skips the penalties, the new
                // cooldown, SpiritManager.unequipSpirit and the sound.
                return;
            }

            // Penalty effects last 100 ticks (5 s), except one that lasts 180 ticks (9 s).
            // Amplifiers 2 and 99 are effect levels 3 and 100.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 100, 99, false, false));

            // Start the spirit cooldown
            CooldownManager.setCooldown((Player) player, 6000L);

            // Use centralized SpiritManager to remove spirit and all its effects/attributes
            SpiritManager.unequipSpirit((Player) player);

            // Play sound when cooldown begins
            player.m_9236_().m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    SoundEvents.f_12557_,
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F
            );
        }
    }

    /**
     * Called every tick when the vampires spirit is equipped in the curio slot.
     * - Keeps the Night Vision effect applied, refreshing it to 3600 ticks
     *   whenever fewer than 3000 ticks remain.
     */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {

        // Night Vision is reapplied only when 3000 ticks or fewer remain, so a fresh 3600-tick
        // effect is renewed about every 600 ticks (30 s) rather than every tick. A missing effect
        // is restored on the next server tick.
        LivingEntity entity = slotContext.entity();

        // Only run on server
        if (entity.m_9236_().f_46443_)
            return;

        // enforce passive night vision effect
        MobEffectInstance currentInstance = entity.m_21124_(MobEffects.f_19611_);
        if (currentInstance == null || currentInstance.m_19557_() <= 3000) {
            entity.m_7292_(new MobEffectInstance(
                    MobEffects.f_19611_,
                    3600,
                    0,
                    false,
                    false,
                    true
            ));
        }
    }

    @NotNull
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        // Volume and pitch are both 1.0.
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0f, 1.0f);
    }

    /**
     * Returns a new empty list and leaves the passed-in list untouched, so none of the entries the
     * caller built are shown.
     */
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        // Return an empty list to prevent vanilla attribute tooltips from showing
        return new ArrayList<>();
    }
}
