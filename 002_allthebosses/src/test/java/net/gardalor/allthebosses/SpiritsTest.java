package net.gardalor.allthebosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.gardalor.allthebosses.effect.ModEffects;
import net.gardalor.allthebosses.utils.SpiritEmpowermentHandler;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** The spirits without Mine and Slash, with attributeslib and ascendants present. */
class SpiritsTest extends HostTest {
    SpiritsTest() {
        super("attributeslib", "ascendants");
    }

    @Test
    void eachSpiritEquipsWithItsSoundAndModifiersOneAtATime() {
        for (String spirit : List.of("warriors", "assassins", "vampires", "paladins", "berserkers", "butchers", "cowboys", "wizards", "bards")) {
            int mark = out.size();
            assertTrue(host.equip(spirit + "_spirit"), spirit);
            assertTrue(since(mark).contains("sound minecraft:f_11887_"), spirit);
            host.status();
            assertTrue(since(mark).stream().anyMatch(l -> l.startsWith("attribute ") && l.contains("Spirit Modifier")), spirit);
            assertFalse(host.equip("warriors_spirit"), spirit + " worn, a second refused");
            assertTrue(host.unequip(), spirit);
            assertFalse(host.equip("bards_spirit"), spirit + " cooldown refuses even the Bard");
            host.tick(6000);
        }
    }

    @Test
    void unequipGivesPenaltiesAndACooldownOf6000Ticks() {
        host.equip("warriors_spirit");
        int mark = out.size();
        host.unequip();
        assertEquals(List.of("Player gains effect minecraft:blindness (amplifier 0, 100 ticks)",
                "Player gains effect minecraft:weakness (amplifier 99, 180 ticks)",
                "Player gains effect minecraft:slowness (amplifier 2, 100 ticks)",
                "sound minecraft:f_12557_", "unequipped 1 Warrior's Spirit"), since(mark));
        assertEquals(20.0, host.player.m_21133_(Attributes.f_22276_), 1e-9);
        host.tick(5999);
        assertFalse(host.equip("cowboys_spirit"));
        host.tick(1);
        assertTrue(host.equip("cowboys_spirit"));
    }

    @Test
    void tooltipsShowTheFormAndTheListsForBaseAndEmpowered() {
        host.tooltip("warriors_spirit", false, false);
        assertTrue(out.containsAll(List.of("  ✧ Unempowered Spirit ✧", "  Hold [Shift] to see Spirit's abilities")));
        host.tooltip("warriors_spirit", true, false);
        assertTrue(out.contains("  15% increased Max Health"));
        host.equip("warriors_spirit");
        SpiritEmpowermentHandler.EmpowerCurrentSpirit(host.player);
        host.tooltip("warriors_spirit", true, false);
        assertTrue(out.containsAll(List.of("tooltip Warrior's Spirit (foil)", "  ✦ EMPOWERED SPIRIT ✦", "  30% increased Max Health")));
    }

    @Test
    void cowboyCtrlTooltipMatchesTheSpiritsForm() {
        host.tooltip("cowboys_spirit", false, true);
        assertTrue(out.contains("  Cooldown : 32s"));
        host.equip("cowboys_spirit");
        SpiritEmpowermentHandler.EmpowerCurrentSpirit(host.player);
        int mark = out.size();
        host.tooltip("cowboys_spirit", false, true);
        assertTrue(since(mark).contains("  Cooldown : 24s"));
    }

    @Test
    void killingAnEliteEmpowersTheWornSpiritOnce() {
        host.equip("warriors_spirit");
        host.kill(host.spawn("zombie", 3));
        assertFalse(SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(host.player));
        assertTrue(SpiritEmpowermentHandler.CanCurrentSpiritBeEmpowered(host.player));
        host.kill(host.spawn("f_20496_", 3));
        host.kill(host.spawn("ascendants:reaper", 3));
        assertEquals(1, count("chat: ⚔ Your Spirit has been EMPOWERED! ⚔"));
        assertTrue(SpiritEmpowermentHandler.IsSpiritEquipped(host.player));
        assertTrue(SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(host.player));
        assertFalse(SpiritEmpowermentHandler.CanCurrentSpiritBeEmpowered(host.player));
        assertEquals(23.0, host.player.m_21233_(), 1e-4);
        host.tick(1);
        assertEquals(26.0, host.player.m_21233_(), 1e-4);
    }

    @Test
    void berserkerGainsRageFromStoredMobDamageUpToItsCapAndLosesItOnUnequip() {
        host.equip("berserkers_spirit");
        int zombie = host.spawn("zombie", 2);
        host.hurt(zombie, 1.0F);
        assertNull(host.player.m_21124_(ModEffects.RAGE.get()), "1 stored of the 2 that 10% of max health needs");
        for (int i = 0; i < 5; i++) {
            host.tick(20);
            host.player.m_21153_(20F);
            host.hurt(zombie, 2.0F);
        }
        assertEquals(3, host.player.m_21124_(ModEffects.RAGE.get()).m_19564_(), "capped at 4 stacks above half health");
        host.player.m_21153_(5.0F);
        host.tick(1);
        assertNotNull(host.player.m_21124_(MobEffects.f_19606_), "Resistance at 25% health");
        host.unequip();
        assertNull(host.player.m_21124_(ModEffects.RAGE.get()));
    }

    @Test
    void butcherMeleeHitsRollBleedingWithBloodlust() {
        host.equip("butchers_spirit");
        int zombie = host.spawn("zombie", 2);
        LivingEntity target = host.entity(zombie);
        for (int i = 0; i < 100; i++) {
            target.m_21153_(20F);
            host.attack(zombie);
            host.tick(20);
        }
        long bleeds = out.stream().filter(l -> l.startsWith(target + " gains effect attributeslib:bleeding")).count();
        long bloodlusts = out.stream().filter(l -> l.startsWith("Player gains effect allthebosses:bloodlust")).count();
        assertTrue(bleeds > 0 && bleeds < 40, "about 15% of 100 hits: " + bleeds);
        assertEquals(bleeds, bloodlusts);
    }

    @Test
    void paladinAtHalfHealthCleansesHealsAndStartsItsCooldown() {
        host.equip("paladins_spirit");
        host.player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(MobEffects.f_19597_, 400));
        host.player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(MobEffects.f_19611_, 400));
        host.player.m_21153_(12.5F);
        host.tick(1);
        assertEquals(12.5F, host.player.m_21223_(), "above half of 24: nothing");
        host.player.m_21153_(10F);
        host.tick(1);
        assertEquals(14.8F, host.player.m_21223_(), 1e-4);
        assertNull(host.player.m_21124_(MobEffects.f_19597_));
        assertNotNull(host.player.m_21124_(MobEffects.f_19611_));
        assertNotNull(host.player.m_21124_(MobEffects.f_19606_));
        assertEquals(1800, host.player.m_21124_(ModEffects.ACTIVE_ABILITY_COOLDOWN.get()).m_19557_());
    }

    @Test
    void vampireKeepsNightVisionWhileWorn() {
        host.equip("vampires_spirit");
        host.tick(1);
        assertEquals(3600, host.player.m_21124_(MobEffects.f_19611_).m_19557_());
        host.unequip();
        assertNull(host.player.m_21124_(MobEffects.f_19611_));
    }
}
