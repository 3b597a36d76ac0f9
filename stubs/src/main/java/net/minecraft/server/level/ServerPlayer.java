// Stand-in for Minecraft: the server's player; what it is told goes to the host's output.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    @Override public void m_213846_(Component message) { print("chat: " + message.getString()); }

    @Override public void m_5661_(Component message, boolean actionBar) {
        print((actionBar ? "action bar: " : "chat: ") + message.getString());
    }
}
