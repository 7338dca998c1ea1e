package net.fabricmc.fabric.api.networking.v1;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/** Stand-in for Fabric API's ServerPlayConnectionEvents. */
public final class ServerPlayConnectionEvents {
    /**
     * Fabric uses a Disconnect interface, not BiConsumer.
     */
    public static final Event<BiConsumer<ServerGamePacketListenerImpl, MinecraftServer>> DISCONNECT = Event.biConsumers();
}
