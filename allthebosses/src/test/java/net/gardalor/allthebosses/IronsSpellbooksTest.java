/*
 * Runs the Wizard's Arcane Surge with Iron's Spellbooks loaded: the test sets mana through
 * MagicData, presses the ability key through the host and reads the player's spell power
 * attribute. It checks the mana gate, the cost, the boost with the Charged effect, the cooldown,
 * and an end timed by the wall clock that only the server thread's next tick applies.
 */
package net.gardalor.allthebosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.gardalor.allthebosses.effect.ModEffects;
import net.gardalor.allthebosses.utils.ModReferences;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.registries.ForgeRegistries;

/** The Wizard's Arcane Surge with Iron's Spellbooks present. */
class IronsSpellbooksTest extends HostTest {
    IronsSpellbooksTest() {
        super("irons_spellbooks");
    }

    private double spellPower() {
        return host.player.m_21133_(AttributeRegistry.SPELL_POWER.get());
    }

    @Test
    void arcaneSurgeSpendsManaAndRaisesSpellPowerForFiveSeconds() throws InterruptedException {
        host.equip("wizards_spirit");
        MagicData mana = MagicData.getPlayerMagicData(host.player);
        // 499 is one short of the 500 needed, so the press changes neither mana nor the cooldown.
        mana.setMana(499F);
        host.key();
        assertEquals(499F, mana.getMana(), "200 + 30% of 1000 max mana is needed");
        assertNull(host.player.m_21124_(ModEffects.ACTIVE_ABILITY_COOLDOWN.get()));

        mana.setMana(1000F);
        host.player.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ChargedEffect), 200, 1));
        host.key();
        // 1000 minus the 500 cost leaves 500; the added 0.25 and 0.5 sum to the +75% in the
        // message.
        assertEquals(500F, mana.getMana());
        assertEquals(1.15 + 0.25 + 0.5, spellPower(), 1e-6);
        assertTrue(out.contains("action bar: Arcane Surge! +75% Spell Power"));
        assertNull(host.player.m_21124_(ForgeRegistries.MOB_EFFECTS.getValue(ModReferences.ChargedEffect)), "Charged used up");
        // 1800 ticks are the 90 s that the refused third press reports.
        assertEquals(1800, host.player.m_21124_(ModEffects.ACTIVE_ABILITY_COOLDOWN.get()).m_19557_());
        host.key();
        assertTrue(out.contains("action bar: Spirit ability not ready: 90 s left"));

        long started = System.nanoTime();
        Thread.sleep(6000);
        // Six seconds of sleep pass the five-second boost, but no tick has run, so it is still on.
        assertEquals(1.15 + 0.75, spellPower(), 1e-6, "the server thread takes the boost off, at its next tick");
        // Ticks every 50 ms until spell power falls back to 1.15, giving up 15 s after the start.
        while (spellPower() > 1.15 + 1e-6 && System.nanoTime() - started < 15_000_000_000L) {
            host.tick(1);
            Thread.sleep(50);
        }
        assertEquals(1.15, spellPower(), 1e-6);
        assertTrue(System.nanoTime() - started > 4_000_000_000L, "the boost lasts 5 s of wall-clock time");
    }
}
