package net.gardalor.allthebosses.client;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Starts the HUD's ability bar: its length in ticks and five note positions, in ticks from its start
 * (all 0 for a bar without notes; a negative one is no note).
 */
public class SyncAbilityBarPacket {
    private final int duration;
    private final int[] notes;

    public SyncAbilityBarPacket(int duration, int noteOne, int noteTwo, int noteThree, int noteFour, int noteFive) {
        this.duration = duration;
        this.notes = new int[] {noteOne, noteTwo, noteThree, noteFour, noteFive};
    }

    public SyncAbilityBarPacket(FriendlyByteBuf buf) {
        this(buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(duration);
        for (int note : notes) {
            buf.writeInt(note);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> AbilityHudOverlay.startBar(duration, notes));
        ctx.get().setPacketHandled(true);
    }
}
