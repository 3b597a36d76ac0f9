// Stand-in for Forge: which mods are present.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    public void setLoaded(Set<String> modIds) {
        loaded.clear();
        loaded.addAll(modIds);
    }
}
