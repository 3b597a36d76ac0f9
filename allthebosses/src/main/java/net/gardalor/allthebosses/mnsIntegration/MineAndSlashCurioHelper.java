/*
 * Adds and removes Mine and Slash stat modifiers on a player according to a spirit type string,
 * and does nothing unless the mod with id "mmorpg" is loaded. addCurioStatWithThisType asks
 * SpiritEmpowermentHandler whether the player's current spirit is empowered, adds a
 * bonus-experience penalty when it is not, then hands off to one per-type apply method that picks
 * one of two value sets. removeCurioStatWithThisType strips modifiers by identifier alone, using
 * the string constants declared at the top. For every type, the identifiers its apply method can
 * add are all among those its removal branch strips, so removal does not need to know which value
 * set was used.
 */
package net.gardalor.allthebosses.mnsIntegration;

import com.mojang.logging.LogUtils;

import net.gardalor.allthebosses.utils.SpiritEmpowermentHandler;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Holds no instance state; every member is static, and the shared state is the stat identifiers
 * that tie each add call to its later remove call.
 */
public class MineAndSlashCurioHelper {

    /**
     * Used only by isMineAndSlashLoaded, so every public add or remove call writes one info line.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    // Unique identifiers for each stat modifier.

    // Global Player Stats.
    private static final String GlobalBonusExp = "globalMNS_bonus_exp";
    /**
     * Each constant is the key a modifier is stored and later removed under. Several types reuse
     * the same key, for example GlobalHealth is set by Warrior, Vampire, Paladin and Assassin, so
     * these keys track the stat, not the spirit type.
     */
    private static final String GlobalHealth = "globalMNS_health";
    private static final String GlobalHealth_regen = "globalMNS_health_regen";
    private static final String GlobalMagic_shield = "globalMNS_magic_shield";
    private static final String GlobalMagic_shield_regen = "globalMNS_magic_shield_regen";
    private static final String GlobalMana = "globalMNS_mana";
    private static final String GlobalMana_regen = "globalMNS_mana_regen";
    private static final String GlobalEnergy = "globalMNS_energy";
    private static final String GlobalEnergy_regen = "globalMNS_energy_regen";
    private static final String GlobalStrength = "globalMNS_strength";
    /**
     * Lowered by Warrior, Berserker, Butcher and Cowboy, each with a negative value in both
     * branches.
     */
    private static final String GlobalIntelligence = "globalMNS_intelligence";
    private static final String GlobalDexterity = "globalMNS_dexterity";
    private static final String GlobalAttack_damage = "globalMNS_attack_damage";
    private static final String GlobalWeapon_damage = "globalMNS_weapon_damage";
    /**
     * Set with a negative FLAT value by Warrior, Berserker, Butcher and Wizard, and removed in
     * each of those four removal branches.
     */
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
    // -=-=-=-=-== Offense Modifiers -=-= //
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

    /**
     * Used by six types (Warrior, Vampire, Paladin, Berserker, Butcher, Assassin). It is raised
     * for Warrior and Paladin and lowered for the other four.
     */
    private static final String GlobalArmor = "globalMNS_armor";
    /**
     * Raised for Assassin and Cowboy but lowered for Paladin, so the sign of this modifier depends
     * on which type wrote it.
     */
    private static final String GlobalDodge_rating = "globalMNS_dodge_rating";
    private static final String GlobalBlock_chance = "globalMNS_block_chance";
    private static final String GlobalDamage_received = "globalMNS_damage_received";
    private static final String GlobalProjectile_damage_received = "globalMNS_projectile_damage_received";
    private static final String GlobalDamage_reduction = "globalMNS_damage_reduction";
    private static final String GlobalDamage_suppression_chance = "globalMNS_damage_suppression_chance";

    // -=-=-=-=-== Resistance -=-= //
    private static final String GlobalPhysical_resistance = "globalMNS_physical_resistance";
    private static final String GlobalFire_resistance = "globalMNS_fire_resistance";
    private static final String GlobalCold_resistance = "globalMNS_cold_resistance";
    private static final String GlobalLightning_resistance = "globalMNS_lightning_resistance";
    private static final String GlobalChaos_resistance = "globalMNS_chaos_resistance";
    private static final String GlobalElemental_resistance = "globalMNS_elemental_resistance";

    // -=-=-=-=-== Max Resistance -=-= //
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



    // CLASS STATS

    // Warrior bonus stats.
    private static final String WarriorBHealth = "warriorMNS_health";
    private static final String WarriorBWeaponDamage = "warriorMNS_weapon_damage";
    private static final String WarriorBPhysical = "warriorMNS_physical_damage";
    private static final String WarriorBEnergy_regen = "warriorMNS_energy_regen";


    // Warrior negative stats.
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

    private static final String WizardBElemental_damage = "wizardMNS_elemental_damage";
    private static final String WizardBCooldown_reduction = "wizardMNS_cooldown_reduction";
    private static final String WizardBMagic_shield_regen = "wizardMNS_magic_shield_regen";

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
    /**
     * Queried at the start of both public methods, so when the mod is absent neither the
     * empowerment handler nor the stat modifier is ever reached.
     */
    private static boolean isMineAndSlashLoaded() {
        // Checks the Forge mod list for the id "mmorpg" on every call; the result is not cached.
        boolean loaded = ModList.get().isLoaded("mmorpg");
        LOGGER.info("Mine and Slash mod loaded: {}", loaded);
        return loaded;
    }

    /**
     * Delegates to SpiritEmpowermentHandler, so the empowered or non-empowered value set is
     * decided by whatever that handler reports at call time.
     */
    private static boolean isSpiritEmpowered(Player player) {
        return SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(player);
    }


    /**
     * Applies the modifiers for one spirit type. It expects the matching remove call before a new
     * type is applied, because the same identifiers are reused across types and both branches.
     */
    public static void addCurioStatWithThisType(String SpiritType, Player player) {
        // Returning here means no modifier is written at all, including the bonus-experience
        // penalty.
        if (!isMineAndSlashLoaded()) return;

        // Non-empowered spirits of any type reduce bonus experience.
        if (!isSpiritEmpowered(player)) {
            // Adds -15 to bonus_exp as FLAT under GlobalBonusExp. Only the non-empowered path adds
            // it, but removeCurioStatWithThisType removes it whatever the empowerment state.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalBonusExp, "bonus_exp", -15f, "FLAT");

        }

        // Dispatches on the type string. A value that matches none of the nine names, or null,
        // reaches no branch, so at most the bonus-experience penalty above is applied.
        if (SpiritType == "Warrior") {
            // The empowerment check is queried again here rather than reusing the earlier result,
            // so each apply method receives the handler's state at the moment of dispatch.
            applyWarriorStats(player, isSpiritEmpowered(player));
        }
        if (SpiritType == "Assassin") {
            // Example: an empowered Assassin gets critical_hit +10 and dodge +20 (both MORE) plus
            // armor and health at -30 each, and no bonus_exp penalty.
            applyAssassinStats(player, isSpiritEmpowered(player));
        }
        if (SpiritType == "Vampire") {
            applyVampireStats(player, isSpiritEmpowered(player));
        }
        if (SpiritType == "Paladin") {
            applyPaladinStats(player, isSpiritEmpowered(player));
        }
        if (SpiritType == "Berserker") {
            applyBerserkerStats(player, isSpiritEmpowered(player));
        }
        if (SpiritType == "Butcher") {
            applyButcherStats(player, isSpiritEmpowered(player));
        }
        // Example: a non-empowered Cowboy ends up with four modifiers: bonus_exp -15, critical_hit
        // 0 FLAT, dodge +15 MORE and intelligence -30 MORE.
        if (SpiritType == "Cowboy") {
            applyCowboyStats(player, isSpiritEmpowered(player));
        }
        if (SpiritType == "Wizard") {
            applyWizardStats(player, isSpiritEmpowered(player));
        }
        // Bard is the last branch checked; at most one branch matches a given string, so the order
        // does not change the result.
        if (SpiritType == "Bard") {
            applyBardStats(player, isSpiritEmpowered(player));
        }
    }


    /**
     * Removes modifiers by identifier only, never by type or value. It does not consult the
     * empowerment handler, which works because each apply method uses the same identifiers in both
     * its branches.
     */
    public static void removeCurioStatWithThisType(String SpiritType, Player player){
        // Without the mod loaded nothing is removed. A player whose modifiers were added while the
        // mod was present keeps them if this check fails.
        if (!isMineAndSlashLoaded()) return;

        // First remove base stats that apply to all spiritTypes

        MineAndSlashStatModifier.removePlayerStat(player, GlobalBonusExp);



        // Removes all nine identifiers applyWarriorStats writes. The list is the same whichever
        // branch was used, including the zero-valued physical damage and energy regen entries of
        // the non-empowered branch.
        if (SpiritType == "Warrior" ){
            // GlobalHealth is also written by Vampire, Paladin and Assassin; removePlayerStat is
            // given only the identifier, so which type wrote it makes no difference here.
            MineAndSlashStatModifier.removePlayerStat(player,GlobalHealth);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalWeapon_damage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalPhysical_damage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalEnergy_regen);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalIntelligence);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana_regen);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalProjectile_damage);

        }
        // Matches the five identifiers applyVampireStats adds: bleed chance, lifesteal, health
        // leech on hit, health and armor.
        if (SpiritType == "Vampire" ){
            MineAndSlashStatModifier.removePlayerStat(player,GlobalBleedChance);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalLifesteal);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalLeech_health_on_hit);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalHealth);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
        }
        // Covers the six identifiers applyPaladinStats adds, plus one extra identifier passed as a
        // literal below.
        if (SpiritType == "Paladin" ){
            MineAndSlashStatModifier.removePlayerStat(player, GlobalHealth);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalElemental_resistance);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalPhysical_resistance);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMagic_shield);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalDodge_rating);
            // This identifier is not one of the declared constants, and no method here adds it.
            MineAndSlashStatModifier.removePlayerStat(player, "paladinMnS_passive_dmg_reduction");

        }
        // Same seven identifiers applyBerserkerStats adds, in a different order; the order of
        // removals does not matter because each call names one key.
        if (SpiritType == "Berserker" ){
            MineAndSlashStatModifier.removePlayerStat(player, GlobalPhysical_damage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalEnergy_regen);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalIntelligence);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana_regen);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalProjectile_damage);

        }
        // Removes the six identifiers applyButcherStats adds, plus GlobalBleedDamage, which that
        // method does not add.
        if (SpiritType == "Butcher" ){
            MineAndSlashStatModifier.removePlayerStat(player, GlobalBleedChance);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalBleedDamage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalProjectile_damage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalIntelligence);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalMana_regen);
        }
        // Removes the four identifiers applyAssassinStats adds, plus GlobalCriticalDamage, which
        // that method does not add.
        if (SpiritType == "Assassin" ){
            MineAndSlashStatModifier.removePlayerStat(player, GlobalCriticalChance);
            MineAndSlashStatModifier.removePlayerStat(player,GlobalCriticalDamage);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalDodge_rating);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalArmor);
            MineAndSlashStatModifier.removePlayerStat(player, GlobalHealth);
        }
        // Removes exactly the three identifiers applyCowboyStats adds.
        if (SpiritType == "Cowboy" ){
            MineAndSlashStatModifier.removePlayerStat(player,GlobalCriticalChance);
            MineAndSlashStatModifier.removePlayerStat(player,GlobalDodge_rating);

            MineAndSlashStatModifier.removePlayerStat(player,GlobalIntelligence);
        }
        // Removes the four identifiers applyWizardStats adds. GlobalProjectile_damage is included
        // because the Wizard also lowers projectile damage.
        if (SpiritType == "Wizard" ){
            MineAndSlashStatModifier.removePlayerStat(player,GlobalElemental_damage);
            MineAndSlashStatModifier.removePlayerStat(player,GlobalCooldown_reduction);
            MineAndSlashStatModifier.removePlayerStat(player,GlobalMagic_shield_regen);
            MineAndSlashStatModifier.removePlayerStat(player,GlobalProjectile_damage);
        }

        // Bard writes only one modifier, so only attack damage is removed besides the
        // bonus-experience entry above.
        if ("Bard".equals(SpiritType)) {
            MineAndSlashStatModifier.removePlayerStat(player, GlobalAttack_damage);
        }

    }

    // WARRIOR
    private static void applyWarriorStats(Player player, boolean empowered) {
        // Both branches write the same nine identifiers. Only three values differ: health +15
        // against +30 (MORE), physical damage 0 against +10 (FLAT) and energy regen 0 against +10
        // (MORE).
        if (!empowered) {
            // Example: a non-empowered Warrior gets health +15 MORE here, and bonus_exp -15 from
            // the caller, making ten addPlayerStat calls in all.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", 15f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", 15f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalWeapon_damage, "weapon_damage", 20f, "MORE");
            // A value of 0 still passes the identifier to addPlayerStat, so the non-empowered
            // branch writes the same keys as the empowered one.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalPhysical_damage, "all_physical_damage", 0f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalEnergy_regen, "energy_regen", 0f, "MORE");
            // The mana-related penalties (intelligence, mana and mana regen, each -20 MORE) are
            // the same in both branches.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana, "mana", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana_regen, "mana_regen", -20f, "MORE");
            // Projectile damage is lowered with FLAT, unlike the MORE used for the other Warrior
            // penalties, and the value is -30 in both branches.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", -30f, "FLAT");
        } else {
            // Empowered branch: the health bonus doubles from 15 to 30, and the zeros for physical
            // damage and energy regen become 10.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", 30f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", 15f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalWeapon_damage, "weapon_damage", 20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalPhysical_damage, "all_physical_damage", 10f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalEnergy_regen, "energy_regen", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana, "mana", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana_regen, "mana_regen", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", -30f, "FLAT");
        }
    }
    // VAMPIRE //
    private static void applyVampireStats(Player player, boolean empowered) {
        // Empowerment changes two values: bleed chance 10 to 20 (FLAT) and health leech on hit 0
        // to 20 (MORE). Lifesteal +1 and the -25 health and armor penalties are the same in both
        // branches.
        if (!empowered) {
            MineAndSlashStatModifier.addPlayerStat(player, GlobalBleedChance, "bleed_chance", 10f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalLifesteal, "lifesteal", 1f, "FLAT");
            // Written with value 0 so the identifier matches the empowered branch and the Vampire
            // removal list. The stat name is passed exactly as given.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalLeech_health_on_hit, "health_on_hit_hit", 0f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", -25f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", -25f, "MORE");
        } else {
            // Example: an empowered Vampire gets bleed chance +20, lifesteal +1, health leech on
            // hit +20, and health and armor at -25 each.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalBleedChance, "bleed_chance", 20f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalLifesteal, "lifesteal", 1f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalLeech_health_on_hit, "health_on_hit_hit", 20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", -25f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", -25f, "MORE");
        }
    }
    // PALADIN
    private static void applyPaladinStats(Player player, boolean empowered) {
        // Non-empowered Paladin: health +20 and armor +10 (MORE), both resistances at 0 FLAT,
        // magic shield +10 MORE, and dodge -40 MORE.
        if (!empowered) {
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", 20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", 10f, "MORE");
            // Both resistances are written as 0 here and 5 when empowered, so the same keys exist
            // in both branches.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalElemental_resistance, "elemental_resist", 0f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalPhysical_resistance, "physical_resist", 0f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMagic_shield, "magic_shield", 10f, "MORE");
            // Dodge is the one Paladin penalty; empowerment softens it from -40 to -30.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalDodge_rating, "dodge", -40f, "MORE");
        } else {
            // Empowered Paladin raises health from 20 to 25 and armor from 10 to 25, and gives +5
            // to each resistance. Magic shield stays at +10.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", 25f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", 25f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalElemental_resistance, "elemental_resist", 5f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalPhysical_resistance, "physical_resist", 5f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMagic_shield, "magic_shield", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalDodge_rating, "dodge", -30f, "MORE");
        }
    }
    // BERSERKER
    private static void applyBerserkerStats(Player player, boolean empowered) {
        // Both branches pass the same seven identifiers with the same values, so empowerment
        // changes nothing for the Berserker beyond skipping the bonus_exp penalty in the caller.
        if (!empowered) {
            MineAndSlashStatModifier.addPlayerStat(player, GlobalPhysical_damage, "all_physical_damage", 10f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalEnergy_regen, "energy_regen", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", -25f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana_regen, "mana_regen", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana, "mana", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", -30f, "FLAT");
        } else {
            // Matches the non-empowered branch value for value: physical damage +10 FLAT, energy
            // regen +10 MORE, armor -25, intelligence, mana regen and mana -20 each, projectile
            // damage -30 FLAT.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalPhysical_damage, "all_physical_damage", 10f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalEnergy_regen, "energy_regen", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", -25f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana_regen, "mana_regen", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana, "mana", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", -30f, "FLAT");
        }
    }

    // BUTCHER
    private static void applyButcherStats(Player player, boolean empowered) {
        // Both branches write the same six modifiers with the same values. The Butcher's only gain
        // is bleed chance +25 FLAT, against penalties to armor, projectile damage, intelligence,
        // mana and mana regen.
        if (!empowered) {
            MineAndSlashStatModifier.addPlayerStat(player, GlobalBleedChance, "bleed_chance", 25f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", -25f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana, "mana", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana_regen, "mana_regen", -20f, "MORE");
        } else {
            // Same values as the non-empowered branch, so for the Butcher empowerment only removes
            // the bonus_exp penalty applied by the caller.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalBleedChance, "bleed_chance", 25f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", -25f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana, "mana", -20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMana_regen, "mana_regen", -20f, "MORE");
        }
    }

    // TODO maybe add some slash and attack damage type stats to assassin
    private static void applyAssassinStats(Player player, boolean empowered) {
        // Empowerment raises critical_hit from 7 to 10 and dodge from 10 to 20 (both MORE). The
        // -30 armor and health penalties stay the same.
        if (!empowered) {
            // critical_hit is stored under GlobalCriticalChance, the same key Cowboy uses with a
            // FLAT value, so the two types write different modifier kinds under one identifier.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalCriticalChance, "critical_hit", 7f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalDodge_rating, "dodge", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", -30f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", -30f, "MORE");
        } else {
            // Empowered Assassin values; the four identifiers match the non-empowered branch, so
            // the removal list needs no empowerment check.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalCriticalChance, "critical_hit", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalDodge_rating, "dodge", 20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalArmor, "armor", -30f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalHealth, "health", -30f, "MORE");

        }
    }

    // COWBOY
    private static void applyCowboyStats(Player player, boolean empowered) {
        // Non-empowered Cowboy: critical_hit 0 FLAT, dodge +15 MORE and intelligence -30 MORE. The
        // empowered branch changes these to 5, 20 and -30.
        if (!empowered) {
            // A zero FLAT value keeps GlobalCriticalChance registered so the Cowboy removal list
            // matches in both states.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalCriticalChance, "critical_hit", 0f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalDodge_rating, "dodge", 15f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -30f, "MORE");
        } else {
            // Example: an empowered Cowboy gets three modifiers, critical_hit +5 FLAT, dodge +20
            // MORE and intelligence -30 MORE, and no bonus_exp entry.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalCriticalChance, "critical_hit", 5f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalDodge_rating, "dodge", 20f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalIntelligence, "intelligence", -30f, "MORE");

        }
    }
    // WIZARD
    private static void applyWizardStats(Player player, boolean empowered) {
        // Both branches are identical: elemental damage +10 FLAT, cooldown reduction and magic
        // shield regen +10 MORE, projectile damage -30 FLAT.
        if (!empowered) {
            MineAndSlashStatModifier.addPlayerStat(player, GlobalElemental_damage, "all_elemental_damage", 10f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalCooldown_reduction, "cdr", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMagic_shield_regen, "magic_shield_regen", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", -30f, "FLAT");

        } else {
            // Same values as the branch above, so only the caller's bonus_exp penalty differs
            // between empowered and non-empowered Wizards.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalElemental_damage, "all_elemental_damage", 10f, "FLAT");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalCooldown_reduction, "cdr", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalMagic_shield_regen, "magic_shield_regen", 10f, "MORE");
            MineAndSlashStatModifier.addPlayerStat(player, GlobalProjectile_damage, "projectile_damage", -30f, "FLAT");

        }
    }

    // BARD
    private static void applyBardStats(Player player, boolean empowered) {
        // Bard writes a single modifier, attack damage -15 FLAT. Both branches use that value, and
        // it is the only entry the Bard removal branch needs.
        if (!empowered) {
            MineAndSlashStatModifier.addPlayerStat(player, GlobalAttack_damage, "attack_damage", -15f, "FLAT");

        } else {
            // Identical to the non-empowered branch; an empowered Bard differs only by not
            // receiving the bonus_exp penalty from addCurioStatWithThisType.
            MineAndSlashStatModifier.addPlayerStat(player, GlobalAttack_damage, "attack_damage", -15f, "FLAT");
        }
    }

}
