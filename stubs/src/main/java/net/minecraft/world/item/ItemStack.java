// Stand-in for Minecraft: a stack of an item with its tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item m_41720_() { return item; }
    public boolean m_41619_() { return item == null || count <= 0; }
    public int m_41613_() { return count; }
    public void m_41774_(int amount) { count -= amount; }
    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    public boolean m_41790_() { return item != null && item.m_5812_(this); }
    /**
     * Any custom name in the tag is ignored, unlike Minecraft, which shows it when the display tag
     * holds one.
     */
    public Component m_41786_() { return Component.m_237115_(item == null ? "block.minecraft.air" : item.m_5524_()); }

    @Override public String toString() { return m_41619_() ? "empty" : count + " " + m_41786_().getString(); }
}
