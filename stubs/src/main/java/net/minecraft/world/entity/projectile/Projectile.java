// Stand-in for Minecraft: a projectile that flies straight each tick and hits the first entity in its path.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(@Nullable Entity owner) { this.owner = owner; }
    @Nullable public Entity m_19749_() { return owner; }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        m_20256_(new Vec3(x, y, z).m_82541_().m_82490_(velocity));
    }

    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        Vec3 dir = Vec3.m_82498_(xRot + roll, yRot);
        m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, velocity, inaccuracy);
        m_20256_(m_20184_().m_82549_(shooter.m_20184_()));
    }

    @Override
    public void m_8119_() {
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        Entity hit = null;
        Vec3 hitAt = null;
        double best = Double.MAX_VALUE;
        for (Entity e : m_9236_().m_45933_(this, m_20191_().m_82369_(m_20184_()).m_82400_(1.0))) {
            if (e == owner || !e.m_6087_()) continue;
            var point = e.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (point.isPresent() && from.m_82554_(point.get()) < best) {
                best = from.m_82554_(point.get());
                hit = e;
                hitAt = point.get();
            }
        }
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        if (hit != null) m_5790_(new EntityHitResult(hit, hitAt));
    }

    protected void m_5790_(EntityHitResult result) { }
}
