// Stand-in for Forge: network events; the context says who sent a packet and takes the handler's work.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        public ServerPlayer getSender() { return sender; }
        public void enqueueWork(Runnable work) { work.run(); }

        /** Handing over in-process, every packet is handled once its handler returns. */
        public void setPacketHandled(boolean handled) { }
    }
}
