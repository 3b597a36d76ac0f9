// Stand-in for Minecraft: an entity's value of one attribute, with its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Runnable onChange;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, Runnable onChange) {
        this.attribute = attribute;
        this.onChange = onChange;
        this.baseValue = attribute.m_22082_();
    }

    public Attribute m_22099_() { return attribute; }

    /**
     * The change callback runs even when the value is unchanged, unlike Minecraft, which does
     * nothing when the new base equals the old.
     */
    public void m_22100_(double value) {
        baseValue = value;
        onChange.run();
    }

    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.m_22209_())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.m_22209_(), modifier);
        onChange.run();
    }

    public void m_22120_(UUID id) {
        if (modifiers.remove(id) != null) onChange.run();
    }

    public Collection<AttributeModifier> m_22122_() { return modifiers.values(); }

    public double m_22135_() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) value += m.m_22218_();
        double total = value;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) total += value * m.m_22218_();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) total *= 1.0 + m.m_22218_();
        return attribute.m_6740_(total);
    }
}
