// Stand-in for Forge: network events; the context says who sent a packet and takes the handler's work.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean handled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() { return direction; }
        public ServerPlayer getSender() { return sender; }
        public void enqueueWork(Runnable work) { work.run(); }
        public void setPacketHandled(boolean handled) { this.handled = handled; }
        public boolean getPacketHandled() { return handled; }
    }
}
