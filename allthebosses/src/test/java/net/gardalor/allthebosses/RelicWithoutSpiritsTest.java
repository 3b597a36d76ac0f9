package net.gardalor.allthebosses;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The config leaves the relic the Wizard alone, and no spell mod is present to allow it. */
class RelicWithoutSpiritsTest extends HostTest {
    RelicWithoutSpiritsTest() {
        super(ConfigTest.writeConfig("relic-without-spirits", "Warrior", "Assassin", "Vampire", "Paladin", "Berserker", "Butcher", "Cowboy", "Bard"));
    }

    @Test
    void aRelicWithNoSpiritToTurnIntoStaysInTheHand() {
        host.give("mystic_spirit");
        host.use();
        assertEquals(List.of("holding 1 Mystic Relic", "holding 1 Mystic Relic"), out);
    }
}
