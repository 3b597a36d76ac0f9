/*
 * Empowers a worn spirit curio on the server and reports on it. A kill counts only when a player
 * gets credit for it and the victim's type is in VALID_ELITE_ENTITIES; EmpowerCurrentSpirit does
 * the same empowering with no kill at all. Every method picks the first curio whose item is a
 * BaseSpiritCurioItem, and uses the empty stack when there is none. Empowering marks the player
 * with setEmpowering before it writes the stack's flag, then switches the Mine and Slash stats,
 * sends a message and plays a sound. The query methods return false on the client.
 */
package net.gardalor.allthebosses.utils;

import java.util.HashSet;
import java.util.Set;

import net.gardalor.allthebosses.item.spirit.base.BaseSpiritCurioItem;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

@Mod.EventBusSubscriber
public class SpiritEmpowermentHandler {
    
    private static final String ELITE_KILLS_KEY = "spiritborne.elite_kills";
    private static final int REQUIRED_ELITE_KILLS = 10;
    private static final boolean ENABLE_SPIRIT_EMPOWERMENT_FROM_KILLING = false;
    
    /**
     * The static block adds the game's own elite when the class loads; other mods' entity types are
     * registered later, so the mod adds them with addEntityById at common setup.
     */
    private static final Set<EntityType<?>> VALID_ELITE_ENTITIES = new HashSet<>();
    
    static {

        VALID_ELITE_ENTITIES.add(EntityType.f_20496_);
    }
    
    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event) {
        // Only deaths that the damage source credits to a player go on, and the pattern binds that
        // player for the rest of the handler.
        if (event.getSource().m_7639_() instanceof Player player) {

            // Same client-side test that EmpowerCurrentSpirit notes as server-only, so stack data
            // and stats change only on the server.
            if (player.m_9236_().f_46443_) {
                return;
            }
            // The death of an entity whose type is not in the set ends here. The set holds what
            // the static block and addEntityById put in.
            if (!isValidEntity(event.getEntity())) {
                return;
            }
            CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
                // Only the first match is used, so a player wearing two spirits has just that one
                // empowered. A player with no curios inventory or no spirit gets the empty stack,
                // and the check below then skips the work.
                ItemStack spiritStack = handler.findCurios(stack -> stack.m_41720_() instanceof BaseSpiritCurioItem)
                        .stream()
                        .map(SlotResult::stack)
                        .findFirst()
                        .orElse(ItemStack.f_41583_);
                
                if (!spiritStack.m_41619_()) {
                    BaseSpiritCurioItem spiritItem = (BaseSpiritCurioItem) spiritStack.m_41720_();
                    // A spirit that is already empowered is skipped, so the mark, stat switch,
                    // message and sound happen once per spirit, not once per kill.
                    if (!spiritItem.isEmpowered(spiritStack)) {
                        // Empower the Spirit immediately!
                        BaseSpiritCurioItem.setEmpowering(player, true);
                        spiritItem.empowerSpirit(spiritStack);
                        // Runs after empowerSpirit has written the flag, so the stats that get
                        // re-added are those of the empowered form.
                        spiritItem.reapplyMineAndSlashStats(player);
                        
                        player.m_213846_(Component.m_237113_("§6⚔ Your Spirit has been EMPOWERED! ⚔"));
                        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                            SoundEvents.f_11860_, SoundSource.PLAYERS, 1.0F, 1.2F);
                    }
                }
            });
        }
    }
    /**
     * Same steps as the death handler, but with no kill and no entity-type check, so a caller can
     * empower the worn spirit directly.
     */
    public static void EmpowerCurrentSpirit(Player player){
        if (player.m_9236_().f_46443_) { // Only runs on the server side
            return;
        }
        else{
            CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
                ItemStack spiritStack = handler.findCurios(stack -> stack.m_41720_() instanceof BaseSpiritCurioItem)
                        .stream()
                        .map(SlotResult::stack)
                        .findFirst()
                        .orElse(ItemStack.f_41583_);
                
                if (!spiritStack.m_41619_()) {
                    BaseSpiritCurioItem spiritItem = (BaseSpiritCurioItem) spiritStack.m_41720_();
                    if (!spiritItem.isEmpowered(spiritStack)) {
                        // The mark stays until Curios has seen the change: the spirit's onEquip
                        // clears it.
                        BaseSpiritCurioItem.setEmpowering(player, true);
                        spiritItem.empowerSpirit(spiritStack);
                        // Here too the stack is flagged before the stats are switched.
                        spiritItem.reapplyMineAndSlashStats(player);

                        player.m_213846_(Component.m_237113_("§6⚔ Your Spirit has been EMPOWERED! ⚔"));
                        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                            SoundEvents.f_11860_, SoundSource.PLAYERS, 1.0F, 1.2F);
                    }
                }

            });
        } 
    }

    /**
     * Returns false on the client even when a spirit is worn, so the answer only means something
     * on the server.
     */
    public static boolean IsSpiritEquipped(Player player){
        if (player.m_9236_().f_46443_) {
            return false;
        }
        else{
            // A one-element array lets the lambda set the result, because a captured local must
            // stay effectively final.
            final boolean[] hasSpirit = {false};
            CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
                ItemStack spiritStack = handler.findCurios(stack -> stack.m_41720_() instanceof BaseSpiritCurioItem)
                        .stream()
                        .map(SlotResult::stack)
                        .findFirst()
                        .orElse(ItemStack.f_41583_);
                
                if (!spiritStack.m_41619_()) {
                    hasSpirit[0] = true;
                }
            });
            return hasSpirit[0];
        }
    }
    /**
     * Returns true only when the first spirit found carries the empowered flag. No spirit and the
     * client side both give false.
     */
    public static boolean IsCurrentSpiritEmpowered(Player player){
        if (player.m_9236_().f_46443_) {
            return false;
        }
        else{
            final boolean[] isEmpowered = {false};
            CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
                ItemStack spiritStack = handler.findCurios(stack -> stack.m_41720_() instanceof BaseSpiritCurioItem)
                        .stream()
                        .map(SlotResult::stack)
                        .findFirst()
                        .orElse(ItemStack.f_41583_);
                
                if (!spiritStack.m_41619_()) {
                    BaseSpiritCurioItem spiritItem = (BaseSpiritCurioItem) spiritStack.m_41720_();
                    if (spiritItem.isEmpowered(spiritStack)) {
                        isEmpowered[0] = true;
                    }
                }
            });
            return isEmpowered[0];
        }
    }
    /**
     * True only for a worn spirit that is not yet empowered. On the server this equals
     * IsSpiritEquipped being true and IsCurrentSpiritEmpowered being false.
     */
    public static boolean CanCurrentSpiritBeEmpowered(Player player) {
        if (player.m_9236_().f_46443_) {
            return false;
        }
        final boolean[] canEmpower = {false};
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            ItemStack spiritStack = handler.findCurios(stack -> stack.m_41720_() instanceof BaseSpiritCurioItem)
                    .stream()
                    .map(SlotResult::stack)
                    .findFirst()
                    .orElse(ItemStack.f_41583_);

            if (!spiritStack.m_41619_()) {
                BaseSpiritCurioItem spiritItem = (BaseSpiritCurioItem) spiritStack.m_41720_();
                if (!spiritItem.isEmpowered(spiritStack)) {
                    canEmpower[0] = true;
                }
            }
        });
        return canEmpower[0];
    }
    /**
     * An id that no mod registered adds nothing: the registry would answer it with its default
     * entity type, the pig.
     */
    public static void addEntityById(String modId, String id) {
        ResourceLocation rl = new ResourceLocation(modId, id);
        // Checking the key first keeps a missing id out of the set. For example,
        // addEntityById("somemod", "boss") adds nothing unless "somemod:boss" is registered.
        if (ForgeRegistries.ENTITY_TYPES.containsKey(rl)) {
            VALID_ELITE_ENTITIES.add(ForgeRegistries.ENTITY_TYPES.getValue(rl));
        }
    }
    private static boolean isValidEntity(LivingEntity entity) {

        // The match uses the victim's entity type, so every entity of a listed type counts as
        // elite.
        return VALID_ELITE_ENTITIES.contains(entity.m_6095_());

    }
}
