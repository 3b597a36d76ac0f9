// Stand-in for Forge: the loading mod's context, set by the loader while the mod is built.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(IEventBus modEventBus) { this.modEventBus = modEventBus; }

    public static FMLJavaModLoadingContext get() { return current; }
    public static void set(FMLJavaModLoadingContext context) { current = context; }

    public IEventBus getModEventBus() { return modEventBus; }
}
