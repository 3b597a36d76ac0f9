/*
 * Carries a player id and an on/off flag to the client. The client handler sets the HUD darkness
 * only when the local player has that id.
 */
package net.gardalor.allthebosses.client;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Turns the HUD's darkness on or off for the player it names.
 */
public class DarknessEffectPacket {
    private final UUID playerId;
    private final boolean enabled;

    public DarknessEffectPacket(UUID playerId, boolean enabled) {
        this.playerId = playerId;
        this.enabled = enabled;
    }

    /**
     * Reads the id first and then the flag, which is the order toBytes writes them. If one order
     * changes without the other, the message is read wrongly.
     */
    public DarknessEffectPacket(FriendlyByteBuf buf) {
        this(buf.m_130259_(), buf.readBoolean());
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(playerId);
        buf.writeBoolean(enabled);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // The null check covers a packet that arrives when there is no local player.
            if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(playerId)) {
                AbilityHudOverlay.setDarkness(enabled);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
