// Stand-in for Forge: where mods add attributes to an entity type's defaults.
package net.minecraftforge.event.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    public record Entry(EntityType<?> type, Attribute attribute) { }

    private final List<Entry> entries = new ArrayList<>();

    public void add(EntityType<?> type, Attribute attribute) { entries.add(new Entry(type, attribute)); }

    public List<Entry> getEntries() { return entries; }
}
