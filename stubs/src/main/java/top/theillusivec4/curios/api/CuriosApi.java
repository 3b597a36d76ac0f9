// Stand-in for Curios: an entity's curio inventory; players have one, others none.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.CuriosInventory;

public class CuriosApi {
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = new WeakHashMap<>();

    /**
     * Any entity not passed to createInventory gets an empty result here, while real Curios reads
     * the entity's attached capability.
     */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        CuriosInventory inventory = INVENTORIES.get(entity);
        return inventory == null ? LazyOptional.empty() : LazyOptional.of(() -> inventory);
    }

    public static CuriosInventory createInventory(LivingEntity entity, Map<String, Set<ResourceLocation>> slotItems, String... slots) {
        CuriosInventory inventory = new CuriosInventory(entity, slotItems, slots);
        INVENTORIES.put(entity, inventory);
        return inventory;
    }
}
