/*
 * Applies and withdraws a fixed set of stat modifiers on a player according to a spirit type
 * string, handing every change to MineAndSlashStatModifier. addCurioStatWithThisType and
 * removeCurioStatWithThisType are paired. Each first checks that the mod with id mmorpg is loaded,
 * then handles the bonus experience modifier, then runs the block for the given type. Modifiers
 * are identified by the string key constants declared here, and removal passes only the key back.
 * A caller should therefore call remove with the same type string it used for add, so the same
 * keys are withdrawn. Several types reuse the same keys, such as the health, armor and projectile
 * damage keys.
 */
package net.gardalor.allthebosses.mnsIntegration;

import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Holds only static members and no instance state; the state it changes lives in the player's
 * modifiers, reached through MineAndSlashStatModifier.
 */
public class MineAndSlashCurioHelper {

    /**
     * Used only by isMineAndSlashLoaded, to record the result of each mod check.
     */
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Each constant is the key handed to addPlayerStat and later to removePlayerStat, so changing
     * a value here changes which entry both methods touch. The stat name is passed separately, as
     * a literal in each add call, and need not match the key suffix.
     */
    private static final String GlobalBonusExp = "globalMNS_bonus_exp";
    private static final String GlobalHealth = "globalMNS_health";
    private static final String GlobalHealth_regen = "globalMNS_health_regen";
    private static final String GlobalMagic_shield = "globalMNS_magic_shield";
    private static final String GlobalMagic_shield_regen = "globalMNS_magic_shield_regen";
    private static final String GlobalMana = "globalMNS_mana";
    private static final String GlobalMana_regen = "globalMNS_mana_regen";
    private static final String GlobalEnergy = "globalMNS_energy";
    private static final String GlobalEnergy_regen = "globalMNS_energy_regen";
    private static final String GlobalStrength = "globalMNS_strength";
    private static final String GlobalIntelligence = "globalMNS_intelligence";
    private static final String GlobalDexterity = "globalMNS_dexterity";
    private static final String GlobalAttack_damage = "globalMNS_attack_damage";
    private static final String GlobalWeapon_damage = "globalMNS_weapon_damage";
    private static final String GlobalProjectile_damage = "globalMNS_projectile_damage";
    private static final String GlobalSkill_damage = "globalMNS_skill_damage";
    private static final String GlobalDirectHitDamage = "globalMNS_direct_hit_damage";
    private static final String GlobalAccuracy = "globalMNS_accuracy";
    private static final String GlobalCriticalChance = "globalMNS_critical_chance";
    private static final String GlobalCriticalDamage = "globalMNS_critical_damage";
    private static final String GlobalNonCriticalDamage = "globalMNS_non_crit_damage";
    private static final String GlobalCooldown_reduction = "globalMNS_cooldown_reduction";
    private static final String GlobalCast_speed = "globalMNS_cast_speed";
    private static final String GlobalFire_damage = "globalMNS_fire_damage";
    private static final String GlobalElemental_damage = "globalMNS_elemental_damage";
    private static final String GlobalLightning_damage = "globalMNS_lightning_damage";
    private static final String GlobalChaos_damage = "globalMNS_chaos_damage";
    private static final String GlobalPhysical_damage = "globalMNS_physical_damage";
    private static final String GlobalCold_damage = "globalMNS_cold_damage";
    private static final String GlobalFire_spells_damage = "globalMNS_fire_spells_damage";
    private static final String GlobalElemental_spells_damage = "globalMNS_elemental_spells_damage";
    private static final String GlobalLightning_spells_damage = "globalMNS_lightning_spells_damage";
    private static final String GlobalChaos_spells_damage = "globalMNS_chaos_spells_damage";
    private static final String GlobalPhysical_spells_damage = "globalMNS_physical_spells_damage";
    private static final String GlobalCold_spells_damage = "globalMNS_cold_spells_damage";
    private static final String GlobalArmor_penetration = "globalMNS_armor_penetration";
    private static final String GlobalPhysical_penetration = "globalMNS_physical_penetration";
    private static final String GlobalFire_penetration = "globalMNS_fire_penetration";
    private static final String GlobalCold_penetration = "globalMNS_cold_penetration";
    private static final String GlobalLightning_penetration = "globalMNS_lightning_penetration";
    private static final String GlobalChaos_penetration = "globalMNS_chaos_penetration";
    private static final String GlobalArmor = "globalMNS_armor";
    private static final String GlobalDodge_rating = "globalMNS_dodge_rating";
    private static final String GlobalBlock_chance = "globalMNS_block_chance";
    private static final String GlobalDamage_received = "globalMNS_damage_received";
    private static final String GlobalProjectile_damage_received = "globalMNS_projectile_damage_received";
    private static final String GlobalDamage_reduction = "globalMNS_damage_reduction";
    private static final String GlobalDamage_suppression_chance = "globalMNS_damage_suppression_chance";
    private static final String GlobalPhysical_resistance = "globalMNS_physical_resistance";
    private static final String GlobalFire_resistance = "globalMNS_fire_resistance";
    private static final String GlobalCold_resistance = "globalMNS_cold_resistance";
    private static final String GlobalLightning_resistance = "globalMNS_lightning_resistance";
    private static final String GlobalChaos_resistance = "globalMNS_chaos_resistance";
    private static final String GlobalElemental_resistance = "globalMNS_elemental_resistance";
    private static final String GlobalMax_physical_resistance = "globalMNS_max_physical_resistance";
    private static final String GlobalMax_fire_resistance = "globalMNS_max_fire_resistance";
    private static final String GlobalMax_cold_resistance = "globalMNS_max_cold_resistance";
    private static final String GlobalMax_lightning_resistance = "globalMNS_max_lightning_resistance";
    private static final String GlobalMax_chaos_resistance = "globalMNS_max_chaos_resistance";
    private static final String GlobalMax_elemental_resistance = "globalMNS_max_elemental_resistance";
    private static final String GlobalHeal_strength = "globalMNS_heal_strength";
    private static final String GlobalHealing_received = "globalMNS_healing_received";
    private static final String GlobalLifesteal = "globalMNS_lifesteal";
    private static final String GlobalManasteal = "globalMNS_manasteal";
    private static final String GlobalSpell_lifesteal = "globalMNS_spell_lifesteal";
    private static final String GlobalSpell_magic_shield_steal = "globalMNS_spell_magic_shield_steal";
    private static final String GlobalDamage_over_time_lifesteal = "globalMNS_damage_over_time_lifesteal";
    private static final String GlobalLeech_health_on_hit = "globalMNS_leech_health";
    private static final String GlobalLeech_magic_shield_on_hit = "globalMNS_leech_magic_shield";
    private static final String GlobalLeech_energy_on_hit = "globalMNS_leech_energy";
    private static final String GlobalLeech_mana_on_hit = "globalMNS_leech_mana";
    private static final String GlobalLeech_health_on_kill = "globalMNS_leech_health_on_kill";
    private static final String GlobalLeech_magic_shield_on_kill = "globalMNS_leech_magic_shield_on_kill";
    private static final String GlobalLeech_energy_on_kill = "globalMNS_leech_energy_on_kill";
    private static final String GlobalLeech_mana_on_kill = "globalMNS_leech_mana_on_kill";
    private static final String GlobalLeech_effect = "globalMNS_leech_effect";
    private static final String GlobalLeech_cap_health = "globalMNS_leech_cap_health";
    private static final String GlobalLeech_cap_magic_shield = "globalMNS_leech_cap_magic_shield";
    private static final String GlobalLeech_cap_energy = "globalMNS_leech_cap_energy";
    private static final String GlobalLeech_cap_mana = "globalMNS_leech_cap_mana";
    private static final String GlobalBleedChance = "globalMNS_bleed_chance";
    private static final String GlobalBleedDamage = "globalMNS_bleed_damage";
    /**
     * These keys carry a spirit type prefix in place of the global prefix but follow the same
     * naming form as the constants above.
     */
    private static final String WarriorBHealth = "warriorMNS_health";
    private static final String WarriorBWeaponDamage = "warriorMNS_weapon_damage";
    private static final String WarriorBPhysical = "warriorMNS_physical_damage";
    private static final String WarriorBEnergy_regen = "warriorMNS_energy_regen";
    private static final String WarriorBArmor = "warriorMNS_armor";
    private static final String WarriorNInt = "warriorMNS_intelligence";
    private static final String WarriorNMana_regen = "warriorMNS_mana_regen";
    private static final String WarriorNMana = "warriorMNS_mana";
    private static final String WarriorNProjectileDamage = "warriorMNS_projectile_damage";
    private static final String VampireBLifeSteal = "vampireMNS_life_steal";
    private static final String VampireBLeechHealthOnHit = "vampireMNS_leech_health_on_hit";
    private static final String VampireBBleedChance = "vampireMNS_bleed_chance";
    private static final String VampireNHealth = "vampireMNS_health";
    private static final String VampireNArmor = "vampireMNS_armor";
    private static final String PaladinBHealth = "paladinMNS_health";
    private static final String PaladinBArmor = "paladinMNS_armor";
    private static final String PaladinBElementalResistance = "paladinMNS_elemental_resistance";
    private static final String PaladinBPhysicalResistance = "paladinMNS_physical_resistance";
    private static final String PaladinBMagicShield = "paladinMNS_magic_shield";
    private static final String PaladinNDodgeRating = "paladinMNS_dodge_rating";
    private static final String BerserkerBPhysical = "berserkerMNS_physical_damage";
    private static final String BerserkerBEnergy_regen = "berserkerMNS_energy_regen";
    private static final String BerserkerNArmor = "berserkerMNS_armor";
    private static final String BerserkerNInt = "berserkerMNS_intelligence";
    private static final String BerserkerNMana_regen = "berserkerMNS_mana_regen";
    private static final String BerserkerNMana = "berserkerMNS_mana";
    private static final String BerserkerNProjectileDamage = "berserkerMNS_projectile_damage";
    private static final String ButcherBBleedDamage = "butcherMNS_bleed_damage";
    private static final String ButcherBBleedChance = "butcherMNS_bleed_chance";
    private static final String ButcherNArmor = "butcherMNS_armor";
    private static final String ButcherNProjectileDamage = "butcherMNS_projectile_damage";
    private static final String ButcherNInt = "butcherMNS_intelligence";
    private static final String ButcherNMana = "butcherMNS_mana";
    private static final String ButcherNMana_regen = "butcherMNS_mana_regen";
    private static final String AssassinBCritChance = "assassinMNS_crit_chance";
    private static final String AssassinBCritDamage = "assassinMNS_crit_damage";
    private static final String AssassinBDodgeRating = "assassinMNS_dodge_rating";
    private static final String AssassinNArmor = "assassinMNS_armor";
    private static final String AssassinNHealth = "assassinMNS_health";
    private static final String CowboyBCritChance = "cowboyMNS_crit_chance";
    private static final String CowboyBDodgeRating = "cowboyMNS_dodge_rating";
    private static final String CowboyNInt = "cowboyMNS_intelligence";
    private static final String WizardBElemental_damage = "wizardMNS_elemental_damage";
    private static final String WizardBCooldown_reduction = "wizardMNS_cooldown_reduction";
    private static final String WizardBMagic_shield_regen = "wizardMNS_magic_shield_regen";

    /**
     * Queries Forge's ModList for the id mmorpg on every call rather than caching the answer. It
     * logs at info level each time, so every add or remove call writes one log line.
     */
    private static boolean isMineAndSlashLoaded() {
        boolean loaded = ModList.get().isLoaded("mmorpg");
        LOGGER.info("Mine and Slash mod loaded: {}", loaded);
        return loaded;
    }

    /**
     * Takes the player but reads nothing from it and always returns false. As a result,
     * addCurioStatWithThisType applies the bonus experience penalty of -15 FLAT on every call.
     */
    private static boolean isSpiritAscended(Player player) {
        return false;
    }

    /**
     * Each call goes through addPlayerStat with a key, a stat name, a signed amount and a mode
     * string, FLAT or MORE; a negative amount is a penalty. SpiritType is compared
     * case-sensitively by calling equals on each literal, so a null type throws nothing. A null,
     * unknown or differently cased type matches no block, and only the bonus experience modifier
     * is added. The ifs are not chained with else, but the literals are distinct, so at most one
     * block runs per call.
     */
    public static void addCurioStatWithThisType(String SpiritType, Player player) {
        // Returns before touching the player when the mod is absent, so nothing at all is added.
        // removeCurioStatWithThisType makes the same check, so both paths behave alike with
        // respect to mod presence.
        if (!isMineAndSlashLoaded()) return;

        // Default configuration
        if (!isSpiritAscended(player))
            MineAndSlashStatModifier.addPlayerStat(player, GlobalBonusExp, "bonus_exp", -15f, "FLAT");

        // Adds nine modifiers. The Warrior block in removeCurioStatWithThisType passes these same
        // nine keys, so a stat added here needs its key added there too, or the removal path will
        // never pass it.
        if ("Warrior".equals(SpiritType)) {
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", 30f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", 15f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalWeapon_damage, "weapon_damage", 20f, "MORE");
            // The key and the stat name are independent strings here: the key ends in
            // physical_damage while the stat name is all_physical_damage.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalPhysical_damage, "all_physical_damage", 10f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalEnergy_regen, "energy_regen", 10f, "MORE");
            // A negative amount with MORE mode, as for mana and mana regen below. The sign alone
            // marks the penalty; the mode string is the same one used for the bonuses.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana, "mana", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana_regen, "mana_regen", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", -30f, "FLAT");
        }

        // Uses the same health and armor keys as Warrior, Paladin and Assassin, but with -25 each,
        // a penalty rather than a bonus. Bleed chance here is 20 FLAT on the key Butcher also
        // uses.
        if ("Vampire".equals(SpiritType)) {
            MineAndSlashStatModifier.addPlayerStat(player, GlobalBleedChance, "bleed_chance", 20f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalLifesteal, "lifesteal", 1f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalLeech_health_on_hit, "health_on_hit_hit", 20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", -25f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", -25f, "MORE");
        }
        // Adds six modifiers: bonuses to health and armor of 25 MORE, resistances of 5 FLAT each,
        // and magic shield of 10 MORE.
        if ("Paladin".equals(SpiritType)) {
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", 25f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", 25f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalElemental_resistance, "elemental_resist", 5f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalPhysical_resistance, "physical_resist", 5f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMagic_shield, "magic_shield", 10f, "MORE");
            // Dodge takes -40 MORE, the largest single penalty in this method. Assassin and Cowboy
            // use the same dodge key with +20 instead.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalDodge_rating, "dodge", -40f, "MORE");
        }

        // Six of these seven calls repeat Warrior's amounts exactly: physical 10 FLAT, energy
        // regen 10 MORE, intelligence, mana and mana regen each -20 MORE, and projectile -30 FLAT.
        // The seventh, armor, is -25 MORE where Warrior has +15, and there are no health or weapon
        // damage bonuses.
        if ("Berserker".equals(SpiritType)) {
            MineAndSlashStatModifier.addPlayerStat(player, GlobalPhysical_damage, "all_physical_damage", 10f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalEnergy_regen, "energy_regen", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", -25f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana_regen, "mana_regen", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana, "mana", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", -30f, "FLAT");
        }

        // Bleed chance is 25 FLAT, five more than Vampire's 20 on the same key. The other five
        // calls are penalties, with projectile damage at -25 rather than the -30 used by Warrior,
        // Berserker and Wizard.
        if ("Butcher".equals(SpiritType)) {
            MineAndSlashStatModifier.addPlayerStat(player, GlobalBleedChance, "bleed_chance", 25f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", -25f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana, "mana", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana_regen, "mana_regen", -20f, "MORE");
        }
        // Critical chance uses MORE with 10 here, while Cowboy uses FLAT with 5 on the same key.
        // Critical damage is 20 FLAT, and health and armor both take -30 MORE.
        if ("Assassin".equals(SpiritType)) {
            MineAndSlashStatModifier.addPlayerStat(player, GlobalCriticalChance, "critical_hit", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalCriticalDamage, "critical_damage", 20f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalDodge_rating, "dodge", 20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", -30f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", -30f, "MORE");
        }
        // Three modifiers. Intelligence at -30 MORE is deeper than the -20 applied by Warrior,
        // Berserker and Butcher on the same key.
        if ("Cowboy".equals(SpiritType)) {
            MineAndSlashStatModifier.addPlayerStat(player, GlobalCriticalChance, "critical_hit", 5f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalDodge_rating, "dodge", 20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -30f, "MORE");
        }

        // Three bonuses of 10 each, elemental damage as FLAT and the two others as MORE, plus one
        // penalty of -30 FLAT projectile damage on the key Warrior and Berserker also use.
        if ("Wizard".equals(SpiritType)) {
            MineAndSlashStatModifier.addPlayerStat(player, GlobalElemental_damage, "all_elemental_damage", 10f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalCooldown_reduction, "cdr", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMagic_shield_regen, "magic_shield_regen", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", -30f, "FLAT");
        }

        // A single penalty and no bonus. Together with the bonus experience modifier, a Bard
        // player receives two FLAT penalties in total, -15 and -15.
        if ("Bard".equals(SpiritType)) {
            MineAndSlashStatModifier.addPlayerStat(player, GlobalAttack_damage, "attack_damage", -15f, "FLAT");
        }

    }

    /**
     * Withdraws modifiers by key alone, with no amount or mode, so it depends on the keys chosen
     * by addCurioStatWithThisType for the same type. The bonus experience key is removed without
     * the isSpiritAscended check used on the add path. Because types share keys, removing one type
     * passes keys that another type's add also uses, such as health or armor. A null or unknown
     * type removes only the bonus experience key.
     */
    public static void removeCurioStatWithThisType(String SpiritType, Player player) {
        // When the mod is missing, nothing is removed, matching the add path, which then added
        // nothing.
        if (!isMineAndSlashLoaded()) return;
        // Default configuration
        MineAndSlashStatModifier.removePlayerStat(player, GlobalBonusExp);

        // Passes the same nine keys as the Warrior add block, listed in the same order.
        if ("Warrior".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalHealth);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalWeapon_damage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalPhysical_damage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalEnergy_regen);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalIntelligence);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana_regen);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalProjectile_damage);
        }

        // Passes the five Vampire keys; health and armor are the same keys the Warrior, Paladin
        // and Assassin blocks pass.
        if ("Vampire".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalBleedChance);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalLifesteal);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalLeech_health_on_hit);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalHealth);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
        }
        // Passes the six keys from the Paladin add block, then one further key written as a string
        // literal rather than a constant.
        if ("Paladin".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalHealth);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalElemental_resistance);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalPhysical_resistance);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMagic_shield);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalDodge_rating);
            MineAndSlashStatModifier.removePlayerStat(player, "paladinMnS_passive_dmg_reduction");
        }

        // Passes the seven keys from the Berserker add block, which are all among the keys Warrior
        // also uses.
        if ("Berserker".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalPhysical_damage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalEnergy_regen);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalIntelligence);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana_regen);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalProjectile_damage);
        }

        // Passes the six keys from the Butcher add block plus the bleed damage key.
        if ("Butcher".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalBleedChance);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalBleedDamage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalProjectile_damage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalIntelligence);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana_regen);
        }
        // Passes the five Assassin keys; critical chance and dodge are shared with Cowboy, and
        // health and armor with several other types.
        if ("Assassin".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalCriticalChance);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalCriticalDamage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalDodge_rating);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalHealth);
        }
        // Passes the three Cowboy keys, all of which other types also use.
        if ("Cowboy".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalCriticalChance);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalDodge_rating);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalIntelligence);
        }

        // Passes the four Wizard keys, including the projectile damage key shared with Warrior,
        // Berserker and Butcher.
        if ("Wizard".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalElemental_damage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalCooldown_reduction);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMagic_shield_regen);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalProjectile_damage);
        }

        // Passes the single attack damage key, which only the Bard add block uses.
        if ("Bard".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalAttack_damage);
        }

    }
}
