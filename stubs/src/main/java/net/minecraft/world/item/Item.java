// Stand-in for Minecraft: an item and what using or showing it does.
package net.minecraft.world.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    private final int maxStackSize;

    public Item(Properties properties) { maxStackSize = properties.maxStackSize; }

    public int m_41459_() { return maxStackSize; }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) { }

    public boolean m_5812_(ItemStack stack) { return false; }

    public String m_5524_() {
        var key = ForgeRegistries.ITEMS.getKey(this);
        // Slashes in the path stay as they are here, unlike Minecraft, which turns them into dots
        // in the key.
        return key == null ? "item.unknown" : "item." + key.m_135827_() + "." + key.m_135815_();
    }

    /** Item settings: the stack size, 64 unless given. */
    public static class Properties {
        private int maxStackSize = 64;

        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }
    }
}
