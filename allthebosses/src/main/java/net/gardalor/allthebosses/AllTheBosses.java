/*
 * Sets the mod up in Forge when it is constructed. The constructor hands the mod event bus to each
 * deferred register, so items, effects, sounds, particles and the Blood Shard entity type are
 * created during registration, and it registers the common config. It then adds listeners. On the
 * mod bus, common setup opens the network channel, and attribute modification gives one entity
 * type the projectile crit chance attribute. On the game bus it registers commands, attaches
 * player data to players, and passes mount and dismount to a worn Cowboy spirit.
 */
package net.gardalor.allthebosses;

import net.gardalor.allthebosses.capabilities.PlayerDataCapability;
import net.gardalor.allthebosses.config.AllTheBossesConfig;
import net.gardalor.allthebosses.effect.ModEffects;
import net.gardalor.allthebosses.entity.BloodShard;
import net.gardalor.allthebosses.item.ModItems;
import net.gardalor.allthebosses.item.spirit.CowboysSpiritItem;
import net.gardalor.allthebosses.item.spirit.ForWizardsSpirit.ModMessages;
import net.gardalor.allthebosses.particle.ModParticles;
import net.gardalor.allthebosses.sound.ModSounds;
import net.gardalor.allthebosses.utils.SpiritEmpowermentHandler;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * The mod's entry point: attaches every register, the config and the listeners to the buses.
 */
@Mod(AllTheBosses.MOD_ID)
public class AllTheBosses {
    /**
     * Every DeferredRegister and config file in the mod writes this namespace as a literal string,
     * so a change here has to be made in those places too.
     */
    public static final String MOD_ID = "allthebosses";

    public AllTheBosses() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModItems.register(modEventBus);
        ModEffects.register(modEventBus);
        ModSounds.register(modEventBus);
        ModParticles.register(modEventBus);
        ModAttributes.register();
        BloodShard.ENTITY_TYPES.register(modEventBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, AllTheBossesConfig.COMMON_SPEC);

        // enqueueWork defers ModMessages.register to the main thread. sendToServer and
        // sendToClient read the channel field it sets, so any send before this runs finds that
        // field null.
        modEventBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, event -> event.enqueueWork(ModMessages::register));
        // Other mods' elites are looked up once every entity type is registered.
        modEventBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class,
                event -> SpiritEmpowermentHandler.addEntityById("ascendants", "reaper"));
        // The attribute can only be added here, while attributes are being modified.
        // PROJECTILE_CRIT_CHANCE.get() is called inside the lambda, after registration, because
        // the RegistryObject holds no value before that.
        modEventBus.addListener(EventPriority.NORMAL, false, EntityAttributeModificationEvent.class,
                event -> event.add(EntityType.f_20532_, ModAttributes.PROJECTILE_CRIT_CHANCE.get()));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RegisterCommandsEvent.class,
                event -> ModCommands.register(event.getDispatcher()));
        // The generic listener receives AttachCapabilitiesEvent<Entity> for every entity, and
        // attachPlayerData keeps only players.
        MinecraftForge.EVENT_BUS.addGenericListener(Entity.class, AllTheBosses::attachPlayerData);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, EntityMountEvent.class, AllTheBosses::onMount);
    }

    private static void attachPlayerData(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            // Each attach builds a new Provider, so players do not share one provider instance.
            event.addCapability(new ResourceLocation(MOD_ID, "player_data"), new PlayerDataCapability.Provider());
        }
    }

    /** A player wearing the Cowboy spirit gains its mount bonuses on mounting and loses them on dismounting. */
    private static void onMount(EntityMountEvent event) {
        Entity rider = event.getEntityMounting();
        // Returns unless the rider is a player and the level passes the same check that BloodShard
        // applies before it casts to ServerLevel.
        if (!(rider instanceof Player player) || rider.m_9236_().f_46443_) return;
        // Only the first Cowboy spirit found is used, so wearing two still applies the bonus once.
        // Nothing happens if the player has no Curios inventory or wears no such spirit.
        CuriosApi.getCuriosInventory(player).ifPresent(handler ->
                handler.findCurios(stack -> stack.m_41720_() instanceof CowboysSpiritItem).stream().findFirst().ifPresent(slot -> {
                    CowboysSpiritItem cowboy = (CowboysSpiritItem) slot.stack().m_41720_();
                    // The same event type arrives for both directions. isMounting picks which
                    // method runs, so every mount call is paired with a dismount call on the same
                    // item.
                    if (event.isMounting()) {
                        cowboy.CowboysOnPlayerMount(player);
                    } else {
                        cowboy.CowboysOnPlayerDismount(player);
                    }
                }));
    }
}
