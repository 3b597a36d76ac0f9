// Stand-in for Forge: a registry that refuses a second value under one id; one that Minecraft gives a
// default answers an id it does not hold with the default's value.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final ResourceLocation defaultKey;

    public ForgeRegistry(String name) { this(name, null); }

    public ForgeRegistry(String name, ResourceLocation defaultKey) {
        this.name = new ResourceLocation("minecraft", name);
        this.defaultKey = defaultKey;
    }

    @Override public void register(ResourceLocation key, V value) {
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        byKey.put(key, value);
        byValue.put(value, key);
    }

    @Override public V getValue(ResourceLocation key) { return byKey.containsKey(key) ? byKey.get(key) : byKey.get(defaultKey); }
    @Override public ResourceLocation getKey(V value) { return byValue.get(value); }
    @Override public boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }
    @Override public Set<ResourceLocation> getKeys() { return byKey.keySet(); }
}
