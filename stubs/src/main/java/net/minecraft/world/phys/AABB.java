// Stand-in for Minecraft: an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        f_82288_ = Math.min(x1, x2); f_82289_ = Math.min(y1, y2); f_82290_ = Math.min(z1, z2);
        f_82291_ = Math.max(x1, x2); f_82292_ = Math.max(y1, y2); f_82293_ = Math.max(z1, z2);
    }

    public AABB m_82400_(double d) {
        return new AABB(f_82288_ - d, f_82289_ - d, f_82290_ - d, f_82291_ + d, f_82292_ + d, f_82293_ + d);
    }

    public AABB m_82369_(Vec3 v) {
        return new AABB(f_82288_ + Math.min(0, v.f_82479_), f_82289_ + Math.min(0, v.f_82480_), f_82290_ + Math.min(0, v.f_82481_),
                f_82291_ + Math.max(0, v.f_82479_), f_82292_ + Math.max(0, v.f_82480_), f_82293_ + Math.max(0, v.f_82481_));
    }

    public boolean m_82381_(AABB o) {
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_ && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_
                && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }

    /** Where the segment from one point to another first enters the box, if it does. */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double[] min = {f_82288_, f_82289_, f_82290_};
        double[] max = {f_82291_, f_82292_, f_82293_};
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        // Since enter starts at zero, a segment that begins inside the box yields its start point,
        // unlike Minecraft's clip, which reports only a face the segment enters and gives nothing
        // then.
        double enter = 0, exit = 1;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return Optional.empty();
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return Optional.empty();
        }
        return Optional.of(new Vec3(start[0] + delta[0] * enter, start[1] + delta[1] * enter, start[2] + delta[2] * enter));
    }
}
