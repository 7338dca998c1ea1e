package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandSourceStack;

/** Stand-in for Fabric API's CommandRegistrationCallback (context and selection are not read). */
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, context, selection) ->
            listeners.forEach(l -> l.register(dispatcher, context, selection)));

    /**
     * Fabric types these two parameters as CommandBuildContext and Commands.CommandSelection, not
     * Object.
     */
    void register(CommandDispatcher<CommandSourceStack> dispatcher, Object context, Object selection);
}
