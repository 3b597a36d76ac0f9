/*
 * Runs every spirit without Mine and Slash, so bonuses become vanilla and attributeslib attribute
 * modifiers, with ascendants loaded so that its reaper can count as an elite. Each test drives the
 * shared host with equips, unequips, ability key presses, ticks, hits, kills, sneaking, mounting
 * and HUD draws, then checks the player's attributes and effects and the lines collected in out.
 * Unequipping starts a 6000-tick cooldown shared by all spirits, and abilities start their own
 * cooldown effect, so tests that use a spirit or ability more than once tick past these first. The
 * helpers wait for the Cowboy's cue or the Bard's pressable note, count blood shards and check a
 * vampire mark.
 */
package net.gardalor.allthebosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.gardalor.allthebosses.cooldown.CooldownManager;
import net.gardalor.allthebosses.effect.ModEffects;
import net.gardalor.allthebosses.entity.BloodShard;
import net.gardalor.allthebosses.item.spirit.BardsSpiritItem;
import net.gardalor.allthebosses.utils.AttributeUtils;
import net.gardalor.allthebosses.utils.ModReferences;
import net.gardalor.allthebosses.utils.SpiritEmpowermentHandler;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

/** The spirits without Mine and Slash, with attributeslib and ascendants present. */
class SpiritsTest extends HostTest {
    SpiritsTest() {
        super("attributeslib", "ascendants");
    }

    @Test
    void eachSpiritEquipsWithItsSoundAndModifiersOneAtATime() {
        for (String spirit : List.of("warriors", "assassins", "vampires", "paladins", "berserkers", "butchers", "cowboys", "wizards", "bards")) {
            // out only grows, so the size before each equip lets since() check just this spirit's
            // lines.
            int mark = out.size();
            assertTrue(host.equip(spirit + "_spirit"), spirit);
            assertTrue(since(mark).contains("sound minecraft:f_11887_"), spirit);
            host.status();
            // The status dump must list at least one attribute line carrying the spirit modifier
            // name, the vanilla path that Mine and Slash replaces.
            assertTrue(since(mark).stream().anyMatch(l -> l.startsWith("attribute ") && l.contains("Spirit Modifier")), spirit);
            assertFalse(host.equip("warriors_spirit"), spirit + " worn, a second refused");
            assertTrue(host.unequip(), spirit);
            // Unequipping starts a cooldown that refuses any spirit, even one not yet tried.
            assertFalse(host.equip("bards_spirit"), spirit + " cooldown refuses even the Bard");
            // Clears the 6000-tick cooldown before the next spirit in the list.
            host.tick(6000);
        }
    }

    @Test
    void unequipGivesPenaltiesAndACooldownOf6000Ticks() {
        host.equip("warriors_spirit");
        int mark = out.size();
        host.unequip();
        // The penalties arrive in a fixed order, three effects then the sound, and the exact list
        // also proves that nothing else is printed.
        assertEquals(List.of("Player gains effect minecraft:blindness (amplifier 0, 100 ticks)",
                "Player gains effect minecraft:weakness (amplifier 99, 180 ticks)",
                "Player gains effect minecraft:slowness (amplifier 2, 100 ticks)",
                "sound minecraft:f_12557_", "unequipped 1 Warrior's Spirit"), since(mark));
        // f_22276_ is back at 20.0, so the spirit's modifiers left with it.
        assertEquals(20.0, host.player.m_21133_(Attributes.f_22276_), 1e-9);
        host.tick(5999);
        // 5999 ticks still fall short of the cooldown; the next tick ends it.
        assertFalse(host.equip("cowboys_spirit"));
        host.tick(1);
        assertTrue(host.equip("cowboys_spirit"));
    }

    @Test
    void tooltipsShowTheFormAndTheListsForBaseAndEmpowered() {
        host.tooltip("warriors_spirit", false, false);
        // Without Shift the tooltip shows only the spirit's form and the hint, not the lists.
        assertTrue(out.containsAll(List.of("  ✧ Unempowered Spirit ✧", "  Hold [Shift] to see Spirit's abilities")));
        host.tooltip("warriors_spirit", true, false);
        assertTrue(out.contains("  15% increased Max Health"));
        host.equip("warriors_spirit");
        SpiritEmpowermentHandler.EmpowerCurrentSpirit(host.player);
        // The empowered form shows on the same item's tooltip once the worn spirit is empowered,
        // with foil and the doubled 30% in place of 15%.
        host.tooltip("warriors_spirit", true, false);
        assertTrue(out.containsAll(List.of("tooltip Warrior's Spirit (foil)", "  ✦ EMPOWERED SPIRIT ✦", "  30% increased Max Health")));
    }

    @Test
    void cowboyCtrlTooltipMatchesTheSpiritsForm() {
        host.tooltip("cowboys_spirit", false, true);
        assertTrue(out.contains("  Cooldown : 32s"));
        host.equip("cowboys_spirit");
        SpiritEmpowermentHandler.EmpowerCurrentSpirit(host.player);
        // out still holds the first tooltip's 32s line, so the mark makes the check read only the
        // second tooltip.
        int mark = out.size();
        host.tooltip("cowboys_spirit", false, true);
        assertTrue(since(mark).contains("  Cooldown : 24s"));
    }

    @Test
    void killingAnEliteEmpowersTheWornSpiritOnce() {
        host.equip("warriors_spirit");
        // A zombie is no elite, so this kill leaves the spirit able to be empowered.
        host.kill(host.spawn("zombie", 3));
        assertFalse(SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(host.player));
        assertTrue(SpiritEmpowermentHandler.CanCurrentSpiritBeEmpowered(host.player));
        host.kill(host.spawn("f_20496_", 3));
        host.kill(host.spawn("ascendants:reaper", 3));
        // Two elite kills print the empowerment message once; a second elite doesn't empower
        // again.
        assertEquals(1, count("chat: ⚔ Your Spirit has been EMPOWERED! ⚔"));
        assertTrue(SpiritEmpowermentHandler.IsSpiritEquipped(host.player));
        assertTrue(SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(host.player));
        assertFalse(SpiritEmpowermentHandler.CanCurrentSpiritBeEmpowered(host.player));
        // Right after the kill max health still uses the base 15%, 20 times 1.15 is 23; one tick
        // later it uses 30%, 20 times 1.30 is 26.
        assertEquals(23.0, host.player.m_21233_(), 1e-4);
        host.tick(1);
        assertEquals(26.0, host.player.m_21233_(), 1e-4);
    }

    @Test
    void empoweringTheWornSpiritDoesNotCountAsTakingItOff() {
        host.equip("warriors_spirit");
        host.kill(host.spawn("f_20496_", 3));
        int mark = out.size();
        host.tick(1);
        // The empowered swap on that tick prints nothing, so the unequip penalties, sound and
        // cooldown did not run.
        assertEquals(List.of(), since(mark), "no penalty effects, no unequip sound");
        assertTrue(CooldownManager.isOffCooldown(host.player));
        assertTrue(SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(host.player));
    }

    @Test
    void aPigIsNoEliteButTheReaperOfAscendantsIs() {
        host.equip("warriors_spirit");
        host.kill(host.spawn("pig", 3));
        assertFalse(SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(host.player));
        host.kill(host.spawn("ascendants:reaper", 3));
        assertTrue(SpiritEmpowermentHandler.IsCurrentSpiritEmpowered(host.player));
    }

    @Test
    void attributeslibModifiersApplyThoughItsAttributesAreRegisteredAfterTheItems() {
        host.equip("warriors_spirit");
        var arrowDamage = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage");
        // The attributeslib attribute is looked up by name at run time, and the warrior's 0.5 is
        // present on it.
        assertEquals(0.5, host.player.m_21133_(arrowDamage), 1e-9);
    }

    @Test
    void berserkerGainsRageFromStoredMobDamageUpToItsCapAndLosesItOnUnequip() {
        host.equip("berserkers_spirit");
        int zombie = host.spawn("zombie", 2);
        host.hurt(zombie, 1.0F);
        // 10% of 20 max health is 2, so one stored point is not yet enough for rage.
        assertNull(host.player.m_21124_(ModEffects.RAGE.get()), "1 stored of the 2 that 10% of max health needs");
        // Five rounds of 2 damage, each after 20 ticks and at full health, try to build rage past
        // its cap.
        for (int i = 0; i < 5; i++) {
            host.tick(20);
            host.player.m_21153_(20F);
            host.hurt(zombie, 2.0F);
        }
        // Amplifier 3 is the fourth stack, the cap while health is above half.
        assertEquals(3, host.player.m_21124_(ModEffects.RAGE.get()).m_19564_(), "capped at 4 stacks above half health");
        host.player.m_21153_(5.0F);
        // Health 5 of 20 is 25%, and a tick later f_19606_ must be present, which the message
        // calls Resistance.
        host.tick(1);
        assertNotNull(host.player.m_21124_(MobEffects.f_19606_), "Resistance at 25% health");
        host.unequip();
        assertNull(host.player.m_21124_(ModEffects.RAGE.get()));
    }

    @Test
    void butcherMeleeHitsRollBleedingWithBloodlust() {
        host.equip("butchers_spirit");
        LivingEntity target = host.entity(host.spawn("zombie", 2));
        hitRepeatedly(target, 100);
        // A bleed line names the target by its own string form, so lines for other entities are
        // not counted.
        long bleeds = out.stream().filter(l -> l.startsWith(target + " gains effect attributeslib:bleeding")).count();
        long bloodlusts = out.stream().filter(l -> l.startsWith("Player gains effect allthebosses:bloodlust")).count();
        assertTrue(bleeds > 0 && bleeds < 40, "about 15% of 100 hits: " + bleeds);
        // Every bleed roll also gives the player bloodlust, so the two counts match.
        assertEquals(bleeds, bloodlusts);

        var fractured = ModEffects.FRACTURED.get();
        // Bleeding at amplifier 11 with a huge duration sets up the stack level beyond which hits
        // can fracture.
        target.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.BleedingAttributeslibEffect), 100000, 11));
        // At 3% a hit the loop almost surely ends well within 600 hits.
        for (int i = 0; i < 600 && !target.m_21023_(fractured); i++) {
            hitRepeatedly(target, 1);
        }
        // The fracture comes with a duration of Integer.MAX_VALUE, and the 11 ticks of the landing
        // hit's call have already counted down; the 600 delta allows slack.
        assertEquals(Integer.MAX_VALUE - 11, target.m_21124_(fractured).m_19557_(), 600, "Fractured for good, at 3% a hit past 11 Bleeding");
    }

    @Test
    void paladinAtHalfHealthCleansesHealsAndStartsItsCooldown() {
        host.equip("paladins_spirit");
        host.player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 400));
        host.player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 400));
        host.player.m_21153_(12.5F);
        host.tick(1);
        // 12.5 is above half of the 24 max health, so the passive does nothing.
        assertEquals(12.5F, host.player.m_21223_(), "above half of 24: nothing");
        host.player.m_21153_(10F);
        host.tick(1);
        // At 10 the passive heals 20% of 24, which is 4.8, giving 14.8.
        assertEquals(14.8F, host.player.m_21223_(), 1e-4);
        // The cleanse removes f_19597_ but keeps f_19611_, and adds f_19606_.
        assertNull(host.player.m_21124_(MobEffects.f_19597_));
        assertNotNull(host.player.m_21124_(MobEffects.f_19611_));
        assertNotNull(host.player.m_21124_(MobEffects.f_19606_));
        assertEquals(1800, host.player.m_21124_(ModEffects.ACTIVE_ABILITY_COOLDOWN.get()).m_19557_());
    }

    @Test
    void vampireKeepsNightVisionWhileWorn() {
        host.equip("vampires_spirit");
        host.tick(1);
        // One tick after equipping, f_19611_ is held at 3600 ticks.
        assertEquals(3600, host.player.m_21124_(MobEffects.f_19611_).m_19557_());
        host.unequip();
        assertNull(host.player.m_21124_(MobEffects.f_19611_));
    }

    @Test
    void assassinPhantomEdgeStealthEndsOnAHitWithABurstOrWhenHitOrAfter120Ticks() {
        host.equip("assassins_spirit");
        int zombie = host.spawn("zombie", 2);
        host.key();
        assertNotNull(host.player.m_21124_(MobEffects.f_19609_));
        // Base speed 0.1, times 1.05 from the worn spirit, times 1.15 while in stealth; the later
        // check shows only the 1.15 goes when stealth ends.
        assertEquals(0.1 * 1.05 * 1.15, host.player.m_21133_(Attributes.f_22279_), 1e-6);
        host.hud();
        // The bar spans 120 pixels, from 153 to 273, and is full at the start.
        assertTrue(out.contains("hud fill 153,190 to 273,195 color #FF8A2BE2"), "the 6 s bar, full");
        host.attack(zombie);
        assertNull(host.player.m_21124_(MobEffects.f_19609_));
        host.tick(3);
        // The hit itself takes 1 of 20; the burst lands on the fourth tick after it.
        assertEquals(19F, host.entity(zombie).m_21223_());
        host.tick(1);
        assertEquals(18F, host.entity(zombie).m_21223_(), "the burst, 4 ticks after the hit");
        host.key();
        // The 640-tick cooldown less the 4 ticks already run is 636, or 31.8 s, shown as 31.
        assertTrue(out.contains("action bar: Spirit ability not ready: 31 s left"));

        // 640 ticks end the cooldown before each new activation.
        host.tick(640);
        host.key();
        // Being hurt while in stealth interrupts it.
        host.hurt(zombie, 1F);
        assertTrue(out.contains("action bar: Phantom Edge interrupted!"));
        assertNull(host.player.m_21124_(MobEffects.f_19609_));

        host.tick(640);
        host.key();
        host.tick(119);
        // Untouched, the stealth still holds after 119 ticks and ends on the 120th, leaving the
        // spirit's 1.05.
        assertEquals(0.1 * 1.05 * 1.15, host.player.m_21133_(Attributes.f_22279_), 1e-6);
        host.tick(1);
        assertEquals(0.1 * 1.05, host.player.m_21133_(Attributes.f_22279_), 1e-6);

        host.tick(640);
        host.key();
        // The hit queues a burst; unequipping before it lands must drop it.
        host.attack(zombie);
        host.unequip();
        host.tick(6000);
        host.entity(zombie).m_21153_(20F);
        host.equip("assassins_spirit");
        host.tick(5);
        // Five ticks after re-equipping the mob was not hit by the old burst.
        assertEquals(20F, host.entity(zombie).m_21223_(), "taking the spirit off drops its pending burst");
        host.key();
        host.unequip();
        int mark = out.size();
        host.hurt(zombie, 1F);
        // With the spirit off, taking damage no longer reports an interrupted stealth.
        assertFalse(since(mark).contains("action bar: Phantom Edge interrupted!"), "and ends its stealth");
    }

    /** Presses G once and ticks until the cue sound; returns the ticks waited. */
    private int startDeadeyeFocusAndWaitForTheCue() {
        // The loop gives up after 80 ticks, past the longest cue wait the tests expect.
        host.key();
        for (int waited = 1; waited <= 80; waited++) {
            int mark = out.size();
            host.tick(1);
            // Returns the number of ticks run up to and including the tick that played the cue
            // sound.
            if (since(mark).contains("sound minecraft:f_11871_")) return waited;
        }
        throw new AssertionError("no cue");
    }

    @Test
    void cowboyDeadeyeFocusRewardsAQuickPressAndFailsEarlyLateOrInterrupted() {
        host.equip("cowboys_spirit");
        var arrowDamage = AttributeUtils.getAttributeOrNull("attributeslib", "arrow_damage");
        int waited = startDeadeyeFocusAndWaitForTheCue();
        // Standing still, the cue comes after 20 to 40 ticks.
        assertTrue(waited >= 20 && waited <= 40, "standing: 1-2 s");
        // While focusing, base speed 0.1 is cut to a tenth.
        assertEquals(0.1 * 0.1, host.player.m_21133_(Attributes.f_22279_), 1e-6, "slowed while focusing");
        host.tick(1);
        host.key();
        // A press one tick after the cue counts as quick.
        assertTrue(out.contains("action bar: Quickdraw! +25% Projectile Damage"));
        assertEquals(1.25, host.player.m_21133_(arrowDamage), 1e-6);
        assertEquals(0.1, host.player.m_21133_(Attributes.f_22279_), 1e-6);
        host.tick(159);
        assertEquals(1.25, host.player.m_21133_(arrowDamage), 1e-6);
        host.tick(1);
        // The Quickdraw bonus lasts 160 ticks: still on after 159 ticks, off after the 160th.
        assertEquals(1.0, host.player.m_21133_(arrowDamage), 1e-6, "ends 160 ticks after the press");

        host.sneak(true);
        host.tick(1);
        host.key();
        host.hud();
        // Sneaking into the focus draws the dark screen overlay.
        assertTrue(out.contains("hud fill 0,0 to 427,240 color #AA000000"), "darkness while sneaking");
        host.tick(3);
        host.key();
        // Pressed three ticks in, before any cue, the focus fails as too early and the overlay
        // goes.
        assertTrue(out.contains("action bar: Too early! Deadeye Focus failed"));
        int mark = out.size();
        host.hud();
        assertFalse(since(mark).contains("hud fill 0,0 to 427,240 color #AA000000"));

        host.sneak(false);
        // 320 ticks clear the ability cooldown before the next focus.
        host.tick(320);
        startDeadeyeFocusAndWaitForTheCue();
        host.tick(26);
        assertFalse(out.contains("action bar: Too late! Deadeye Focus failed"));
        host.tick(1);
        // Unpressed, the focus fails on the 27th tick after the cue tick, not on the 26th.
        assertTrue(out.contains("action bar: Too late! Deadeye Focus failed"));

        host.tick(160);
        host.key();
        host.attack(host.spawn("zombie", 2));
        // Attacking a mob during the focus interrupts it.
        assertTrue(out.contains("action bar: Deadeye Focus interrupted!"));
    }

    @Test
    void cowboyMountBonusesComeAndGoWithTheMount() {
        host.equip("cowboys_spirit");
        var dodge = AttributeUtils.getAttributeOrNull("attributeslib", "dodge_chance");
        host.mount();
        // Mounted, dodge_chance is 0.25; dismounted, the spirit's 0.05 remains.
        assertEquals(0.25, host.player.m_21133_(dodge), 1e-6);
        host.dismount();
        assertEquals(0.05, host.player.m_21133_(dodge), 1e-6);
    }

    private long shards() {
        // Counts BloodShard entities in the whole level, not only near the player.
        return host.level.getAllEntities().stream().filter(e -> e instanceof BloodShard).count();
    }

    private boolean marked(LivingEntity target) {
        // A mark needs all three parts at once: the persistent flag, a non-null m_5647_ and
        // f_19619_.
        return target.getPersistentData().m_128471_("RedGlowTeamTemp") && target.m_5647_() != null && target.m_21023_(MobEffects.f_19619_);
    }

    @Test
    void vampireShardsCostHealthAndMarkWhatTheyHitForFiveSeconds() {
        host.equip("vampires_spirit");
        LivingEntity zombie = host.entity(host.spawn("zombie", 5));
        host.key();
        assertEquals(3, shards());
        // Three shards cost 10% of 15 max health, 1.5, taking health from 15 to 13.5.
        assertEquals(13.5F, host.player.m_21223_(), 1e-4, "10% of 15 max health");
        host.tick(1);
        host.key();
        // A second press a tick later costs nothing, since only one volley is allowed per 20
        // ticks.
        assertEquals(13.5F, host.player.m_21223_(), 1e-4, "one volley per 20 ticks");
        host.tick(2);
        // A shard deals 10% of 1 attack damage times 3.4 attack speed, 0.34.
        assertEquals(20F - 0.34F, zombie.m_21223_(), 1e-4, "10% of 1 attack damage x 3.4 attack speed");
        assertTrue(marked(zombie));
        host.tick(98);
        // The mark still holds 98 ticks later; on the next tick the flag, m_5647_ and f_19619_ are
        // all removed.
        assertTrue(marked(zombie));
        host.tick(1);
        assertFalse(zombie.getPersistentData().m_128471_("RedGlowTeamTemp"));
        assertNull(zombie.m_5647_());
        assertFalse(zombie.m_21023_(MobEffects.f_19619_));

        host.player.m_21153_(2.25F);
        host.key();
        // Health 2.25 and 2.9 refuse the volley with two different messages.
        assertTrue(out.contains("action bar: Not enough health to use ability!"));
        host.player.m_21153_(2.9F);
        host.key();
        assertTrue(out.contains("action bar: Health is too low to use ability!"));
    }

    @Test
    void vampireAmbushStrikeNeedsAMarkedTargetInSightAndNear() {
        host.equip("vampires_spirit");
        host.sneak(true);
        host.key();
        // A sneaking press without a target in view gives this message.
        assertTrue(out.contains("action bar: No valid target in sight!"));
        int near = host.spawn("zombie", 5);
        // Sets the player's yaw before spawning the far mob, so that look() can aim at it.
        host.player.m_146922_(90F);
        int far = host.spawn("zombie", 15);
        host.look(far);
        int mark = out.size();
        host.key();
        // The far mob is in sight but not marked, so the sneaking press prints nothing.
        assertEquals(List.of(), since(mark), "unmarked: nothing");
        host.sneak(false);
        // A plain press fires shards at the far mob to mark it; then the sneaking press finds it
        // marked but too far away.
        host.key();
        host.tick(5);
        host.sneak(true);
        host.key();
        assertTrue(out.contains("action bar: Target is too far away!"));

        host.sneak(false);
        host.look(near);
        // 20 ticks pass the volley limit before marking the near mob.
        host.tick(20);
        host.key();
        host.tick(2);
        LivingEntity target = host.entity(near);
        assertTrue(marked(target));
        host.tick(20);
        float before = target.m_21223_();
        host.player.m_21153_(10F);
        host.sneak(true);
        host.key();
        // The ambush deals the full 1 times 3.4, not the shards' 10%.
        assertEquals(before - 3.4F, target.m_21223_(), 1e-4);
        // 10 plus 10% of 15 max health is 11.5.
        assertEquals(11.5F, host.player.m_21223_(), 1e-4, "healed 10% of 15");
        // m_20189_ reads 7.0, two blocks past the target spawned 5 away.
        assertEquals(7.0, host.player.m_20189_(), 1e-4, "2 blocks behind the target");
        assertTrue(target.m_21023_(MobEffects.f_19597_) && target.m_21023_(MobEffects.f_19613_));
        // The strike uses up the mark.
        assertFalse(marked(target));
        assertEquals(240, host.player.m_21124_(ModEffects.ACTIVE_ABILITY_COOLDOWN.get()).m_19557_());
        host.key();
        // The 240-tick cooldown is the 12 s reported.
        assertTrue(out.contains("action bar: Spirit ability not ready: 12 s left"));
    }

    /** Ticks until the Bard's current note can be pressed; false if the trance ends first. */
    private boolean waitForANote() {
        for (int i = 0; i < 300; i++) {
            // The note map is keyed by the player's m_20148_; a missing entry counts as not
            // pressable.
            if (Boolean.TRUE.equals(BardsSpiritItem.bardAbilityQteNoteAbleToPress.get(host.player.m_20148_()))) return true;
            host.tick(1);
        }
        return false;
    }

    @Test
    void bardTranceNotesPulseOnAPressAndAPressOffANoteShortensTheTrance() {
        host.equip("bards_spirit");
        LivingEntity zombie = host.entity(host.spawn("zombie", 3));
        int wolfId = host.spawn("wolf", 3);
        LivingEntity idleWolf = host.entity(host.spawn("wolf", 4));
        // The wolf hurts the player, so it targets the player, while the other wolf stays idle.
        host.hurt(wolfId, 1F);
        host.key();
        // The trance lasts 160 ticks, and the cooldown, 960 ticks, starts at once.
        assertEquals(160, host.player.m_21124_(ModEffects.HARMONIC_FLOW.get()).m_19557_());
        assertEquals(960, host.player.m_21124_(ModEffects.ACTIVE_ABILITY_COOLDOWN.get()).m_19557_());
        assertTrue(out.contains("particles allthebosses:bard x1") || out.stream().anyMatch(l -> l.startsWith("sound allthebosses:bard")));
        host.hud();
        assertEquals(5, out.stream().filter(l -> l.endsWith("color #FFFFD700")).count(), "five note marks");
        var trance = BardsSpiritItem.bardAbilityStartAtMap;
        long start = trance.get(host.player.m_20148_());
        host.tick(1);
        host.key();
        assertTrue(out.contains("sound minecraft:f_11937_"), "the first note is not yet pressable: the press fails");
        // A press off a note moves the trance start 40 ticks earlier, so it ends sooner.
        assertEquals(start - 40, trance.get(host.player.m_20148_()));

        assertTrue(waitForANote());
        host.key();
        assertEquals(19F, zombie.m_21223_());
        assertNotNull(zombie.m_21124_(ModEffects.DISSONANCE.get()));
        // A success hits the zombie and the wolf that targets the player, spares the idle wolf,
        // and heals the player back to 20.
        assertEquals(19F, host.entity(wolfId).m_21223_(), "the wolf targeting the player");
        assertEquals(20F, idleWolf.m_21223_());
        assertEquals(20F, host.player.m_21223_(), "healed");

        // The success gives back 20 of those 40 ticks.
        assertEquals(start - 20, trance.get(host.player.m_20148_()), "a success lengthens the trance");
        // Ticks to 240 ticks after the adjusted start, when the trance ends and leaves the map.
        host.tick((int) (start - 20 + 240 - host.level.m_46467_()));
        assertFalse(trance.containsKey(host.player.m_20148_()), "the trance is over");
        host.key();
        assertTrue(out.stream().anyMatch(l -> l.startsWith("action bar: Spirit ability not ready:")));
    }

    @Test
    void bardPressWhenTheBarsEdgeMeetsTheNotesMarkSucceedsNoteAfterNote() {
        host.equip("bards_spirit");
        host.key();
        int presses = 0;
        for (int i = 0; i < 260 && presses < 2; i++) {
            host.tick(1);
            int mark = out.size();
            host.hud();
            // The edge passes a mark in at most two ticks; the player presses once as it meets it.
            List<String> hud = since(mark);
            // A HUD line split on spaces and commas keeps x at index 2 and the right x at index 5,
            // so the bar's right edge is compared with a mark's left edge, as "hud fill 153,190 to
            // 273,195" gives 153 and 273.
            String edge = hud.stream().filter(l -> l.endsWith("#FF8A2BE2")).map(l -> l.split("[ ,]")[5]).findFirst().orElse("none");
            if (hud.stream().anyMatch(l -> l.endsWith("#FFFFD700") && l.split("[ ,]")[2].equals(edge))) {
                host.key();
                presses++;
                // Two ticks carry the edge past the mark, so the same note isn't pressed twice.
                host.tick(2);
            }
        }
        assertEquals(2, presses);
        // Flush first so that any particle lines still held are in out before counting.
        host.flush();
        // Two blastwaves, one per press, show that both presses met their note.
        assertEquals(2, count("particles allthebosses:blastwave x1"), "both presses are successes");
        assertFalse(out.contains("sound minecraft:f_11937_"), "no failed note");
    }
}
