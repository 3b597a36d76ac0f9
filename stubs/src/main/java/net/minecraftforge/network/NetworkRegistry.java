// Stand-in for Forge: builds the channels mods send packets on.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static class ChannelBuilder {
        private final ResourceLocation name;

        private ChannelBuilder(ResourceLocation name) { this.name = name; }

        public static ChannelBuilder named(ResourceLocation name) { return new ChannelBuilder(name); }
        /**
         * These three ignore their arguments, unlike Forge, which checks protocol versions when a
         * side connects.
         */
        public ChannelBuilder networkProtocolVersion(Supplier<String> version) { return this; }
        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) { return this; }
        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) { return this; }
        public SimpleChannel simpleChannel() { return new SimpleChannel(name); }
    }
}
