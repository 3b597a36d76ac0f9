// Stand-in for Curios: named slots of one entity, each admitting the items of its item tag curios:<slot>.
// Equipping asks canEquip, unequipping canUnequip; each applies or removes the curio's attribute modifiers.
// Every tick runs curioTick, and on the server compares each stack with its copy from the last tick: when
// its data changed, the old stack is taken off (its modifiers removed, onUnequip) and the new one put on
// (its modifiers applied, onEquip). curioTick also runs on the client.
package top.theillusivec4.curios.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CuriosInventory implements ICuriosItemHandler {
    private static class Slot {
        ItemStack stack = ItemStack.f_41583_;
        ItemStack last = ItemStack.f_41583_;
        Multimap<Attribute, AttributeModifier> applied = HashMultimap.create();
    }

    private final LivingEntity entity;
    private final Map<String, Slot> slots = new LinkedHashMap<>();
    private final Map<String, Set<ResourceLocation>> slotItems;

    public CuriosInventory(LivingEntity entity, Map<String, Set<ResourceLocation>> slotItems, String... identifiers) {
        this.entity = entity;
        this.slotItems = slotItems;
        for (String id : identifiers) slots.put(id, new Slot());
    }

    private SlotContext context(String id) { return new SlotContext(id, entity, 0, false, true); }

    private static UUID slotUuid(String id) { return UUID.nameUUIDFromBytes(("curios:" + id + "0").getBytes()); }

    public ItemStack getStack(String id) { return slots.get(id).stack; }

    @Override
    public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
        List<SlotResult> found = new ArrayList<>();
        slots.forEach((id, slot) -> {
            if (!slot.stack.m_41619_() && filter.test(slot.stack)) found.add(new SlotResult(context(id), slot.stack));
        });
        return found;
    }

    /** Puts the stack in the slot; a stack already there is taken out first. False when refused. */
    public boolean equip(String id, ItemStack stack) {
        Slot slot = slots.get(id);
        if (slot == null || !slotItems.getOrDefault(id, Set.of()).contains(ForgeRegistries.ITEMS.getKey(stack.m_41720_()))) return false;
        if (!(stack.m_41720_() instanceof ICurioItem curio) || !curio.canEquip(context(id), stack)) return false;
        if (!slot.stack.m_41619_() && !unequip(id)) return false;
        ItemStack previous = slot.stack;
        slot.stack = stack;
        apply(id, slot);
        curio.onEquip(context(id), previous, stack);
        ICurio.SoundInfo sound = curio.getEquipSound(context(id), stack);
        if (sound != null) {
            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), sound.getSoundEvent(), SoundSource.NEUTRAL, sound.volume(), sound.pitch());
        }
        return true;
    }

    /** Takes the slot's stack out; false when the slot is empty or the curio refuses. */
    public boolean unequip(String id) {
        Slot slot = slots.get(id);
        if (slot == null || slot.stack.m_41619_()) return false;
        ItemStack stack = slot.stack;
        ICurioItem curio = (ICurioItem) stack.m_41720_();
        if (!curio.canUnequip(context(id), stack)) return false;
        slot.stack = ItemStack.f_41583_;
        removeApplied(slot);
        curio.onUnequip(context(id), ItemStack.f_41583_, stack);
        return true;
    }

    public void tick() {
        slots.forEach((id, slot) -> {
            if (slot.stack.m_41619_()) return;
            ICurioItem curio = (ICurioItem) slot.stack.m_41720_();
            curio.curioTick(context(id), slot.stack);
            if (!slot.stack.m_41619_() && !Objects.equals(slot.last.m_41783_(), slot.stack.m_41783_())) {
                ItemStack previous = slot.last;
                removeApplied(slot);
                curio.onUnequip(context(id), slot.stack, previous);
                apply(id, slot);
                curio.onEquip(context(id), previous, slot.stack);
            }
        });
    }

    /** Curios ticks each curio on the client too, where the entity stands in the client's world. */
    public void clientTick(Level clientLevel) {
        Level serverLevel = entity.m_9236_();
        entity.setLevel(clientLevel);
        try {
            slots.forEach((id, slot) -> {
                if (!slot.stack.m_41619_()) ((ICurioItem) slot.stack.m_41720_()).curioTick(context(id), slot.stack);
            });
        } finally {
            entity.setLevel(serverLevel);
        }
    }

    private void apply(String id, Slot slot) {
        slot.applied = ((ICurioItem) slot.stack.m_41720_()).getAttributeModifiers(context(id), slotUuid(id), slot.stack);
        slot.last = slot.stack.m_41777_();
        slot.applied.forEach((attribute, modifier) -> {
            AttributeInstance instance = entity.m_21051_(attribute);
            if (instance != null) instance.m_22118_(modifier);
        });
    }

    private void removeApplied(Slot slot) {
        slot.applied.forEach((attribute, modifier) -> {
            AttributeInstance instance = entity.m_21051_(attribute);
            if (instance != null) instance.m_22120_(modifier.m_22209_());
        });
        slot.applied = HashMultimap.create();
    }
}
