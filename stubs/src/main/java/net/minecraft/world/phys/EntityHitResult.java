// Stand-in for Minecraft: a hit on an entity.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity, Vec3 location) { this.entity = entity; }

    public Entity m_82443_() { return entity; }
}
