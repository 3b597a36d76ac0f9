// Stand-in for Minecraft: a player, with a player's base attributes and messages.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    protected Player(Level level) {
        super(EntityType.f_20532_, level);
        m_21051_(Attributes.f_22279_).m_22100_(0.1);
        m_21051_(Attributes.f_22281_).m_22100_(1.0);
        // Minecraft gives a player no custom name; its name comes from its game profile.
        setCustomName("Player");
    }

    @Override public String m_6302_() { return "Player"; }
    @Override public float m_20192_() { return 1.62F; }
    public boolean m_7500_() { return false; }
    public void m_5661_(Component message, boolean actionBar) { }
}
