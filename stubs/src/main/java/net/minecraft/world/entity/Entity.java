// Stand-in for Minecraft: an entity's place, look, box, data and capabilities.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.EntityMountEvent;

public abstract class Entity implements ICapabilityProvider {
    private static int nextId = 1;

    private final EntityType<?> type;
    private Level level;
    private final int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private final RandomSource random = new RandomSource();
    private final CompoundTag persistentData = new CompoundTag();
    private final List<ICapabilityProvider> capabilities = new ArrayList<>();
    private String name;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean removed;
    private boolean shiftKeyDown;
    private boolean noGravity;
    private Entity vehicle;
    public int f_19802_;
    public boolean f_19864_;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.name = type == null ? "entity" : type.toString();
    }

    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public String m_20149_() { return uuid.toString(); }
    public String m_6302_() { return m_20149_(); }
    public EntityType<?> m_6095_() { return type; }
    public RandomSource m_217043_() { return random; }
    public CompoundTag getPersistentData() { return persistentData; }
    public Component m_7755_() { return Component.m_237113_(name); }
    public void setCustomName(String name) { this.name = name; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public void m_5616_(float yHeadRot) { }
    public void m_5618_(float yBodyRot) { }
    public Vec3 m_20154_() { return Vec3.m_82498_(xRot, yRot); }
    /**
     * The partial tick is ignored, so the look is never blended with the last tick's as the game's
     * getViewVector does.
     */
    public Vec3 m_20252_(float partialTicks) { return m_20154_(); }

    public float m_20205_() { return type.width(); }
    public float m_20206_() { return type.height(); }
    public float m_20192_() { return m_20206_() * 0.85F; }
    public double m_20188_() { return y + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    public float m_20270_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public boolean m_6047_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }
    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    public void m_146870_() { removed = true; }
    public boolean m_6087_() { return false; }
    public boolean m_5833_() { return false; }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public void m_213846_(Component message) { }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    /**
     * Does nothing, so the base tick (fire, air, portals) never runs here, unlike the game's
     * Entity.tick.
     */
    public void m_8119_() { }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    /** Defines the entity's synched data; every entity class implements it. */
    protected abstract void m_8097_();

    public PlayerTeam m_5647_() { return level.m_6188_().m_83500_(m_6302_()); }

    public boolean m_7307_(Entity other) {
        PlayerTeam team = m_5647_();
        return team != null && team == other.m_5647_();
    }

    public Entity m_20202_() { return vehicle; }

    public boolean m_20329_(Entity mount) {
        // An entity already riding is refused here, where the game's startRiding dismounts it
        // first; the mount's passenger list is never touched either.
        if (vehicle != null || MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, mount, level, true))) return false;
        vehicle = mount;
        return true;
    }

    public void m_8127_() {
        if (vehicle == null || MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, false))) return;
        vehicle = null;
    }

    /**
     * No such method in the game, where capability providers attach through
     * AttachCapabilitiesEvent when the entity is made.
     */
    public void addCapabilityProvider(ICapabilityProvider provider) { capabilities.add(provider); }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (!cap.isRegistered()) return LazyOptional.empty();
        for (ICapabilityProvider provider : capabilities) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    /**
     * Only the name, where the game's toString also gives the class, id, level and position.
     */
    @Override public String toString() { return m_7755_().getString(); }
}
