// Stand-in for Minecraft: a status effect with its category and colour.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory m_19483_() { return category; }
    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; }
    public int m_19484_() { return color; }
}
