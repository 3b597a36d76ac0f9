/*
 * Defines a curio item that fits only the "spirit" slot and reshapes its wearer's stats. Without
 * the "mmorpg" mod loaded, getAttributeModifiers supplies multiplicative modifiers. In either case
 * onEquip and onUnequip add and remove the "Warrior" stats through MineAndSlashCurioHelper.
 * Equipping is gated by SpiritManager.hasSpirit and CooldownManager.isOffCooldown. Removing the
 * item after the cooldown has passed applies effects, starts a new 6000 cooldown and calls
 * SpiritManager.unequipSpirit, and canEquip checks that cooldown before allowing another spirit.
 */
package net.gardalor.allthebosses.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.logging.LogUtils;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.gardalor.allthebosses.cooldown.CooldownManager;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.allthebosses.utils.AttributeUtils;
import net.gardalor.allthebosses.utils.ModReferences;
import net.gardalor.allthebosses.utils.SpiritManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class WarriorsSpiritItem extends Item implements ICurioItem {
    /**
     * Looked up once per item instance and may be null; getAttributeModifiers adds the projectile
     * penalty only when it is not.
     */
    Attribute ArrowDamage = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage");
    private static final Logger LOGGER = LogUtils.getLogger();
    public WarriorsSpiritItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        if (Screen.m_96638_()) {
            if (ModList.get().isLoaded("mmorpg")) {
                tooltip.add(Component.m_237113_(""));
                tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
                tooltip.add(Component.m_237113_("§a15% increased Armor"));
                tooltip.add(Component.m_237113_("§a30% increased Max Health"));
                tooltip.add(Component.m_237113_("§a10% increased Energy Regen"));
                tooltip.add(Component.m_237113_("§a20% increased Weapon Damage"));
                tooltip.add(Component.m_237113_("§a+10% Physical Damage"));
                tooltip.add(Component.m_237113_("§c-30% Projectile Damage"));
                tooltip.add(Component.m_237113_("§c20% decreased Int & Mana & Mana Regen"));
                tooltip.add(Component.m_237113_("§c15% less Level Experience Gain"));
            } else {
                tooltip.add(Component.m_237113_(""));
                tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
                tooltip.add(Component.m_237113_("§a30% increased Max Health"));
                tooltip.add(Component.m_237113_("§a20% increased Attack Damage"));
                tooltip.add(Component.m_237113_("§a15% increased Armor"));
                // Shown only when irons_spellbooks is loaded, matching the conditional spell power
                // modifier in getAttributeModifiers.
                if (ModList.get().isLoaded("irons_spellbooks")) {
                    tooltip.add(Component.m_237113_("§c30% decreased Spell Power"));
                }
                tooltip.add(Component.m_237113_("§c50% decreased Projectile Damage"));
            }
        } else {
            tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see Spirit's abilities"));
        }
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        if (!ModList.get().isLoaded("mmorpg")) {
            // Each modifier uses a fixed UUID from ModReferences rather than the uuid argument.
            modifiers.put(Attributes.f_22276_, new AttributeModifier(ModReferences.HEALTH_BOOST, "Spirit Modifier", 0.3, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22281_, new AttributeModifier(ModReferences.ATTACK_DAMAGE, "Spirit Modifier", 0.3, AttributeModifier.Operation.MULTIPLY_TOTAL));
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ModReferences.ARMOR, "Spirit Modifier", 0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
            // Guarded so AttributeRegistry is touched only when irons_spellbooks is present.
            if (ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.SPELL_POWER.get(), new AttributeModifier(ModReferences.SPELL_POWER, "Spirit Modifier", -0.3, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
            if (ArrowDamage != null) {
                modifiers.put(ArrowDamage, new AttributeModifier(ModReferences.ARROW_DAMAGE, "Spirit Modifier", -0.5, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
        return modifiers;
    }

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
        return true;
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // Casts without a check; canEquip returns true only for Player entities.
        Player player = (Player) slotContext.entity();
        SpiritManager.equipSpirit(player);
        MineAndSlashCurioHelper.addCurioStatWithThisType("Warrior", player);
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        LivingEntity player = slotContext.entity();
        if (!player.m_9236_().f_46443_) {
            // While the cooldown is still running, this returns before removing the Warrior stats,
            // applying effects or calling unequipSpirit, so the SpiritManager record stays as it
            // was.
            if (!CooldownManager.isOffCooldown(player)) {
                return;
            }

            MineAndSlashCurioHelper.removeCurioStatWithThisType("Warrior", (Player)player);

            // Three effects with ambient and particles both false: 100 ticks at amplifier 0, 180
            // ticks at amplifier 99 and 100 ticks at amplifier 2. At 20 ticks a second these last
            // 5, 9 and 5 seconds.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));
            // The cooldown is set before unequipSpirit runs, so canEquip's isOffCooldown check
            // applies to the next spirit the player tries to equip.
            CooldownManager.setCooldown((Player)player, 6000L);
            SpiritManager.unequipSpirit((Player)player);
            // Plays at the wearer's coordinates with volume and pitch 1.
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12557_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    @Override
    public @NotNull ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        // Sound that Curios plays when this item is equipped, at volume and pitch 1.
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1.0f, 1.0f);
    }

    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        return new ArrayList<>();
    }
}
