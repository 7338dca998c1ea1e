/*
 * Connects Fabric server events to the static manager. SERVER_STARTED builds a new
 * MannequinManager for that server and calls onStart. The other callbacks forward ticks, entity
 * use, chunk loads and unloads, disconnects and shutdown to it, and command registration passes
 * the dispatcher to MannequinCommands.
 */
package com.example.mannequins;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.world.InteractionResult;

/** The mod's entrypoint: hands the server's events and the /mannequin commands to the running server's manager. */
public final class MannequinMod implements ModInitializer {
    /**
     * Package-private, so the commands and tests reach the current manager; null until the first
     * SERVER_STARTED, and replaced on each start.
     */
    static MannequinManager manager;

    @Override
    public void onInitialize() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            manager = new MannequinManager(server);
            manager.onStart();
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> manager.onStop());
        ServerTickEvents.END_SERVER_TICK.register(server -> manager.tick());
        // SUCCESS consumes the click, while PASS lets other handlers and vanilla handle it when
        // the manager does not claim it.
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) ->
                manager.handleInteract(player, hand, entity) ? InteractionResult.SUCCESS : InteractionResult.PASS);
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk) -> manager.onChunkLoad(level, chunk.getPos()));
        ServerChunkEvents.CHUNK_UNLOAD.register((level, chunk) -> manager.onChunkUnload(level, chunk.getPos()));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> manager.onDisconnect(handler.player));
        // Registered before any server starts, while manager may still be null; the command bodies
        // read the field only when they run.
        CommandRegistrationCallback.EVENT.register((dispatcher, context, selection) ->
                MannequinCommands.register(dispatcher));
    }
}
