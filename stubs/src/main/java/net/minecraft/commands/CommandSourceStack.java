// Stand-in for Minecraft: who runs a command and with what permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    /**
     * Holds only a player and a permission level; the real source also carries a position, a level
     * and an output.
     */
    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here", null);
        return player;
    }
}
