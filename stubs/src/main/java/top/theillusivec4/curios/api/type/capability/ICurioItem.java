// Stand-in for Curios: what an item does in a curio slot; each hook defaults to nothing or to allowing.
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.UUID;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

public interface ICurioItem {
    default void curioTick(SlotContext slotContext, ItemStack stack) { }
    default boolean canEquip(SlotContext slotContext, ItemStack stack) { return true; }
    default boolean canUnequip(SlotContext slotContext, ItemStack stack) { return true; }
    default void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) { }
    default void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) { }

    default Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        return HashMultimap.create();
    }

    /**
     * Returns null here, so equipping plays no sound, while real Curios defaults to the generic
     * armor equip sound.
     */
    default ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) { return null; }

    default List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) { return tooltips; }
}
