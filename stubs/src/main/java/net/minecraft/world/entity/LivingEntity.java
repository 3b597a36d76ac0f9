// Stand-in for Minecraft: health, attributes, effects, hands, damage and death. Damage posts Forge's
// LivingHurtEvent before health drops, death posts LivingDeathEvent, healing posts LivingHealEvent.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};
    private float health;
    private float lastHurt;
    private boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Attribute a : new Attribute[] {Attributes.f_22276_, Attributes.f_22279_, Attributes.f_22281_, Attributes.f_22283_, Attributes.f_22284_, Attributes.f_22285_}) {
            addAttribute(a);
        }
        health = m_21233_();
    }

    @Override
    protected void m_8097_() { }

    public AttributeInstance addAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, () -> {
            if (health > m_21233_()) health = m_21233_();
        }));
    }

    public Collection<AttributeInstance> getAttributeInstances() { return attributes.values(); }
    @Nullable public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + ForgeRegistries.ATTRIBUTES.getKey(attribute));
        return instance.m_22135_();
    }

    public float m_21223_() { return health; }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public void m_21153_(float value) { health = Math.max(0, Math.min(m_21233_(), value)); }

    @Override public boolean m_6084_() { return !m_213877_() && health > 0; }
    @Override public boolean m_6087_() { return !m_213877_(); }

    public ItemStack m_21120_(InteractionHand hand) { return hands[hand.ordinal()]; }
    public void m_21008_(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }

    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0) return;
        float before = health;
        // Healing goes ahead even at zero health here, unlike Minecraft, which heals only while
        // health is above zero.
        m_21153_(health + event.getAmount());
        if (health > before) print(this + " heals " + fmt(health - before) + ", health " + fmt(health) + "/" + fmt(m_21233_()));
    }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    @Nullable public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }

    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance current = effects.get(instance.m_19544_());
        if (current == null) {
            effects.put(instance.m_19544_(), instance);
        } else if (!current.m_19558_(instance)) {
            return false;
        }
        MobEffectInstance now = effects.get(instance.m_19544_());
        print(this + " gains effect " + ForgeRegistries.MOB_EFFECTS.getKey(instance.m_19544_()) + " (amplifier " + now.m_19564_() + ", " + now.m_19557_() + " ticks)");
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        if (effects.remove(effect) == null) return false;
        print(this + " loses effect " + ForgeRegistries.MOB_EFFECTS.getKey(effect));
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || !m_6084_()) return false;
        float dealt = amount;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            f_19802_ = 20;
        }
        lastHurt = amount;
        LivingHurtEvent event = new LivingHurtEvent(this, source, dealt);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0) return false;
        // Health drops by the full amount left after the event, with no cut for armor, toughness
        // or absorption, unlike Minecraft, where these lessen the damage taken.
        health = Math.max(0, health - event.getAmount());
        print(this + " takes " + fmt(event.getAmount()) + " damage (" + source.m_19385_() + "), health " + fmt(health) + "/" + fmt(m_21233_()));
        if (source.m_7639_() instanceof LivingEntity attacker && attacker != this) onHurtBy(attacker);
        if (health <= 0) m_6667_(source);
        return true;
    }

    protected void onHurtBy(LivingEntity attacker) { }

    public void m_6667_(DamageSource source) {
        if (dead) return;
        dead = true;
        // The posted result is ignored, so a cancelled LivingDeathEvent still kills here, unlike
        // Forge, where cancelling it stops the death.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        print(this + " dies");
        m_146870_();
    }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        if (f_19802_ > 0) f_19802_--;
        for (MobEffectInstance instance : new ArrayList<>(effects.values())) {
            if (!instance.m_19552_()) m_21195_(instance.m_19544_());
        }
    }

    protected void print(String line) { m_9236_().print(line); }

    protected static String fmt(float value) {
        return value == Math.rint(value) ? String.valueOf((int) value) : String.format(Locale.ROOT, "%.2f", value);
    }
}
