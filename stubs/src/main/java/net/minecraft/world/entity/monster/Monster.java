// Stand-in for Minecraft: a hostile mob.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Monster extends Mob {
    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }
}
