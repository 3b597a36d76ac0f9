/*
 * Registers ten items on a deferred register in the mod's namespace. Each item is built from a
 * supplier that runs at registration and takes its properties from single(). The strings passed to
 * register become the items' registry names.
 */
package net.gardalor.allthebosses.item;

import net.gardalor.allthebosses.item.spirit.AssassinsSpiritItem;
import net.gardalor.allthebosses.item.spirit.BardsSpiritItem;
import net.gardalor.allthebosses.item.spirit.BerserkersSpiritItem;
import net.gardalor.allthebosses.item.spirit.ButchersSpiritItem;
import net.gardalor.allthebosses.item.spirit.CowboysSpiritItem;
import net.gardalor.allthebosses.item.spirit.ForWizardsSpirit.WizardsSpiritItem;
import net.gardalor.allthebosses.item.spirit.MysticSpiritItem;
import net.gardalor.allthebosses.item.spirit.PaladinsSpiritItem;
import net.gardalor.allthebosses.item.spirit.VampiresSpiritItem;
import net.gardalor.allthebosses.item.spirit.WarriorsSpiritItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's items: the nine spirits and the Mystic relic, one to a stack.
 */
public class ModItems {
    /**
     * The namespace is written as a literal here and has to match MOD_ID in the entry point.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "allthebosses");

    /**
     * The supplier runs once, at registration, and get() then returns that same item instance.
     */
    public static final RegistryObject<Item> WARRIORS_SPIRIT = ITEMS.register("warriors_spirit", () -> new WarriorsSpiritItem(single()));
    public static final RegistryObject<Item> ASSASSINS_SPIRIT = ITEMS.register("assassins_spirit", () -> new AssassinsSpiritItem(single()));
    public static final RegistryObject<Item> VAMPIRES_SPIRIT = ITEMS.register("vampires_spirit", () -> new VampiresSpiritItem(single()));
    public static final RegistryObject<Item> PALADINS_SPIRIT = ITEMS.register("paladins_spirit", () -> new PaladinsSpiritItem(single()));
    public static final RegistryObject<Item> BERSERKERS_SPIRIT = ITEMS.register("berserkers_spirit", () -> new BerserkersSpiritItem(single()));
    public static final RegistryObject<Item> BUTCHERS_SPIRIT = ITEMS.register("butchers_spirit", () -> new ButchersSpiritItem(single()));
    public static final RegistryObject<Item> COWBOYS_SPIRIT = ITEMS.register("cowboys_spirit", () -> new CowboysSpiritItem(single()));
    public static final RegistryObject<Item> WIZARDS_SPIRIT = ITEMS.register("wizards_spirit", () -> new WizardsSpiritItem(single()));
    public static final RegistryObject<Item> BARDS_SPIRIT = ITEMS.register("bards_spirit", () -> new BardsSpiritItem(single()));
    public static final RegistryObject<Item> MYSTIC_SPIRIT = ITEMS.register("mystic_spirit", () -> new MysticSpiritItem(single()));

    /**
     * Returns a new Properties object on each call, so no two items share one builder.
     */
    private static Item.Properties single() {
        return new Item.Properties().m_41487_(1);
    }

    /**
     * The entry point calls this with the mod bus. Before that, the RegistryObjects above hold no
     * value.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
