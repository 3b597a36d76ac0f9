// Stand-in for Forge: a registered config and its side.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(Type type, ForgeConfigSpec spec) {
    public enum Type { COMMON, CLIENT, SERVER }

    public Type getType() { return type; }
    public ForgeConfigSpec getSpec() { return spec; }
}
