/*
 * Runs the spirits and the mod's debug commands with Mine and Slash loaded, where a spirit's
 * bonuses go into the player's Mine and Slash EntityData as stats and modifiers instead of vanilla
 * attribute modifiers. Each test drives the shared host with equips, kills, hits, ticks and chat
 * commands, then reads EntityData and the printed lines. The commands share the DEBUG prefix and
 * need permission level two. Mine and Slash health runs on its own scale, 100 or 120 here against
 * vanilla's 20, so vanilla health checks are scaled to it.
 */
package net.gardalor.allthebosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.robertx22.mine_and_slash.capability.entity.EntityData;

import net.gardalor.allthebosses.effect.ModEffects;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/** The spirits and the debug commands with Mine and Slash present. */
class MineAndSlashTest extends HostTest {
    /**
     * The trailing space lets each test append a subcommand and its arguments straight onto the
     * prefix.
     */
    private static final String DEBUG = "/allthebosses debug mns_compat_debug ";

    MineAndSlashTest() {
        super("mmorpg");
    }

    private EntityData data() {
        return EntityData.of(host.player);
    }

    @Test
    void eachSpiritAddsItsStatsInsteadOfModifiersAndUnequipRemovesThemAll() {
        // Each spirit's name is paired with one stat it must add, so the loop can check that
        // spirit's modifier by stat name.
        Map<String, String> statOf = Map.of("warriors", "weapon_damage", "assassins", "critical_hit", "vampires", "lifesteal",
                "paladins", "magic_shield", "berserkers", "all_physical_damage", "butchers", "bleed_chance", "cowboys", "dodge",
                "wizards", "cdr", "bards", "attack_damage");
        statOf.forEach((spirit, stat) -> {
            host.equip(spirit + "_spirit");
            // Every spirit carries the same -15 bonus_exp, the 15% less experience that the
            // tooltip test prints.
            assertEquals(-15f, data().getStat("bonus_exp"), spirit);
            assertTrue(data().getModifiers().values().stream().anyMatch(m -> m.stat().equals(stat)), spirit);
            host.unequip();
            assertTrue(data().getModifiers().isEmpty(), spirit + " left " + data().getModifiers());
            // The 6000 ticks clear the unequip cooldown, which would otherwise refuse the next
            // equip in the loop.
            host.tick(6000);
        });
        host.equip("warriors_spirit");
        host.status();
        // No vanilla attribute line carries the spirit modifier name, so with Mine and Slash the
        // bonuses live only in EntityData.
        assertFalse(out.stream().anyMatch(l -> l.contains("Spirit Modifier")));
    }

    @Test
    void killingAnEliteSwitchesTheWornSpiritsStatsToTheEmpoweredSet() {
        host.equip("warriors_spirit");
        host.kill(host.spawn("f_20496_", 3));
        // After the elite kill the empowered set gives globalMNS_health 30, and the bonus_exp
        // penalty of the base set is gone.
        assertEquals(30f, data().getModifiers().get("globalMNS_health").value());
        assertFalse(data().getModifiers().containsKey("globalMNS_bonus_exp"));
    }

    @Test
    void tooltipsListTheMineAndSlashModifiers() {
        host.tooltip("warriors_spirit", true, false);
        assertTrue(out.containsAll(List.of("  20% increased Weapon Damage", "  15% less Level Experience Gain")));
    }

    @Test
    void butcherBleedChanceIsAPercentOfHits() {
        host.equip("butchers_spirit");
        hitRepeatedly(host.entity(host.spawn("zombie", 2)), 200);
        long procs = out.stream().filter(l -> l.startsWith("Player gains effect allthebosses:bloodlust")).count();
        // The bounds are wide so that a random roll of about 50 in 200 still passes.
        assertTrue(procs > 10 && procs < 100, "about 25% of 200 hits, seen " + procs);
    }

    @Test
    void paladinPassiveAddsDamageReductionFor300Ticks() {
        host.equip("paladins_spirit");
        host.player.m_21153_(8F);
        // The passive fires on the tick after health is set to 8 of 20 vanilla.
        host.tick(1);
        assertEquals(10f, data().getStat("dmg_reduction"));
        // 8 of 20 vanilla maps to 48 of 120 Mine and Slash health, and the heal adds 20% of 120,
        // which is 24, giving 72.
        assertEquals(8f / 20f * 120f + 24f, data().getHealth(), 1e-3, "20% of the 120 Mine and Slash max health healed");
        host.tick(299);
        // After 300 ticks in all the reduction is still there; the tick after that removes it.
        assertEquals(10f, data().getStat("dmg_reduction"));
        host.tick(1);
        assertEquals(0f, data().getStat("dmg_reduction"));
    }

    @Test
    void resourceCommandsChangeTheResourcesAndReplyWithTheNewValues() {
        // A one-slot array, since the lambda can't assign a local; it records whether any
        // LivingHealEvent fired.
        boolean[] healSeen = {false};
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingHealEvent.class, e -> healSeen[0] = true);
        host.command(DEBUG + "consume_health 30");
        host.command(DEBUG + "consume_mana 25");
        // Health 100 minus 30 is 70 and mana 100 minus 25 is 75, and these two replies are the
        // only lines printed so far.
        assertEquals(List.of("chat: Current Health: 70, Max Health: 100", "chat: Current Mana: 75"), out);
        host.command(DEBUG + "consume_energy 40");
        host.command(DEBUG + "restore_energy 15");
        host.command(DEBUG + "restore_mana 5");
        host.command(DEBUG + "restore_health 10");
        // Health 70 plus 10, mana 75 plus 5 and energy 100 minus 40 plus 15 give 80, 80 and 75.
        assertEquals(List.of(80f, 80f, 75f), List.of(data().getHealth(), data().getMana(), data().getEnergy()));
        // The plain restore_health fired no heal event; only the _with_events form below does.
        assertFalse(healSeen[0]);
        host.command(DEBUG + "restore_health_with_events 10");
        assertTrue(healSeen[0]);
        assertEquals(90f, data().getHealth(), 1e-3);
        host.command(DEBUG + "sacrificeHealthForPower 20 15");
        // Health 90 minus 20 is 70, and mana 80 plus 15 is 95.
        assertEquals(70f, data().getHealth(), 1e-3);
        assertEquals(95f, data().getMana());
        // A flat magic_shield modifier of 50 comes first so that the shield can be set to 50 and
        // drained to 30.
        data().putModifier("test", "magic_shield", 50f, EntityData.ModType.FLAT);
        data().setMagicShield(50f);
        host.command(DEBUG + "consume_magic_shield 20");
        assertEquals(30f, data().getMagicShield());
    }

    @Test
    void readCommandsPrintManaAndStatValues() {
        host.command(DEBUG + "consume_mana 12");
        host.command(DEBUG + "get_current_mana");
        host.command(DEBUG + "get_stat_value_by_guid weapon_damage");
        // Mana 100 minus 12 prints as 88.0; weapon_damage reads 10.0 with nothing worn.
        assertTrue(out.containsAll(List.of("chat: Current Mana : 88.0", "chat: Stat value for GUID 'weapon_damage': 10.0")));
    }

    @Test
    void damageSelfDealsPhysicalDamageLoweredByResistance() {
        data().putModifier("test", "physical_resist", 50f, EntityData.ModType.FLAT);
        host.command(DEBUG + "damageSelf 40");
        // A 50 flat physical_resist halves the 40 to 20 of 100 Mine and Slash health, which shows
        // as 4 of 20 vanilla, so 80 is left.
        assertTrue(out.contains("Player takes 4 damage (generic), health 16/20"));
        assertEquals(80f, data().getHealth(), 1e-3);
    }

    @Test
    void aoeDamageHitsMobsInTheBoxWithACrit() {
        int near = host.spawn("zombie", 2);
        int far = host.spawn("zombie", 6);
        host.command(DEBUG + "test_aoe_damage");
        // 50 raised by half as a crit is 75 of 100, which leaves 25, printed as 5 of 20 vanilla.
        assertEquals(5F, host.entity(near).m_21223_(), "50 doubled by half as crit, of 100 Mine and Slash health");
        // The mob 6 blocks off is outside the default box and stays whole.
        assertEquals(20F, host.entity(far).m_21223_());
        host.command(DEBUG + "test_aoe_damage 8 10");
        // With the arguments 8 10 the far mob loses 3 of 20 vanilla, that is 15 of 100.
        assertEquals(17F, host.entity(far).m_21223_());
    }

    @Test
    void theDebugRootNeedsPermissionLevelTwo() {
        host.command(DEBUG + "consume_mana 10", 1);
        assertEquals(100f, data().getMana());
        // At level 1 the debug root is not offered, so the command fails as unknown and mana stays
        // at 100.
        assertTrue(out.get(0).startsWith("command error: Unknown command"));
        host.command(DEBUG + "consume_mana 10", 2);
        assertEquals(90f, data().getMana());
    }

    @Test
    void arcaneSurgeSpendsItsManaShareForAnElementalBoostOfEightSeconds() throws InterruptedException {
        host.equip("wizards_spirit");
        host.key();
        long started = System.nanoTime();
        // The surge takes 40% of 100 max mana and leaves 60.
        assertEquals(60f, data().getMana(), "40% of 100 max mana");
        assertEquals(30f, data().getStat("all_elemental_damage"), "10 from the spirit, 20 from the surge");
        assertEquals(1800, host.player.m_21124_(ModEffects.ACTIVE_ABILITY_COOLDOWN.get()).m_19557_());
        Thread.sleep(9000);
        // Nine seconds of wall-clock time pass the eight-second boost, but nothing changes until
        // the host runs a tick.
        assertEquals(30f, data().getStat("all_elemental_damage"), "the server thread takes the boost off, at its next tick");
        // Ticks every 50 ms until the boost drops back to the spirit's own 10, giving up after 20
        // s from the press.
        while (data().getStat("all_elemental_damage") > 10f && System.nanoTime() - started < 20_000_000_000L) {
            host.tick(1);
            Thread.sleep(50);
        }
        assertEquals(10f, data().getStat("all_elemental_damage"));
        // More than 7 s must have passed, so the boost was not removed on an early tick.
        assertTrue(System.nanoTime() - started > 7_000_000_000L);
    }

    @Test
    void theRelicCanTurnIntoTheWizardWithMineAndSlash() {
        // Without Mine and Slash or Iron's Spellbooks the Wizard is unavailable (see
        // RelicWithoutSpiritsTest); here 300 uses must turn up at least one.
        assertTrue(relicOutcomes().contains("holding 1 Wizard's Spirit"));
    }
}
