/*
 * Defines a curio spirit item that applies attribute modifiers and builds stacks of a Rage effect
 * in combat. Equipping goes through canEquip and onEquip, which register the spirit with
 * SpiritManager and MineAndSlashCurioHelper. Unequipping goes through onUnequip, which clears Rage
 * and, when CooldownManager allows, applies penalty effects and starts the cooldown that canEquip
 * checks later. The constructor registers two Forge event handlers: one grants Rage by chance when
 * the player deals damage, the other when taken damage, summed in a static per-player map, passes
 * a threshold. applyRageEffect stacks Rage up to a cap from getMaxStackAmplifier that rises as
 * health falls.
 */
package net.gardalor.allthebosses.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.robertx22.mine_and_slash.mixin_ducks.DamageSourceDuck;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.gardalor.allthebosses.cooldown.CooldownManager;
import net.gardalor.allthebosses.effect.ModEffects;
import net.gardalor.allthebosses.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashCurioHelper;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

public class BerserkersSpiritItem extends BaseSpiritCurioItem {

    /**
     * One Random shared by every instance, used only for the on-hit Rage roll in
     * onPlayerDealDamage.
     */
    private static final Random RANDOM = new Random();

    /**
     * Running total of mob damage taken per player UUID. It is static and concurrent, so all
     * instances and their handlers share one total per player. This class resets an entry to 0
     * when it pays out Rage but never removes it.
     */
    public static final Map<UUID, Float> storingIncomingDamageToApplyRage = new ConcurrentHashMap<>();
    /**
     * Compared against RANDOM.nextFloat(), which lies in [0,1), so a roll below 0.3 grants Rage on
     * about 30% of qualifying hits. The tooltip prints it as (int)(0.3f * 100) = 30.
     */
    private static final float BASE_RAGE_CHANCE_ON_HIT = 0.3f; // 30% chance
    private static final float EMPOWERED_RAGE_CHANCE_ON_HIT = 0.5f; // 50% chance

    /*

    Base Modifiers :
		- 10% Movement Speed
		- 25% Armor Reduction
		- 25% Armor Toughness Reduction
		- (irons) 30% Spell Power Reduction
		- 25% Arrow Damage Reduction (attributeslib)

    Empowered Modifiers :
		- 10% Movement Speed
		- 25% Armor Reduction
		- 25% Armor Toughness Reduction
		- (irons) 30% Spell Power Reduction
		- 25% Arrow Damage Reduction (attributeslib)
     */

    private static final float BERSERKER_MOVEMENT_SPEED_BASE_MODIFIER  = 0.1f;

    /**
     * These are MULTIPLY_TOTAL amounts, so the final attribute value is scaled by (1 + amount).
     * For example, 20 of the attribute under the ARMOR modifier becomes 20 × 0.75 = 15, and the
     * 0.1 speed value gives ×1.1.
     */
    private static final float BERSERKER_ARMOR_BASE_MODIFIER  = -0.25f;
    private static final float BERSERKER_ARMOR_TOUGHNESS_BASE_MODIFIER  = -0.25f;
    private static final float BERSERKER_SPELL_POWER_BASE_MODIFIER  = -0.3f;
    private static final float BERSERKER_PROJECTILE_DAMAGE_BASE_MODIFIER = -0.25f;


    /**
     * The empowered values are currently equal to the base ones, so getEmpoweredModifiers builds
     * the same modifiers as getBaseModifiers.
     */
    private static final float BERSERKER_MOVEMENT_SPEED_EMPOWERED_MODIFIER  = 0.1f;

    private static final float BERSERKER_ARMOR_EMPOWERED_MODIFIER  = -0.25f;
    private static final float BERSERKER_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER  = -0.25f;
    private static final float BERSERKER_SPELL_POWER_EMPOWERED_MODIFIER  = -0.3f;
    private static final float BERSERKER_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER = -0.25f;

    public static final float MNS_BERSERKER_PHYSICAL_DAMAGE_BASE_MODIFIER = 10f;
    public static final float MNS_BERSERKER_ENERGY_REGEN_BASE_MODIFIER = 10f;
    public static final float MNS_BERSERKER_ARMOR_BASE_MODIFIER = -25f;

    public static final float MNS_BERSERKER_INTELLIGENCE_BASE_MODIFIER = -20f;
    public static final float MNS_BERSERKER_MANA_REGEN_BASE_MODIFIER = -20f;
    public static final float MNS_BERSERKER_MANA_BASE_MODIFIER = -20f;

    public static final float MNS_BERSERKER_PROJECTILE_DAMAGE_BASE_MODIFIER = -30f;
    
    public static final float MNS_BERSERKER_PHYSICAL_DAMAGE_EMPOWERED_MODIFIER = 10f;
    public static final float MNS_BERSERKER_ENERGY_REGEN_EMPOWERED_MODIFIER = 10f;
    public static final float MNS_BERSERKER_ARMOR_EMPOWERED_MODIFIER = -25f;

    public static final float MNS_BERSERKER_INTELLIGENCE_EMPOWERED_MODIFIER = -20f;
    public static final float MNS_BERSERKER_MANA_REGEN_EMPOWERED_MODIFIER = -20f;
    public static final float MNS_BERSERKER_MANA_EMPOWERED_MODIFIER = -20f;

    public static final float MNS_BERSERKER_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER = -30f;

    
    public BerserkersSpiritItem(Properties properties) {
        super(properties);
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    protected String getSpiritTypeName() {
        return "Berserker";
    }


    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        // Resolves to null when no "attributeslib:arrow_damage" attribute exists, and the null
        // check further down then skips that modifier.
        Attribute ArrowDamage = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage");

        modifiers.put(Attributes.f_22279_,
                new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier",
                        BERSERKER_MOVEMENT_SPEED_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL)
        );
        
        // Without "mmorpg", the ARMOR, ARMOR_TOUGHNESS and optional spell power and arrow damage
        // reductions are added. With it, this block is skipped entirely.
        if(! ModList.get().isLoaded("mmorpg")){

            modifiers.put(Attributes.f_22285_,
                    new AttributeModifier(ModReferences.ARMOR_TOUGHNESS, "Spirit Modifier",
                            BERSERKER_ARMOR_TOUGHNESS_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL)
            );

            modifiers.put(Attributes.f_22284_,
                    new AttributeModifier(ModReferences.ARMOR, "Spirit Modifier",
                            BERSERKER_ARMOR_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL)
            );

            // Skipping this when "irons_spellbooks" is absent keeps
            // AttributeRegistry.SPELL_POWER.get() from being resolved for a registry that is not
            // present.
            if(ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.SPELL_POWER.get(),
                        new AttributeModifier(ModReferences.SPELL_POWER, "Spirit Modifier",
                                BERSERKER_SPELL_POWER_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL)
                );
            }

            if(ArrowDamage != null) {
                modifiers.put(ArrowDamage,
                        new AttributeModifier(ModReferences.ARROW_DAMAGE, "Spirit Modifier",
                                BERSERKER_PROJECTILE_DAMAGE_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL)
                );
            }

        }
        
        return modifiers;
    }

    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        Attribute ArrowDamage = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage");

        modifiers.put(Attributes.f_22279_,
                new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier",
                        BERSERKER_MOVEMENT_SPEED_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL)
        );

        if(! ModList.get().isLoaded("mmorpg")){

            modifiers.put(Attributes.f_22285_,
                    new AttributeModifier(ModReferences.ARMOR_TOUGHNESS, "Spirit Modifier",
                            BERSERKER_ARMOR_TOUGHNESS_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL)
            );

            modifiers.put(Attributes.f_22284_,
                    new AttributeModifier(ModReferences.ARMOR, "Spirit Modifier",
                            BERSERKER_ARMOR_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL)
            );

            if(ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.SPELL_POWER.get(),
                        new AttributeModifier(ModReferences.SPELL_POWER, "Spirit Modifier",
                                BERSERKER_SPELL_POWER_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL)
                );
            }

            if(ArrowDamage != null) {
                modifiers.put(ArrowDamage,
                        new AttributeModifier(ModReferences.ARROW_DAMAGE, "Spirit Modifier",
                                BERSERKER_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL)
                );
            }  

        }        

        return modifiers;
    }



    /*
        Melee hits have a xx% chance to give 1 Rage
        Taking damage by mobs store a portion of it applying rage.
        When stored damage is equal or higher than xx% of max HP, Apply 1 rage to the applier.
        While under 50% HP, increase max Rage by 3, while under 25% HP, get resistance and an additional 3.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        // Selects one of four detail builders from two flags: empowered versus base, and whether
        // "mmorpg" is loaded.
        boolean empowered = isEmpowered(stack);
        boolean mmorpgLoaded = ModList.get().isLoaded("mmorpg");

        addSpiritFormTooltip(tooltip, empowered);

        // When Screen.m_96638_() returns true, the full passive and modifier list is appended.
        // Otherwise only the hint line is added.
        if (Screen.m_96638_()) {
            if (empowered) {
                if(mmorpgLoaded) {
                    addMnsEmpoweredShiftDownTooltip(tooltip);
                } else {
                    addEmpoweredShiftDownTooltip(tooltip);
                }
            } else {
                if(mmorpgLoaded) {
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
     * Appends fixed text after the passive header. Only the chance figure is computed from a
     * constant. The "Max Rage Stack : 4" line corresponds to the amplifier cap of 3 returned by
     * getMaxStackAmplifier above half health, since amplifier 3 means 4 stacks.
     */
    private void addBaseShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Passive] "));
        tooltip.add(Component.m_237113_("§7- Melee hits have a " + (int)(BASE_RAGE_CHANCE_ON_HIT * 100) + "% chance to grant 1 §4Rage§7."));
        tooltip.add(Component.m_237113_("§7- Taking damage by mobs store a portion of it. When stored damage equals 10% of Max HP, gain 1 §4Rage§7."));
        tooltip.add(Component.m_237113_("§7- While below 50% HP, gain §a+3 Max Rage§7. While below 25% HP, also gain §aResistance§7 and an additional §a+3 Max Rage§7."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Max Rage Stack : §74 §8(base)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a10% increased Movement Speed"));
        tooltip.add(Component.m_237113_("§c25% decreased Armor"));
        tooltip.add(Component.m_237113_("§c25% decreased Armor Toughness"));

        // Matches the spell power condition in getBaseModifiers, so the line shows only when that
        // modifier can be built.
        if(ModList.get().isLoaded("irons_spellbooks")) {
            tooltip.add(Component.m_237113_("§c30% decreased Spell Power"));
        }

        tooltip.add(Component.m_237113_("§c25% decreased Projectile Damage"));
    }

    private void addEmpoweredShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Passive] "));
        // Same layout as the base tooltip, but the chance comes from EMPOWERED_RAGE_CHANCE_ON_HIT:
        // (int)(0.5f * 100) = 50.
        tooltip.add(Component.m_237113_("§7- Melee hits have a " + (int)(EMPOWERED_RAGE_CHANCE_ON_HIT * 100) + "% chance to grant 1 §4Rage§7."));
        tooltip.add(Component.m_237113_("§7- Taking damage by mobs store a portion of it. When stored damage equals 10% of Max HP, gain 1 §4Rage§7."));
        tooltip.add(Component.m_237113_("§7- While below 50% HP, gain §a+3 Max Rage§7. While below 25% HP, also gain §aResistance§7 and an additional §a+3 Max Rage§7."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Max Rage Stack : §74 §8(base)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a10% increased Movement Speed"));
        tooltip.add(Component.m_237113_("§c25% decreased Armor"));
        tooltip.add(Component.m_237113_("§c25% decreased Armor Toughness"));

        if(ModList.get().isLoaded("irons_spellbooks")) {
            tooltip.add(Component.m_237113_("§c30% decreased Spell Power"));
        }

        tooltip.add(Component.m_237113_("§c25% decreased Projectile Damage"));
    }


    /**
     * List shown when "mmorpg" is loaded. The modifier lines here are fixed strings and differ
     * from the non-mmorpg list. Compared with the empowered mmorpg list, this one has one extra
     * line.
     */
    private void addMnsBaseShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Passive] "));
        tooltip.add(Component.m_237113_("§7- Melee hits have a " + (int)(BASE_RAGE_CHANCE_ON_HIT * 100) + "% chance to grant 1 §4Rage§7."));
        tooltip.add(Component.m_237113_("§7- Taking damage by mobs store a portion of it. When stored damage equals 10% of Max HP, gain 1 §4Rage§7."));
        tooltip.add(Component.m_237113_("§7- While below 50% HP, gain §a+3 Max Rage§7. While below 25% HP, also gain §aResistance§7 and an additional §a+3 Max Rage§7."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Max Rage Stack : §74 §8(base)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a+10% Physical Damage"));
        tooltip.add(Component.m_237113_("§a10% increased Movement Speed"));
        tooltip.add(Component.m_237113_("§a10% increased Energy Regen"));
        tooltip.add(Component.m_237113_("§c-30% Projectile Damage"));
        tooltip.add(Component.m_237113_("§c25% decreased Armor"));
        tooltip.add(Component.m_237113_("§c20% decreased Int & Mana & Mana Regen"));
        tooltip.add(Component.m_237113_("§c15% less Level Experience Gain"));
    }

    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("§b[Passive] "));
        tooltip.add(Component.m_237113_("§7- Melee hits have a " + (int)(EMPOWERED_RAGE_CHANCE_ON_HIT * 100) + "% chance to grant 1 §4Rage§7."));
        tooltip.add(Component.m_237113_("§7- Taking damage by mobs store a portion of it. When stored damage equals 10% of Max HP, gain 1 §4Rage§7."));
        tooltip.add(Component.m_237113_("§7- While below 50% HP, gain §a+3 Max Rage§7. While below 25% HP, also gain §aResistance§7 and an additional §a+3 Max Rage§7."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§9Max Rage Stack : §74 §8(base)"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a+10% Physical Damage"));
        tooltip.add(Component.m_237113_("§a10% increased Movement Speed"));
        tooltip.add(Component.m_237113_("§a10% increased Energy Regen"));
        tooltip.add(Component.m_237113_("§c-30% Projectile Damage"));
        tooltip.add(Component.m_237113_("§c25% decreased Armor"));
        tooltip.add(Component.m_237113_("§c20% decreased Int & Mana & Mana Regen"));
    }





    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // While the wearer is mid-empowerment, the whole unequip path is skipped: MNS stats, Rage,
        // penalties and SpiritManager state are left untouched.
        if (slotContext.entity() instanceof Player wearer && isEmpowering(wearer)) return;
        LivingEntity entity = slotContext.entity();
        // The cast assumes a player wearer. canEquip only admits players, which is what this
        // relies on.
        MineAndSlashCurioHelper.removeCurioStatWithThisType("Berserker", (Player) entity);

        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.RageEffect);
        MobEffect effectTwo = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.AntiHealEffect);

        // Rage removal runs on both sides and before the cooldown check, so Rage is cleared even
        // when the penalty branch below returns early.
        if (effect != null && entity.m_21023_(effect)) {
            entity.m_21195_(effect);
        }

        // The penalty only runs when entity.m_9236_().f_46443_ is false.
        if(!entity.m_9236_().f_46443_) {
            // If the cooldown is still running, the remaining steps are skipped: no penalty
            // effects, no new cooldown, no SpiritManager.unequipSpirit and no sound.
            if (!CooldownManager.isOffCooldown(entity)) return;
            // Penalty durations are in ticks: 100 is 5 seconds, and 20 * 9 = 180 is 9 seconds at
            // amplifier 99. All four effects are added without ambient particles or visibility
            // flags set.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 20 * 9, 99, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));
            if(effectTwo != null) {
                entity.m_7292_(new MobEffectInstance(effectTwo, 100, 2, false, false));
            }
            // Starting the cooldown here makes canEquip refuse any spirit until
            // CooldownManager.isOffCooldown returns true again. It also makes the next unequip
            // inside that window take the early return above.
            CooldownManager.setCooldown((Player) entity, 6000L);

            SpiritManager.unequipSpirit((Player) entity);
            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    @Override
    protected void onBaseTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player)) return;
        if (player.m_9236_().f_46443_) return;
        // Ratio of m_21223_() to m_21233_(). For example, 5 / 20 = 0.25 still passes the check
        // below, because only values strictly above 0.25 return.
        float healthPercentage = player.m_21223_() / player.m_21233_();
        // only act while the player is at or below 25% health
         if (healthPercentage > 0.25f) return;
        
         // Refresh resistance when missing or about to run out
        MobEffectInstance resistanceEffect = player.m_21124_(MobEffects.f_19606_);
        // Reapplying for 200 ticks whenever fewer than 120 remain keeps the effect between about
        // 120 and 200 ticks for as long as health stays at or below the threshold. Outside that
        // range it is simply left to expire.
        if(resistanceEffect == null || resistanceEffect.m_19557_() < 120) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 0, false, false, true));
        }
        
    }

    @Override
    protected void onEmpoweredTick(SlotContext slotContext, ItemStack stack) {
        // Empowered ticking adds nothing beyond the base behaviour.
        onBaseTick(slotContext, stack);
    }

    @SubscribeEvent
    public void onPlayerDealDamage(LivingHurtEvent event) {
        // Counts only hits whose m_7639_() is a Player and whose m_19385_() string is "player".
        // Other damage types from the same player do not roll for Rage.
        if(!(event.getSource().m_7639_() instanceof Player player)) return;
        if(!"player".equals(event.getSource().m_19385_())) return;

        // Searches every curio slot for a stack of this item class and stops at the first match. A
        // player with no curios inventory yields false.
        boolean hasBerserkerSpirit = CuriosApi.getCuriosInventory(player)
            .map(curios -> curios.findCurios(stack -> stack.m_41720_() instanceof BerserkersSpiritItem).stream().findFirst().isPresent())
            .orElse(false);
            
        if (!hasBerserkerSpirit) return;

        // Empowerment is read from SpiritEmpowermentHandler for the player, not from this stack's
        // state.
        float rageChance = SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player) ? EMPOWERED_RAGE_CHANCE_ON_HIT : BASE_RAGE_CHANCE_ON_HIT;
        if (RANDOM.nextFloat() < rageChance) {
            applyRageEffect(player);
        }
    }

    @SubscribeEvent
    public void onPlayerTakeDamage(LivingHurtEvent event) {
        if(!(event.getEntity() instanceof Player player)) return;
        // Only damage whose source m_19385_() string is exactly "mob" is accumulated.
        if(!"mob".equals(event.getSource().m_19385_())) return;

        boolean hasBerserkerSpirit = CuriosApi.getCuriosInventory(player)
            .map(curios -> curios.findCurios(stack -> stack.m_41720_() instanceof BerserkersSpiritItem).stream().findFirst().isPresent())
            .orElse(false);
            
        if (!hasBerserkerSpirit) return;
        
        // Starts from the Forge event amount. When "mmorpg" is loaded and the source reports an
        // MNS override through DamageSourceDuck, that value replaces it.
        float incomingDamage = event.getAmount();
        // With Mine and Slash, use its overridden damage value when present
        if(ModList.get().isLoaded("mmorpg")){
            DamageSource source = event.getSource();
            if (source instanceof DamageSourceDuck duck && duck.hasMnsDamageOverride()) {
                incomingDamage = duck.getMnsDamage();
            }
        }

        // A player with no entry starts at 0. The new total is stored before the threshold check,
        // which may then reset it to 0.
        float currentStoringDamage = storingIncomingDamageToApplyRage.getOrDefault(player.m_20148_(), 0f);
        float newIncomingDamageCalculated = currentStoringDamage + incomingDamage;

        UUID playerId = player.m_20148_();
        storingIncomingDamageToApplyRage.put(playerId, newIncomingDamageCalculated);

        //here goes the method to apply or not the rage effect
        checkIfRageEffectShouldBeAppliedWithTheIncomingDamage(player, newIncomingDamageCalculated);
    }

    /**
     * Compares the stored total with 10% of m_21233_(). With 20 max, the threshold is 2: a stored
     * 1.5 plus a 0.8 hit gives 2.3, which grants one Rage and resets the total to 0. The 0.3
     * excess is dropped, and one hit of 10 still gives only one Rage.
     */
    private void checkIfRageEffectShouldBeAppliedWithTheIncomingDamage(Player player, float newIncomingDamage){
        float maxHealth = player.m_21233_();
        float threshold = maxHealth * 0.1f; // 10% of max health
        if (newIncomingDamage >= threshold) {
            applyRageEffect(player);
            storingIncomingDamageToApplyRage.put(player.m_20148_(), 0f); // Reset stored damage
        }
    }

    /**
     * A first application starts Rage at amplifier 0 for 240 ticks (20 * 12). Each later call adds
     * one amplifier level and restarts the 240 ticks, capped by getMaxStackAmplifier. At amplifier
     * 3 above half health, the next call requests 4, which exceeds the cap, so 3 is requested
     * again.
     */
    public void applyRageEffect(Player player) {
        MobEffectInstance rageEffect = player.m_21124_(ModEffects.RAGE.get());
            if (rageEffect == null) {
                player.m_7292_(new MobEffectInstance(ModEffects.RAGE.get(), 20 * 12, 0, false, false, true));
            } else {
                int newAmplifier = rageEffect.m_19564_() + 1;
                int maxStackAmplifier = getMaxStackAmplifier(player);
                if (newAmplifier <= maxStackAmplifier) {
                    player.m_7292_(new MobEffectInstance(ModEffects.RAGE.get(), 20 * 12, newAmplifier, false, false, true));
                } else {
                    // Also covers an amplifier already above the cap, for example 9 gained at low
                    // health after the player heals. The request then asks for the lower cap
                    // value.
                    player.m_7292_(new MobEffectInstance(ModEffects.RAGE.get(), 20 * 12, maxStackAmplifier, false, false, true));
                }  
            }
    }

    /**
     * The cap depends only on the current health ratio, with strict comparisons. For example, 4/20
     * = 0.2 returns 9, 8/20 = 0.4 returns 6, and exactly 10/20 returns 3. Any ratio under 0.25 is
     * also under 0.5, so the first branch is effectively the quarter-health test.
     */
    private int getMaxStackAmplifier(Player player) {
        float currentHealth = player.m_21223_();
        float maxHealth = player.m_21233_();

        boolean isLowerThanHalfHP = (currentHealth / maxHealth) < 0.5f;
        boolean isLowerThanQuarterHP = (currentHealth / maxHealth) < 0.25f;

        if(isLowerThanHalfHP && isLowerThanQuarterHP) {
            return 9; // 10 stacks
        } else if(isLowerThanHalfHP) {
            return 6; // 7 stacks
        } else {
            return 3; // 4 stacks
        }
    }

    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        // The incoming tooltips list is ignored, and a new empty list is returned on every call.
        return new ArrayList<>(); //Placeholder to hide the default attribute tooltips
    }


    @Override
    public @NotNull ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        // Fixed sound at volume and pitch 1.0 for every equip, regardless of slot or stack.
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0F, 1.0F);
    }


    /**
     * Admits only a Player in the slot identified as "spirit", and only while SpiritManager
     * reports no spirit and CooldownManager reports the cooldown over. A non-player wearer is
     * always refused.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        if (!"spirit".equals(slotContext.identifier())) {
            return false;
        }
        if (slotContext.entity() instanceof Player player) {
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

    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        // Removal is never blocked here. The cost of removal is applied in onUnequip instead.
        return true;
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        Player player = (Player) slotContext.entity();
        // Clearing the empowering flag first means a later onUnequip does not take its
        // isEmpowering early return, unless something sets the flag again.
        setEmpowering(player, false);
        SpiritManager.equipSpirit(player);
            MineAndSlashCurioHelper.addCurioStatWithThisType("Berserker", player);
    }
}
