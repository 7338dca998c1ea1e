package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/** Stand-in for Fabric API's ServerChunkEvents. */
public final class ServerChunkEvents {
    /**
     * Fabric types these with Load/Unload interfaces, not BiConsumer.
     */
    public static final Event<BiConsumer<ServerLevel, LevelChunk>> CHUNK_LOAD = Event.biConsumers();
    public static final Event<BiConsumer<ServerLevel, LevelChunk>> CHUNK_UNLOAD = Event.biConsumers();
}
