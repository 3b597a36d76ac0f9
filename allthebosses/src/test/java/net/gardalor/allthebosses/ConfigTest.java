package net.gardalor.allthebosses;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The mod loaded with a common config that leaves the relic two spirits. */
class ConfigTest extends HostTest {
    ConfigTest() {
        super(writeConfig("config-test", "Warrior", "Assassin", "Vampire", "Paladin", "Berserker", "Butcher", "Cowboy"), "irons_spellbooks");
    }

    /** A config directory under target whose common config leaves the named spirits out of the relic. */
    static Path writeConfig(String name, String... disabled) {
        Path dir = Path.of("target", name);
        StringBuilder toml = new StringBuilder("[mysticRelic]\n");
        for (String spirit : disabled) {
            toml.append("enable").append(spirit).append("SpiritInMysticRelic = false\n");
        }
        try {
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("allthebosses-common.toml"), toml);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    @Test
    void theRelicTurnsOnlyIntoTheSpiritsTheConfigLeavesOn() {
        assertEquals(Set.of("holding 1 Bard's Spirit", "holding 1 Wizard's Spirit"), relicOutcomes());
    }
}
