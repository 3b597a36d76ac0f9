// Stand-in for Mine and Slash: one living entity's stats and resources. A stat is its base value plus
// keyed modifiers: FLAT adds, PERCENT adds up to one increase, each MORE multiplies. Health is the vanilla
// health seen on the Mine and Slash scale; mana, energy and magic shield are kept here. Damage goes
// through the vanilla damage path with its Mine and Slash amount on the source.
package com.robertx22.mine_and_slash.capability.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import com.robertx22.mine_and_slash.mixin_ducks.DamageSourceDuck;
import com.robertx22.mine_and_slash.uncommon.enumclasses.Elements;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class EntityData {
    public enum ModType { FLAT, PERCENT, MORE }

    public record Modifier(String stat, float value, ModType type) { }

    private static final Map<LivingEntity, EntityData> DATA = new WeakHashMap<>();
    private static final Map<String, Float> BASE = Map.of(
            "health", 100f, "mana", 100f, "energy", 100f, "magic_shield", 0f,
            "weapon_damage", 10f, "critical_damage", 50f);

    private final LivingEntity entity;
    private final Map<String, Modifier> modifiers = new LinkedHashMap<>();
    private float mana;
    private float energy;
    private float magicShield;

    private EntityData(LivingEntity entity) {
        this.entity = entity;
        this.mana = getStat("mana");
        this.energy = getStat("energy");
        this.magicShield = getStat("magic_shield");
    }

    public static EntityData of(LivingEntity entity) { return DATA.computeIfAbsent(entity, EntityData::new); }

    public static boolean isKnownStat(String stat) { return BASE.containsKey(stat); }

    public Map<String, Modifier> getModifiers() { return modifiers; }

    public float getStat(String stat) {
        float flat = BASE.getOrDefault(stat, 0f), percent = 0f, more = 1f;
        for (Modifier m : modifiers.values()) {
            if (!m.stat().equals(stat)) continue;
            switch (m.type()) {
                case FLAT -> flat += m.value();
                case PERCENT -> percent += m.value();
                case MORE -> more *= 1f + m.value() / 100f;
            }
        }
        return flat * (1f + percent / 100f) * more;
    }

    /** Adds or replaces the modifier under its key; resources are kept within their new maximums. */
    public void putModifier(String key, String stat, float value, ModType type) {
        modifiers.put(key, new Modifier(stat, value, type));
        clampResources();
    }

    public boolean removeModifier(String key) {
        boolean removed = modifiers.remove(key) != null;
        clampResources();
        return removed;
    }

    private void clampResources() {
        mana = Math.min(mana, getStat("mana"));
        energy = Math.min(energy, getStat("energy"));
        magicShield = Math.min(magicShield, getStat("magic_shield"));
    }

    public float getMaxHealth() { return getStat("health"); }
    public float getHealth() { return entity.m_21223_() / entity.m_21233_() * getMaxHealth(); }
    public float getMana() { return mana; }
    public float getEnergy() { return energy; }
    public float getMagicShield() { return magicShield; }

    /** Sets health on the Mine and Slash scale; it changes the vanilla health directly, with no events. */
    public void setHealth(float health) {
        entity.m_21153_(Math.max(0, Math.min(getMaxHealth(), health)) / getMaxHealth() * entity.m_21233_());
    }

    /** Heals on the Mine and Slash scale through the vanilla heal, so heal listeners see it. */
    public void healWithEvents(float amount) { entity.m_5634_(amount / getMaxHealth() * entity.m_21233_()); }

    public void setMana(float value) { mana = Math.max(0, Math.min(getStat("mana"), value)); }
    public void setEnergy(float value) { energy = Math.max(0, Math.min(getStat("energy"), value)); }
    public void setMagicShield(float value) { magicShield = Math.max(0, Math.min(getStat("magic_shield"), value)); }

    /**
     * Deals damage of an element from an attacker. Unreduced damage ignores resistances; reduced damage is
     * lowered by the element's resist stat and dmg_reduction, in percent. A crit adds critical_damage percent.
     */
    public static boolean damage(LivingEntity attacker, LivingEntity target, float amount, Elements element, boolean reduced, boolean crit) {
        EntityData data = of(target);
        float dealt = amount;
        if (crit) dealt *= 1f + of(attacker).getStat("critical_damage") / 100f;
        if (reduced) dealt *= Math.max(0f, 1f - (data.getStat(element.resistStat) + data.getStat("dmg_reduction")) / 100f);
        DamageSource vanilla = attacker instanceof Player player && attacker != target
                ? target.m_269291_().m_269075_(player)
                : attacker == target ? target.m_269291_().m_269425_() : target.m_269291_().m_269333_(attacker);
        DamageSource source = DamageSourceDuck.withMnsDamage(vanilla, dealt);
        return target.m_6469_(source, dealt / data.getMaxHealth() * target.m_21233_());
    }
}
