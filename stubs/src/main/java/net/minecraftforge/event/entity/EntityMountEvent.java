// Stand-in for Forge: an entity mounting or dismounting another.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class EntityMountEvent extends Event {
    private final Entity mounting;
    private final boolean isMounting;

    public EntityMountEvent(Entity mounting, Entity mounted, Level level, boolean isMounting) {
        this.mounting = mounting;
        this.isMounting = isMounting;
    }

    public Entity getEntityMounting() { return mounting; }
    public boolean isMounting() { return isMounting; }
}
