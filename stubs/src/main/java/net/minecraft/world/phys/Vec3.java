// Stand-in for Minecraft: an immutable 3D vector.
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public Vec3 m_82549_(Vec3 o) { return new Vec3(f_82479_ + o.f_82479_, f_82480_ + o.f_82480_, f_82481_ + o.f_82481_); }
    public Vec3 m_82546_(Vec3 o) { return new Vec3(f_82479_ - o.f_82479_, f_82480_ - o.f_82480_, f_82481_ - o.f_82481_); }
    public Vec3 m_82490_(double s) { return new Vec3(f_82479_ * s, f_82480_ * s, f_82481_ * s); }
    public double m_82553_() { return Math.sqrt(f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_); }

    public Vec3 m_82541_() {
        double length = m_82553_();
        return length < 1.0E-4 ? f_82478_ : new Vec3(f_82479_ / length, f_82480_ / length, f_82481_ / length);
    }

    public Vec3 m_82537_(Vec3 o) {
        return new Vec3(f_82480_ * o.f_82481_ - f_82481_ * o.f_82480_, f_82481_ * o.f_82479_ - f_82479_ * o.f_82481_,
                f_82479_ * o.f_82480_ - f_82480_ * o.f_82479_);
    }

    public double m_82554_(Vec3 o) { return m_82546_(o).m_82553_(); }

    /** The unit vector for a pitch and yaw in degrees, as entities look. */
    public static Vec3 m_82498_(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    @Override public String toString() { return String.format("(%.2f, %.2f, %.2f)", f_82479_, f_82480_, f_82481_); }
}
