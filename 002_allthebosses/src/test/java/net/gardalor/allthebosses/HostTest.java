package net.gardalor.allthebosses;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.Host;

/** A fresh world with the mod loaded beside the named mods; what the player would see is kept in out. */
abstract class HostTest {
    final List<String> out = new ArrayList<>();
    final Host host;

    HostTest(String... mods) {
        host = new Host(Set.of(mods), Path.of("target", "no-config"), out::add);
    }

    /** The lines printed since the given size of out. */
    List<String> since(int mark) {
        return new ArrayList<>(out.subList(mark, out.size()));
    }

    long count(String line) {
        return out.stream().filter(line::equals).count();
    }
}
