// Stand-in for Curios: which slot of whom a curio sits in.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {
}
