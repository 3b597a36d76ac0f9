// Stand-in for Minecraft: the client; in this one process its local player is the server's player.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player f_91074_;

    public static Minecraft m_91087_() { return INSTANCE; }
}
