/*
 * A network message with no payload that triggers the spirit curios worn by the player who sent
 * it. Handling runs as queued work through enqueueWork. For each spirit class in a fixed order, it
 * finds the first matching stack in the sender's Curios inventory and calls that item's ability
 * method. Cowboy and Bard spirits get two calls per packet, activateAbility followed by their
 * quick-time-event handler, so both methods run from a single packet.
 */
package net.gardalor.allthebosses.item.spirit.ForWizardsSpirit;

import java.util.function.Supplier;

import net.gardalor.allthebosses.item.spirit.AssassinsSpiritItem;
import net.gardalor.allthebosses.item.spirit.BardsSpiritItem;
import net.gardalor.allthebosses.item.spirit.CowboysSpiritItem;
import net.gardalor.allthebosses.item.spirit.VampiresSpiritItem;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.network.NetworkEvent;

import top.theillusivec4.curios.api.CuriosApi;

public class ActivateSpiritAbilityPacket {
    public ActivateSpiritAbilityPacket() {}
    /**
     * There are no fields: this constructor reads nothing and toBytes writes nothing, so the
     * packet's arrival is its whole message.
     */
    public ActivateSpiritAbilityPacket(FriendlyByteBuf buf) {}
    public void toBytes(FriendlyByteBuf buf) {}
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // A null sender skips every block below.
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                CuriosApi.getCuriosInventory(player).ifPresent(curios -> {
                    // findFirst means only the first matching stack is used even if several slots
                    // hold one. The instanceof test below repeats the predicate's class check to
                    // bind the typed variable.
                    curios.findCurios(stack -> stack.m_41720_() instanceof WizardsSpiritItem).stream().findFirst().ifPresent(slotResult -> {
                        Item item = slotResult.stack().m_41720_();
                        if (item instanceof WizardsSpiritItem spiritItem) {
                            spiritItem.activateAbility(player);
                        }
                    });
                });
            }
            if (player != null) {
                CuriosApi.getCuriosInventory(player).ifPresent(curios -> {
                    curios.findCurios(stack -> stack.m_41720_() instanceof AssassinsSpiritItem).stream().findFirst().ifPresent(slotResult -> {
                        Item item = slotResult.stack().m_41720_();
                        if (item instanceof AssassinsSpiritItem spiritItem) {
                            spiritItem.activateAbility(player);
                        }
                    });
                });
            }
            if (player != null) {
                CuriosApi.getCuriosInventory(player).ifPresent(curios -> {
                    curios.findCurios(stack -> stack.m_41720_() instanceof CowboysSpiritItem).stream().findFirst().ifPresent(slotResult -> {
                        Item item = slotResult.stack().m_41720_();
                        if (item instanceof CowboysSpiritItem spiritItem) {
                            spiritItem.activateAbility(player);
                        }
                    });
                });
            }
            // A second pass over the same cowboy stack, after activateAbility has already run,
            // forwards the packet to QuickTimeEventPressed.
            if (player != null) {
                CuriosApi.getCuriosInventory(player).ifPresent(curios -> {
                    curios.findCurios(stack -> stack.m_41720_() instanceof CowboysSpiritItem).stream().findFirst().ifPresent(slotResult -> {
                        Item item = slotResult.stack().m_41720_();
                        if (item instanceof CowboysSpiritItem spiritItem) {
                            spiritItem.QuickTimeEventPressed(player);
                        }
                    });
                });
            }
            if (player != null) {
                CuriosApi.getCuriosInventory(player).ifPresent(curios -> {
                    curios.findCurios(stack -> stack.m_41720_() instanceof BardsSpiritItem).stream().findFirst().ifPresent(slotResult -> {
                        Item item = slotResult.stack().m_41720_();
                        if (item instanceof BardsSpiritItem spiritItem) {
                            spiritItem.activateAbility(player);
                        }
                    });
                });
            }
            // A second pass over the bard stack, after its activateAbility call, forwards the
            // packet to BardQuickTimeEventPressed.
            if (player != null) {
                CuriosApi.getCuriosInventory(player).ifPresent(curios -> {
                    curios.findCurios(stack -> stack.m_41720_() instanceof BardsSpiritItem).stream().findFirst().ifPresent(slotResult -> {
                        Item item = slotResult.stack().m_41720_();
                        if (item instanceof BardsSpiritItem spiritItem) {
                            spiritItem.BardQuickTimeEventPressed(player);
                        }
                    });
                });
            }
            if (player != null) {
                CuriosApi.getCuriosInventory(player).ifPresent(curios -> {
                    curios.findCurios(stack -> stack.m_41720_() instanceof VampiresSpiritItem).stream().findFirst().ifPresent(slotResult -> {
                        Item item = slotResult.stack().m_41720_();
                        if (item instanceof VampiresSpiritItem spiritItem) {
                            spiritItem.activateAbility(player);
                        }
                    });
                });
            }
        });
        // Marked handled at once, outside the queued task, so this happens before the queued work
        // runs.
        ctx.get().setPacketHandled(true);
    }
}
