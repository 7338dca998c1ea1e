package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Fabric API's ServerLifecycleEvents. */
public final class ServerLifecycleEvents {
    /**
     * Fabric uses ServerStarted/ServerStopping interfaces, not Consumer.
     */
    public static final Event<Consumer<MinecraftServer>> SERVER_STARTED = Event.consumers();
    public static final Event<Consumer<MinecraftServer>> SERVER_STOPPING = Event.consumers();
}
