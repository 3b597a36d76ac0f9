// Stand-in for Minecraft: the client's view of the one server world, on the server's clock and scoreboard.
// As the game's client world does, it plays a sound only when the local player is the one it is for.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server::print);
        this.server = server;
    }

    @Override public long m_46467_() { return server.m_46467_(); }
    @Override public MinecraftServer m_7654_() { return null; }
    @Override public Scoreboard m_6188_() { return server.m_6188_(); }

    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (except == Minecraft.m_91087_().f_91074_) super.m_6263_(except, x, y, z, sound, source, volume, pitch);
    }
}
