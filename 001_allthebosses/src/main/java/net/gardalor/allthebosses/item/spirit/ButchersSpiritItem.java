/*
 * Defines a curio spirit that trades armor, movement and ranged or spell power for attack speed
 * and a melee Bloodlust mechanic, with one rule set when the mmorpg mod is loaded and another when
 * it is not. Equipping and unequipping go through SpiritManager, CooldownManager and the Mine and
 * Slash curio helper under the type name "Butcher". The constructor registers the instance on the
 * Forge event bus, so onMeleeAttack sees every LivingHurtEvent and first checks that the attacking
 * player wears a ButchersSpiritItem.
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
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashStatsHelper;
import net.gardalor.allthebosses.utils.AttributeUtils;
import net.gardalor.allthebosses.utils.ModReferences;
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
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class ButchersSpiritItem extends Item implements ICurioItem {

    /**
     * Shared by all instances; every roll below compares nextFloat(), which lies in [0, 1),
     * against a chance.
     */
    private static final Random RANDOM = new Random();

    /**
     * Looked up once per instance when the item is built; each is null when attributeslib has not
     * registered that attribute, and getAttributeModifiers skips null ones.
     */
    Attribute CriticalChance = AttributeUtils.getAttributeOrNull("attributeslib", "crit_chance");
    Attribute CriticalDamage = AttributeUtils.getAttributeOrNull("attributeslib", "crit_damage");
    Attribute ArrowDamage = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage");


    /**
     * Each constructed instance receives hurt events; the handler does not compare against this
     * instance, it only checks the type of the equipped curio.
     */
    public ButchersSpiritItem(Properties properties) {
        super(properties);
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Without Shift only the hint line is shown. With Shift the text follows the same mmorpg split
     * as getAttributeModifiers and onMeleeAttack, and the Spell Power line appears only when
     * irons_spellbooks is loaded, matching the modifier added there.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        if (Screen.m_96638_()) {
            if (ModList.get().isLoaded("mmorpg")) {
                tooltip.add(Component.m_237113_("§b[Passive]"));
                tooltip.add(Component.m_237113_("§7- Melee attacks have a chance to grant you 1 stack of §4Bloodlust§7."));
                tooltip.add(Component.m_237113_("§7- While you have more than 3 §4Bloodlust§7 stacks, your attacks have a 5% chance to permanently inflict §4Fractured§7 on the target."));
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
            } else {
                tooltip.add(Component.m_237113_("§b[Passive]"));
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
        } else {
            tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see Spirit's abilities"));
        }
    }


    /**
     * Modifier UUIDs come from ModReferences, not the uuid argument, so each attribute gets the
     * same fixed id whatever slot is used. MULTIPLY_TOTAL scales the final value: +0.1 turns 4.0
     * into 4.4. With mmorpg loaded only these first two modifiers are returned.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        modifiers.put(Attributes.f_22283_, new AttributeModifier(ModReferences.ATTACK_SPEED, "Spirit Modifier", 0.1, AttributeModifier.Operation.MULTIPLY_TOTAL));
        modifiers.put(Attributes.f_22279_, new AttributeModifier(ModReferences.MOVEMENT_SPEED, "Spirit Modifier", -0.1, AttributeModifier.Operation.MULTIPLY_TOTAL));


        if (!ModList.get().isLoaded("mmorpg")) {
            if (CriticalChance != null) {
                // ADDITION adds 0.05 directly, so 0.10 becomes 0.15, instead of scaling the value.
                modifiers.put(CriticalChance, new AttributeModifier(ModReferences.CRITICAL_CHANCE, "Spirit Modifier", 0.05, AttributeModifier.Operation.ADDITION));
            }
            // A factor of -0.2 leaves 0.8 of the total: 10 armor becomes 8.
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR, "Spirit Modifier", -0.2, AttributeModifier.Operation.MULTIPLY_TOTAL));


            if (ModList.get().isLoaded("irons_spellbooks")) {
                // AttributeRegistry is touched only when irons_spellbooks is loaded; -0.5 halves
                // the value.
                modifiers.put(AttributeRegistry.SPELL_POWER.get(), new AttributeModifier(ModReferences.SPELL_POWER, "Spirit Modifier", -0.5, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
            if (ArrowDamage != null) {
                modifiers.put(ArrowDamage, new AttributeModifier(ModReferences.ARROW_DAMAGE, "Spirit Modifier", -0.25, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }

        return modifiers;
    }

    /**
     * Acts only on the server and only for players. While the cooldown runs it returns at once, so
     * that unequip removes no stat, applies no effects, resets no cooldown and releases no spirit.
     */
    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        LivingEntity entity = slotContext.entity();
        if (!entity.m_9236_().f_46443_ && entity instanceof Player) {
            Player player = (Player) entity;


            if (!CooldownManager.isOffCooldown(player)) {
                return;
            }
            // Uses the same "Butcher" type string as onEquip, so the stat added there is the one
            // removed.
            MineAndSlashCurioHelper.removeCurioStatWithThisType("Butcher", player);


            // Three effects, none ambient or with particles: 100 ticks at amplifier 0, 180 ticks
            // at amplifier 99, and 100 ticks at amplifier 2.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));

            // Set before the spirit is released, so canEquip, which checks this cooldown, refuses
            // re-equipping until it ends.
            CooldownManager.setCooldown(player, 6000);

            SpiritManager.unequipSpirit(player);

            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    /**
     * Returns a fresh empty list instead of adding to tooltips, so none of the generated attribute
     * lines are shown; the Shift tooltip lists the modifiers instead.
     */
    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        return new ArrayList<>();
    }

    /**
     * Allowed only in the slot with identifier "spirit", only for players, and only when
     * SpiritManager reports no spirit held and the cooldown has expired.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        if (!("spirit".equals(slotContext.identifier()))) {
            return false;
        }

        if (slotContext.entity() instanceof Player) {
            Player player = (Player) slotContext.entity();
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

        return true;
    }

    /**
     * The cast relies on canEquip refusing every non-player. Marking the spirit as held makes
     * canEquip refuse a second one until onUnequip releases it.
     */
    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        Player player = (Player) slotContext.entity();
        SpiritManager.equipSpirit(player);
        MineAndSlashCurioHelper.addCurioStatWithThisType("Butcher", player);
    }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0F, 1.0F);
    }


    /**
     * The source's first entity must be a Player and the same object as its second entity, so hits
     * delivered through another entity are skipped; the damage id must be "player"; and the
     * attacker must wear this spirit in some curio slot.
     */
    @SubscribeEvent
    public void onMeleeAttack(LivingHurtEvent event) {
        if (!(event.getSource().m_7640_() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getSource().m_7640_();


        if (event.getSource().m_7640_() != event.getSource().m_7639_()) {
            return;
        }

        if (!("player".equals(event.getSource().m_19385_()))) {
            return;
        }

        boolean hasSpiritEquipped = CuriosApi.getCuriosInventory(player)
                .map(handler -> !handler.findCurios(stack -> stack.m_41720_() instanceof ButchersSpiritItem).isEmpty())
                .orElse(false);
        if (!hasSpiritEquipped) {
            return;
        }

        // Each lookup can be null when the effect is not registered; every branch below checks the
        // ones it uses before applying anything.
        MobEffect bleeding = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.BleedingAttributeslibEffect);
        MobEffect bloodlust = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.BloodlustEffect);
        MobEffect fractured = ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.FracturedEffect);

        // If mmorpg mod is loaded, the player's bleed chance decides whether a bloodlust stack is added
        if (ModList.get().isLoaded("mmorpg")) {
            // Treated as a percentage: a stat of 30 gives 30 / 100 = 0.30, so the roll succeeds
            // about 30% of the time, and 100 or more always succeeds.
            float playerBleedChance = MineAndSlashStatsHelper.getStatValue(player, "bleed_chance");

            if (RANDOM.nextFloat() < playerBleedChance / 100.0F && bloodlust != null) {
                MobEffectInstance current = player.m_21124_(bloodlust);
                // Levels count from 0: no effect gives 0, level 2 gives 3, and anything past 4 is
                // held at 4, so five stacks at most. Each gain lasts 200 ticks with the icon
                // shown.
                int NextLevel = (current != null) ? current.m_19564_() + 1 : 0;
                if (NextLevel > 4) {
                    NextLevel = 4;
                }
                player.m_7292_(new MobEffectInstance(bloodlust, 200, NextLevel, false, false, true));
            }
        } else {
            // Fixed 25% roll; on success the target's Bleeding level rises by one with no cap and
            // the player's Bloodlust by one up to 4, each for 200 ticks.
            if (RANDOM.nextFloat() < 0.25F && bleeding != null && bloodlust != null) {
                LivingEntity target = event.getEntity();
                MobEffectInstance current = target.m_21124_(bleeding);
                int level = (current != null) ? current.m_19564_() + 1 : 0;
                target.m_7292_(new MobEffectInstance(bleeding, 200, level));

                MobEffectInstance currentBloodlust = player.m_21124_(bloodlust);
                int NextBloodlustLevel = (currentBloodlust != null) ? currentBloodlust.m_19564_() + 1 : 0;
                if (NextBloodlustLevel > 4) {
                    NextBloodlustLevel = 4;
                }
                player.m_7292_(new MobEffectInstance(bloodlust, 200, NextBloodlustLevel, false, false, true));
            }
        }

        // Runs after the gain step, so a stack gained on this hit already counts, and needs all
        // three effects registered in either branch. Fractured lasts Integer.MAX_VALUE ticks at
        // level 0 and is rolled only for a target that lacks it.
        if (bloodlust != null && bleeding != null && fractured != null) {
            LivingEntity target = event.getEntity();

            if (ModList.get().isLoaded("mmorpg")) {
                MobEffectInstance bloodlustEffect = player.m_21124_(bloodlust);

                if (bloodlustEffect != null) {
                    int bloodlustLevel = bloodlustEffect.m_19564_();

                    // Above 3 means only level 4, the cap, that is five stacks; then a 5% roll.
                    if (bloodlustLevel > 3 && target.m_21124_(fractured) == null && RANDOM.nextFloat() < 0.05F) {
                        target.m_7292_(new MobEffectInstance(fractured, Integer.MAX_VALUE, 0));
                    }
                }
            } else {
                MobEffectInstance bleedingEffect = target.m_21124_(bleeding);

                if (bleedingEffect != null) {
                    int bleedingLevel = bleedingEffect.m_19564_();

                    // Above 10 means level 11 or more; since the first Bleeding is level 0 and
                    // each success adds one, that takes twelve successful rolls on the same target
                    // while the effect lasts.
                    if (bleedingLevel > 10 && target.m_21124_(fractured) == null && RANDOM.nextFloat() < 0.05F) {
                        target.m_7292_(new MobEffectInstance(fractured, Integer.MAX_VALUE, 0));
                    }
                }
            }
        }
    }


}
