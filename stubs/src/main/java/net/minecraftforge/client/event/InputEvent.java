// Stand-in for Forge: client input events.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
    }
}
