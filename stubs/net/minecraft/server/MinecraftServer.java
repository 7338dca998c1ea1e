package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Stand-in for Minecraft's MinecraftServer: three levels, the players, a task queue and the command runner. */
public class MinecraftServer {
    public final PrintStream out;
    final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands(this);

    MinecraftServer(Path worldDir, PrintStream out) {
        this.worldDir = worldDir;
        this.out = out;
        // Only these three dimensions exist here; Minecraft also creates levels for datapack
        // dimensions.
        for (String name : List.of("overworld", "the_nether", "the_end")) {
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, Identifier.parse(name));
            levels.put(key, new ServerLevel(key));
        }
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /**
     * Queued tasks run only when Main handles a tick line, not on a running server loop.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(null, getLevel(Level.OVERWORLD), 4, false);
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }
}
