/*
 * Builds the SimpleChannel and keeps it in a static field that both send helpers use. Each message
 * type is registered with an id from a counter, a decoding constructor, an encoder and a handler
 * that runs on the main thread. The direction sets which side may receive the message.
 */
package net.gardalor.allthebosses.item.spirit.ForWizardsSpirit;

import net.gardalor.allthebosses.client.DarknessEffectPacket;
import net.gardalor.allthebosses.client.SyncAbilityBarPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's network channel, registered at common setup: the ability key goes to the server, the HUD
 * state to the client.
 */
public class ModMessages {
    private static SimpleChannel INSTANCE;
    /**
     * Ids are given in registration order: ActivateSpiritAbilityPacket gets 0,
     * SyncAbilityBarPacket 1 and DarknessEffectPacket 2. Client and server must register in this
     * same order, and a second call to register would carry on from 3.
     */
    private static int packetId = 0;

    public static void register() {
        // Both version predicates return true, so any remote version is accepted and the "1.0"
        // protocol string is never enforced.
        SimpleChannel net = NetworkRegistry.ChannelBuilder.named(new ResourceLocation("allthebosses", "messages"))
                .networkProtocolVersion(() -> "1.0")
                .clientAcceptedVersions(s -> true)
                .serverAcceptedVersions(s -> true)
                .simpleChannel();
        INSTANCE = net;

        net.messageBuilder(ActivateSpiritAbilityPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(ActivateSpiritAbilityPacket::new)
                .encoder(ActivateSpiritAbilityPacket::toBytes)
                .consumerMainThread(ActivateSpiritAbilityPacket::handle)
                .add();
        net.messageBuilder(SyncAbilityBarPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncAbilityBarPacket::new)
                .encoder(SyncAbilityBarPacket::toBytes)
                .consumerMainThread(SyncAbilityBarPacket::handle)
                .add();
        net.messageBuilder(DarknessEffectPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(DarknessEffectPacket::new)
                .encoder(DarknessEffectPacket::toBytes)
                .consumerMainThread(DarknessEffectPacket::handle)
                .add();
    }

    /**
     * Both helpers use INSTANCE, so they work only after register has run during common setup.
     */
    public static <MSG> void sendToServer(MSG message) {
        INSTANCE.sendToServer(message);
    }

    /**
     * target decides who receives the message, for example a single player for the HUD packets,
     * which are meant for one player each.
     */
    public static <MSG> void sendToClient(MSG message, PacketDistributor.PacketTarget target) {
        INSTANCE.send(target, message);
    }
}
