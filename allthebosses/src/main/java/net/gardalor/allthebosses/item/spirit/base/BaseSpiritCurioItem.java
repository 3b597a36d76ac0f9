package net.gardalor.allthebosses.item.spirit.base;

import com.google.common.collect.Multimap;
import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.gardalor.allthebosses.mnsIntegration.MineAndSlashCurioHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Subclasses supply the modifiers and tick hooks, and the empowered flag stored in the stack's tag
 * decides which set applies.
 */
public abstract class BaseSpiritCurioItem extends Item implements ICurioItem {

    protected static final String EMPOWERED_KEY = "spiritborne.empowered";
    /**
     * This set is static and keyed by player UUID, so every spirit item shares it and a player
     * stays marked until setEmpowering clears them. Empowering writes the worn stack's data, which
     * Curios sees on its next tick as taking the old stack off and putting the new one on: each
     * spirit's onUnequip does nothing for a marked player, and its onEquip clears the mark.
     */
    private static final Set<UUID> EMPOWERING_PLAYERS = new HashSet<>();

    private static final Logger LOGGER = LogUtils.getLogger();

    public BaseSpiritCurioItem(Properties properties) {
        super(properties);
    }

    // --- State Management ---
    public boolean isEmpowered(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(EMPOWERED_KEY);
    }

    public ItemStack empowerSpirit(ItemStack stack) {
        return empowerSpirit(stack, 1);
    }

    public ItemStack empowerSpirit(ItemStack stack, int level) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_(EMPOWERED_KEY, true);
        return stack;
    }

    /**
     * Adding a UUID twice or removing one that is absent leaves the set unchanged, so calls need
     * not pair up exactly.
     */
    public static void setEmpowering(Player player, boolean empowering) {
        if (empowering) {
            EMPOWERING_PLAYERS.add(player.m_20148_());
        } else {
            EMPOWERING_PLAYERS.remove(player.m_20148_());
        }
    }

    public static boolean isEmpowering(Player player) {
        return EMPOWERING_PLAYERS.contains(player.m_20148_());
    }

    public ItemStack unempowerSpirit(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_(EMPOWERED_KEY, false);
        return stack;
    }

    /**
     * This follows the same stored flag as getAttributeModifiers and curioTick, so all three
     * change together.
     */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return isEmpowered(stack);
    }

    protected abstract Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid);

    protected abstract Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid);

    protected abstract String getSpiritTypeName();

    /**
     * Switches the wearer's Mine and Slash stats to the set of the spirit's current form: the type's stats are
     * removed and added again, as unequip and equip do.
     */
    public void reapplyMineAndSlashStats(Player player) {
        MineAndSlashCurioHelper.removeCurioStatWithThisType(getSpiritTypeName(), player);
        MineAndSlashCurioHelper.addCurioStatWithThisType(getSpiritTypeName(), player);
    }

    /**
     * This is final so every spirit chooses its modifiers only by the flag. The slot's uuid is
     * passed on so subclasses can build their modifiers against it.
     */
    @Override
    public final Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid,
            ItemStack stack) {
        if (isEmpowered(stack)) {
            return getEmpoweredModifiers(uuid);
        }
        return getBaseModifiers(uuid);
    }

    /**
     * Exactly one hook runs per tick, and both do nothing by default.
     */
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        if (isEmpowered(stack)) {
            onEmpoweredTick(slotContext, stack);
        } else {
            onBaseTick(slotContext, stack);
        }
    }

    protected void onEmpoweredTick(SlotContext slotContext, ItemStack stack) {

    }

    protected void onBaseTick(SlotContext slotContext, ItemStack stack) {

    }

    /**
     * This appends a single line to the tooltip.
     */
    protected void addSpiritFormTooltip(List<Component> tooltip, boolean empowered) {
        if (empowered) {
            tooltip.add(Component.m_237113_("✦ EMPOWERED SPIRIT ✦").m_130940_(ChatFormatting.GOLD));
        } else {
            tooltip.add(Component.m_237113_("✧ Unempowered Spirit ✧").m_130940_(ChatFormatting.GRAY));
        }
    }
}
