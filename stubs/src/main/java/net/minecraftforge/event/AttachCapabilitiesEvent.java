// Stand-in for Forge: fired for each new entity, with Entity as its generic type, so mods can attach
// capability providers.
package net.minecraftforge.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.eventbus.api.GenericEvent;

public class AttachCapabilitiesEvent<T> extends GenericEvent<T> {
    private final T object;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<>();

    public AttachCapabilitiesEvent(Class<T> type, T object) {
        super(type);
        this.object = object;
    }

    public T getObject() { return object; }

    public void addCapability(ResourceLocation key, ICapabilityProvider provider) {
        if (capabilities.putIfAbsent(key, provider) != null) throw new IllegalStateException("Duplicate Capability Key: " + key);
    }

    public Map<ResourceLocation, ICapabilityProvider> getCapabilities() { return capabilities; }
}
