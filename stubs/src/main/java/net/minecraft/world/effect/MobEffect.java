// Stand-in for Minecraft: a status effect with its category; its colour only shows in rendering.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; }
}
