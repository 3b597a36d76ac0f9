// Stand-in for Minecraft: a thrown projectile. Each tick it hits the first entity other than its owner in
// its path, moves, and falls by its gravity unless it has none.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    private static final double GRAVITY = 0.03;

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        Entity hit = null;
        Vec3 hitAt = null;
        double best = Double.MAX_VALUE;
        for (Entity e : m_9236_().m_45933_(this, m_20191_().m_82369_(m_20184_()).m_82400_(1.0))) {
            if (e == m_19749_() || !e.m_6087_()) continue;
            var point = e.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (point.isPresent() && from.m_82554_(point.get()) < best) {
                best = from.m_82554_(point.get());
                hit = e;
                hitAt = point.get();
            }
        }
        if (hit != null) m_5790_(new EntityHitResult(hit, hitAt));
        if (!m_20068_()) m_20256_(m_20184_().m_82549_(new Vec3(0, -GRAVITY, 0)));
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
    }
}
