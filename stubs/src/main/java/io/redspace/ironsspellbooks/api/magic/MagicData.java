// Stand-in for Iron's Spellbooks: an entity's current mana, starting full.
package io.redspace.ironsspellbooks.api.magic;

import java.util.Map;
import java.util.WeakHashMap;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.world.entity.LivingEntity;

public class MagicData {
    private static final Map<LivingEntity, MagicData> DATA = new WeakHashMap<>();
    private float mana;

    /**
     * Keeps the data per entity in a weak map; Iron's Spellbooks attaches it to the player as a
     * capability.
     */
    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return DATA.computeIfAbsent(entity, e -> {
            MagicData data = new MagicData();
            data.mana = (float) e.m_21133_(AttributeRegistry.MAX_MANA.get());
            return data;
        });
    }

    public float getMana() { return mana; }
    public void setMana(float mana) { this.mana = mana; }
}
