// Stand-in for Minecraft: a projectile with its owner, aimed by a direction or a rotation; what it hits is
// handed to its hit hook. It does not move by itself: its subclasses fly.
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

    protected void m_5790_(EntityHitResult result) { }
}
