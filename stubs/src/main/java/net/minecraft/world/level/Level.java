// Stand-in for Minecraft: a world holding entities, its clock and its sounds; what it plays goes to the
// host's output.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level {
    public final boolean f_46443_;
    protected long gameTime;
    protected final List<Entity> entities = new ArrayList<>();
    protected final Consumer<String> out;
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean clientSide, Consumer<String> out) {
        this.f_46443_ = clientSide;
        this.out = out;
    }

    public void print(String line) { out.accept(line); }

    public long m_46467_() { return gameTime; }
    public boolean m_5776_() { return f_46443_; }
    public DamageSources m_269111_() { return damageSources; }
    public abstract MinecraftServer m_7654_();
    public abstract Scoreboard m_6188_();

    /**
     * Always returns true and adds the entity even if it is already present, with no Forge join
     * event, unlike Minecraft, which refuses an entity whose UUID is already in the world.
     */
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public List<Entity> getAllEntities() { return new ArrayList<>(entities); }

    public Entity m_6815_(int id) {
        for (Entity e : entities) if (e.m_19879_() == id) return e;
        return null;
    }

    /**
     * Position, volume, pitch, source and the player to skip are all ignored; only the sound's
     * name is printed.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        print("sound " + sound.m_11660_());
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.x() + 0.5, pos.y() + 0.5, pos.z() + 0.5, sound, source, volume, pitch);
    }

    public List<Entity> m_45933_(Entity except, AABB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box)) found.add(e);
        return found;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }
}
