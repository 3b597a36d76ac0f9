package net.gardalor.allthebosses.utils;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class EntityOnRaycastUtils {
/**
 * Finds the LivingEntity a player is looking at.
 *
 * @param player   the player to cast the ray from
 * @param maxDist maximum ray cast distance
 * @return returns       the entity hit, or null if no hit
 */
@Nullable
public static LivingEntity getEntityLookedAt(Player player, double maxDist) {
    final Level level = player.m_9236_();
    final Vec3 eyePos = player.m_146892_(); // This method returns the eye position
    final Vec3 lookVec = player.m_20252_(1.0F); // This gets the rotation vector for the entity
    final Vec3 reachVec = eyePos.m_82549_(lookVec.m_82490_(maxDist));

    EntityHitResult entityHitResult = getEntityHitResult(level, player, eyePos, reachVec, maxDist);
    // A closer non-living entity still wins the search in getEntityHitResult. A living entity
    // behind it is then hidden, and null is returned.
    if (entityHitResult != null && entityHitResult.m_82443_() instanceof LivingEntity) {
        return (LivingEntity) entityHitResult.m_82443_();
    }
    return null;
}

@Nullable
private static EntityHitResult getEntityHitResult(Level level, Player player, Vec3 eyePos, Vec3 reachVec, double maxDist) {
    EntityHitResult closestHit = null;
    // The comparison below is strict, so a hit exactly at maxDist is rejected.
    double closestDistance = maxDist; // Start with the maximum distance

    for (Entity entity : level.m_45933_(player, player.m_20191_().m_82369_(reachVec.m_82546_(eyePos)).m_82400_(1.0))) {
        if (entity == player || entity.m_5833_() || !entity.m_6087_()) continue;

        // Growing the box by 0.3 on every side adds 0.6 per axis. For example, a box 0.6 wide
        // becomes 1.2 wide.
        AABB boundingBox = entity.m_20191_().m_82400_(0.3); // Grow the box slightly for easier targeting
        Optional<Vec3> hitVec = boundingBox.m_82371_(eyePos, reachVec);

        if (hitVec.isPresent()) {
            double distance = eyePos.m_82554_(hitVec.get());
            if (distance < closestDistance) {
                closestHit = new EntityHitResult(entity, hitVec.get());
                closestDistance = distance;
            }
        }
    }

    return closestHit;
}


}
