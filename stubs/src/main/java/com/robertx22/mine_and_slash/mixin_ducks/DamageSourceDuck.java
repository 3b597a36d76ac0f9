// Stand-in for Mine and Slash: the damage it deals, carried on the vanilla damage source. The game mixes it
// into every damage source; here the sources Mine and Slash makes carry it.
package com.robertx22.mine_and_slash.mixin_ducks;

import net.minecraft.world.damagesource.DamageSource;

public interface DamageSourceDuck {
    boolean hasMnsDamageOverride();
    float getMnsDamage();

    /** A copy of a vanilla source carrying a Mine and Slash amount. */
    static DamageSource withMnsDamage(DamageSource source, float damage) {
        class MnsSource extends DamageSource implements DamageSourceDuck {
            MnsSource() { super(source.m_19385_(), source.m_7640_(), source.m_7639_()); }
            @Override public boolean hasMnsDamageOverride() { return true; }
            @Override public float getMnsDamage() { return damage; }
        }
        return new MnsSource();
    }
}
