package net.gardalor.allthebosses;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.world.entity.LivingEntity;

import standin.Host;

/** A fresh world with the mod loaded beside the named mods; what the player would see is kept in out. */
abstract class HostTest {
    final List<String> out = new ArrayList<>();
    final Host host;

    HostTest(String... mods) {
        this(Path.of("target", "no-config"), mods);
    }

    HostTest(Path configDir, String... mods) {
        host = new Host(Set.of(mods), configDir, out::add);
    }

    /** The spirits that many uses of the Mystic relic turn into. */
    Set<String> relicOutcomes() {
        Set<String> seen = new TreeSet<>();
        for (int i = 0; i < 300; i++) {
            host.give("mystic_spirit");
            host.use();
            seen.add(out.get(out.size() - 1));
        }
        return seen;
    }

    /** The lines printed since the given size of out. */
    List<String> since(int mark) {
        return new ArrayList<>(out.subList(mark, out.size()));
    }

    /** The player hits a fresh-healed mob the given number of times, far enough apart for each to land. */
    void hitRepeatedly(LivingEntity target, int hits) {
        for (int i = 0; i < hits; i++) {
            target.m_21153_(20F);
            host.attack(target.m_19879_());
            host.tick(11);
        }
    }

    long count(String line) {
        return out.stream().filter(line::equals).count();
    }
}
