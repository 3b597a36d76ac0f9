// Stand-in for Minecraft: the one server world; ticking it moves the clock and every entity.
package net.minecraft.server.level;

import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerScoreboard scoreboard = new ServerScoreboard();

    public ServerLevel(MinecraftServer server, Consumer<String> out) {
        super(false, out);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public ServerScoreboard m_6188_() { return scoreboard; }

    /**
     * Returns count, not the number of players reached as the game's does; nothing is sent, a line
     * is printed.
     */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        print("particles " + ForgeRegistries.PARTICLE_TYPES.getKey(type.m_6012_()) + " x" + count);
        return count;
    }

    public void tick() {
        gameTime++;
        for (Entity e : getAllEntities()) {
            if (!e.m_213877_()) e.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
    }
}
