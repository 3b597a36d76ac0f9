// Stand-in for Forge: an event bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    /** Refuses a generic event, as Forge does: such listeners go through addGenericListener. */
    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    /** A listener for the generic events, of the type its consumer takes, whose generic type is the filter. */
    <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, Consumer<T> consumer);

    /** Posts the event to every listener of its type; true if it ended canceled. */
    boolean post(Event event);
}
