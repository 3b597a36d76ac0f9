/*
 * Defines the Warrior spirit, a curio for the "spirit" slot that raises health, melee damage and
 * armor at the cost of spell power and arrow damage. Two overrides supply BaseSpiritCurioItem with
 * a base and an empowered set of attribute modifiers. Both sets come back empty when the mmorpg
 * mod is loaded; in that case the spirit's stats go through MineAndSlashCurioHelper, which onEquip
 * and onUnequip call with the name from getSpiritTypeName. Equipping is refused while
 * SpiritManager already tags the player with a spirit or CooldownManager reports a running
 * cooldown. Unequipping outside an empowering swap removes the tag, applies penalty effects and
 * starts the cooldown that canEquip checks.
 */
package net.gardalor.allthebosses.item.spirit;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.gardalor.allthebosses.cooldown.CooldownManager;
import net.gardalor.allthebosses.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.allthebosses.mnsIntegration.MineAndSlashCurioHelper;
import net.gardalor.allthebosses.utils.AttributeUtils;
import net.gardalor.allthebosses.utils.ModReferences;
import net.gardalor.allthebosses.utils.SpiritManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

public class WarriorsSpiritItem extends BaseSpiritCurioItem {

    // ===== BASE MODIFIERS =====
    private static final float WARRIOR_MAX_HEALTH_BASE_MODIFIER = 0.15f;
    /**
     * Fractions for MULTIPLY_TOTAL modifiers, which scale the attribute's final value by (1 +
     * amount): 0.10 turns 10 armor into 11, and -0.30 leaves 70% of spell power. The tooltip
     * helpers print these percentages as fixed text, so a change here must be mirrored there.
     */
    private static final float WARRIOR_ATTACK_DAMAGE_BASE_MODIFIER = 0.10f;
    private static final float WARRIOR_ARMOR_BASE_MODIFIER = 0.10f;
    private static final float WARRIOR_SPELL_POWER_BASE_MODIFIER = -0.30f;
    private static final float WARRIOR_PROJECTILE_DAMAGE_BASE_MODIFIER = -0.50f;

    // ===== EMPOWERED MODIFIERS =====
    private static final float WARRIOR_MAX_HEALTH_EMPOWERED_MODIFIER = 0.30f;
    /**
     * Read only by getEmpoweredModifiers, under the same ModReferences UUIDs as the base set; the
     * spell power and projectile penalties keep their base values.
     */
    private static final float WARRIOR_ATTACK_DAMAGE_EMPOWERED_MODIFIER = 0.20f;
    private static final float WARRIOR_ARMOR_EMPOWERED_MODIFIER = 0.15f;
    private static final float WARRIOR_SPELL_POWER_EMPOWERED_MODIFIER = -0.30f;
    private static final float WARRIOR_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER = -0.50f;

    // ===== MNS MODIFIERS =====
    public static final float MNS_WARRIOR_HEALTH_BASE_MODIFIER = 15.0f;
    /**
     * Whole-number percentages for the mmorpg case. The MnS tooltip helpers print the same figures
     * as literal text instead of reading these fields, so both must be edited together.
     */
    public static final float MNS_WARRIOR_ARMOR_BASE_MODIFIER = 15.0f;
    public static final float MNS_WARRIOR_WEAPON_DAMAGE_BASE_MODIFIER = 20.0f;
    public static final float MNS_WARRIOR_PHYSICAL_DAMAGE_BASE_MODIFIER = 0.0f;
    public static final float MNS_WARRIOR_ENERGY_REGEN_BASE_MODIFIER = 0f;
    public static final float MNS_WARRIOR_INTELLIGENCE_BASE_MODIFIER = -20.0f;
    public static final float MNS_WARRIOR_MANA_BASE_MODIFIER = -20.0f;
    public static final float MNS_WARRIOR_MANA_REGEN_BASE_MODIFIER = -20.0f;
    public static final float MNS_WARRIOR_PROJECTILE_DAMAGE_BASE_MODIFIER = -30.0f;

    // ===== MNS EMPOWERED MODIFIERS =====
    public static final float MNS_WARRIOR_HEALTH_EMPOWERED_MODIFIER = 30.0f;
    /**
     * Compared with the base MnS set, only health (30 vs 15), physical damage (10 vs 0) and energy
     * regen (10 vs 0) change.
     */
    public static final float MNS_WARRIOR_ARMOR_EMPOWERED_MODIFIER = 15.0f;
    public static final float MNS_WARRIOR_WEAPON_DAMAGE_EMPOWERED_MODIFIER = 20.0f;
    public static final float MNS_WARRIOR_PHYSICAL_DAMAGE_EMPOWERED_MODIFIER = 10.0f;
    public static final float MNS_WARRIOR_ENERGY_REGEN_EMPOWERED_MODIFIER = 10f;
    public static final float MNS_WARRIOR_INTELLIGENCE_EMPOWERED_MODIFIER = -20.0f;
    public static final float MNS_WARRIOR_MANA_EMPOWERED_MODIFIER = -20.0f;
    public static final float MNS_WARRIOR_MANA_REGEN_EMPOWERED_MODIFIER = -20.0f;
    public static final float MNS_WARRIOR_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER = -30.0f;

    public WarriorsSpiritItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    protected String getSpiritTypeName() {
        // Key handed to MineAndSlashCurioHelper in onEquip and onUnequip to add or remove this
        // spirit's MnS stats.
        return "Warrior";
    }

    @Override
    protected Multimap<Attribute, AttributeModifier> getBaseModifiers(UUID uuid) {
        // Each attribute gets exactly one modifier here. An empty map, as returned when mmorpg is
        // loaded, adds no attribute changes at all.
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        // Looked up on every call. It is null when attributeslib's arrow_damage attribute is not
        // registered, and then the arrow penalty is left out.
        Attribute ArrowDamage = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage");

        // With mmorpg loaded every modifier is skipped, and the MnS stats added in onEquip take
        // their place.
        if (!ModList.get().isLoaded("mmorpg")) {
            modifiers.put(Attributes.f_22276_, new AttributeModifier(
                ModReferences.HEALTH_BOOST, "Spirit Modifier", WARRIOR_MAX_HEALTH_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL
            ));

            modifiers.put(Attributes.f_22281_, new AttributeModifier(
                ModReferences.ATTACK_DAMAGE, "Spirit Modifier", WARRIOR_ATTACK_DAMAGE_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL
            ));

            modifiers.put(Attributes.f_22284_, new AttributeModifier(
                ModReferences.ARMOR, "Spirit Modifier", WARRIOR_ARMOR_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL
            ));

            // SPELL_POWER is only dereferenced when irons_spellbooks is loaded, so its registry
            // entry is never read without that mod.
            if (ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.SPELL_POWER.get(), new AttributeModifier(
                    ModReferences.SPELL_POWER, "Spirit Modifier", WARRIOR_SPELL_POWER_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL
                ));
            }
            if (ArrowDamage != null) {
                modifiers.put(ArrowDamage, new AttributeModifier(
                    ModReferences.ARROW_DAMAGE, "Spirit Modifier", WARRIOR_PROJECTILE_DAMAGE_BASE_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL
                ));
            }

        }
        return modifiers;
    }

    @Override
    protected Multimap<Attribute, AttributeModifier> getEmpoweredModifiers(UUID uuid) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        Attribute ArrowDamage = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage");

        // Same guards as getBaseModifiers, so the empowered set holds the same attributes as the
        // base set for any given mod setup.
        if (!ModList.get().isLoaded("mmorpg")) {
            modifiers.put(Attributes.f_22276_, new AttributeModifier(
                ModReferences.HEALTH_BOOST, "Empowered Spirit Modifier", WARRIOR_MAX_HEALTH_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL
            ));

            modifiers.put(Attributes.f_22281_, new AttributeModifier(
                ModReferences.ATTACK_DAMAGE, "Empowered Spirit Modifier", WARRIOR_ATTACK_DAMAGE_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL
            ));

            modifiers.put(Attributes.f_22284_, new AttributeModifier(
                ModReferences.ARMOR, "Empowered Spirit Modifier", WARRIOR_ARMOR_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL
            ));

            if (ModList.get().isLoaded("irons_spellbooks")) {
                modifiers.put(AttributeRegistry.SPELL_POWER.get(), new AttributeModifier(
                    ModReferences.SPELL_POWER, "Empowered Spirit Modifier", WARRIOR_SPELL_POWER_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL
                ));
            }
            if (ArrowDamage != null) {
                modifiers.put(ArrowDamage, new AttributeModifier(
                    ModReferences.ARROW_DAMAGE, "Empowered Spirit Modifier", WARRIOR_PROJECTILE_DAMAGE_EMPOWERED_MODIFIER, AttributeModifier.Operation.MULTIPLY_TOTAL
                ));
            }
        }
        return modifiers;
    }

    /**
     * Builds the tooltip in order: first the spirit-form line, then one of four stat lists chosen
     * by empowered and mmorpgLoaded, or a single hint line when Screen.m_96638_() is false. For
     * example, an empowered stack without mmorpg gets addEmpoweredShiftDownTooltip.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        boolean empowered = isEmpowered(stack);
        boolean mmorpgLoaded = ModList.get().isLoaded("mmorpg");

        addSpiritFormTooltip(tooltip, empowered);

        if (Screen.m_96638_()) {
            if (empowered) {
                if (mmorpgLoaded) {
                    addMnsEmpoweredShiftDownTooltip(tooltip);
                } else {
                    addEmpoweredShiftDownTooltip(tooltip);
                }
            } else {
                if (mmorpgLoaded) {
                    addMnsBaseShiftDownTooltip(tooltip);
                } else {
                    addBaseShiftDownTooltip(tooltip);
                }
            }
        } else {
            tooltip.add(Component.m_237113_("§eHold §6[Shift] §eto see Spirit's abilities"));
        }
    }

    private void addBaseShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a15% increased Max Health"));
        tooltip.add(Component.m_237113_("§a10% increased Attack Damage"));
        tooltip.add(Component.m_237113_("§a10% increased Armor"));
        if (ModList.get().isLoaded("irons_spellbooks")) {
            tooltip.add(Component.m_237113_("§c30% decreased Spell Power"));
        }
        // Keyed on the attributeslib mod being loaded, while the modifier itself depends on the
        // arrow_damage lookup returning non-null.
        if (ModList.get().isLoaded("attributeslib")) {
            tooltip.add(Component.m_237113_("§c50% decreased Projectile Damage"));
        }
    }

    private void addEmpoweredShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a30% increased Max Health"));
        tooltip.add(Component.m_237113_("§a20% increased Attack Damage"));
        tooltip.add(Component.m_237113_("§a15% increased Armor"));
        if (ModList.get().isLoaded("irons_spellbooks")) {
            tooltip.add(Component.m_237113_("§c30% decreased Spell Power"));
        }
        if (ModList.get().isLoaded("attributeslib")) {
            tooltip.add(Component.m_237113_("§c50% decreased Projectile Damage"));
        }
    }

    /**
     * Mirrors the MNS base constants as fixed text, with no line for the zero-valued physical
     * damage and energy regen entries.
     */
    private void addMnsBaseShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a15% increased Armor"));
        tooltip.add(Component.m_237113_("§a15% increased Max Health"));
        tooltip.add(Component.m_237113_("§a20% increased Weapon Damage"));
        tooltip.add(Component.m_237113_("§c-30% Projectile Damage"));
        tooltip.add(Component.m_237113_("§c20% decreased Int & Mana & Mana Regen"));
        tooltip.add(Component.m_237113_("§c15% less Level Experience Gain"));
    }

    /**
     * Adds energy regen and physical damage lines, matching the two constants that are non-zero
     * only in the empowered MnS set.
     */
    private void addMnsEmpoweredShiftDownTooltip(List<Component> tooltip) {
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6[Spirit Modifiers]"));
        tooltip.add(Component.m_237113_("§a15% increased Armor"));
        tooltip.add(Component.m_237113_("§a30% increased Max Health"));
        tooltip.add(Component.m_237113_("§a10% increased Energy Regen"));
        tooltip.add(Component.m_237113_("§a20% increased Weapon Damage"));
        tooltip.add(Component.m_237113_("§a+10% Physical Damage"));

        tooltip.add(Component.m_237113_("§c-30% Projectile Damage"));
        tooltip.add(Component.m_237113_("§c20% decreased Int & Mana & Mana Regen"));
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // The slot identifier must be exactly "spirit"; any other curio slot is refused before the
        // wearer is looked at.
        if (!"spirit".equals(slotContext.identifier())) return false;

        // A non-player wearer always ends at false, and the Player casts in onEquip and onUnequip
        // depend on that.
        if (slotContext.entity() instanceof Player player) {
            // Check if player already has an active spirit
            if (SpiritManager.hasSpirit(player)) {
                return false;
            }
            // Check cooldown
            if (!CooldownManager.isOffCooldown(player)) {
                return false;
            }

            return true;
        }
        return false;
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // The cast assumes a Player wearer, as canEquip requires; a non-player here would throw
        // ClassCastException.
        Player player = (Player) slotContext.entity();
        // Clears the empowering flag, so the next onUnequip takes the penalty path instead of
        // returning early.
        setEmpowering(player, false);
        // Tag player as having an active spirit
        SpiritManager.equipSpirit(player);
        // Adds the MnS stats for this type; onUnequip removes them again on the penalty path.
        MineAndSlashCurioHelper.addCurioStatWithThisType(getSpiritTypeName(), player);


    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // An unequip while the wearer is empowering is skipped entirely. There is no stat removal,
        // penalty, cooldown or tag change, so the spirit tag set in onEquip stays.
        if (slotContext.entity() instanceof Player wearer && isEmpowering(wearer)) return;
        LivingEntity player = slotContext.entity();

        // Everything below runs only when m_9236_().f_46443_ is false.
        if (!player.m_9236_().f_46443_) {
            // While a cooldown is running the method stops here. A second unequip then neither
            // penalises again nor restarts the timer, and the tag and MnS stats are left as they
            // are.
            if(!CooldownManager.isOffCooldown(player)) return;

            // The Player casts from here on assume a Player wearer; the guard above returns early
            // only for empowering players.
            MineAndSlashCurioHelper.removeCurioStatWithThisType(getSpiritTypeName(), (Player) player);
            // Apply punishment effects
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
            // Durations are in ticks at 20 per second, so 100 is 5 s and 180 is 9 s. Amplifier 99
            // means level 100 and 2 means level 3. The two false flags mark the effects as
            // non-ambient and without particles.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 99, false, false));
            // After the effects, the 6000L cooldown makes canEquip refuse until CooldownManager
            // reports it over. unequipSpirit then clears the tag that hasSpirit checks.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false));

            // Set cooldown
            CooldownManager.setCooldown((Player) player, 6000L);
            // Remove spirit tag
            SpiritManager.unequipSpirit((Player) player);

            // Played after the state changes, at the wearer's coordinates with volume and pitch 1.
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 1, 1);
        }
    }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        // Fixed equip sound with volume and pitch 1, whatever the slot or stack.
        return new ICurio.SoundInfo(SoundEvents.f_11887_, 1, 1);
    }

    @Override
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        // Returns a fresh empty list and ignores the incoming tooltips, so no attribute lines are
        // shown; m_7373_ is the only place the stats are described.
        return new ArrayList<>();
    }

}
