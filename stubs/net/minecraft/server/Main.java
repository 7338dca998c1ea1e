package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.LevelResource;

import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Scanner;

/** Stand-in for the dedicated server with the Fabric loader: runs the mod, and the player's lines (README). */
public final class Main {
    private static final Gson GSON = new Gson();
    private static boolean modsLoaded;

    public final MinecraftServer server;
    public final ServerPlayer player;
    private final Path entitiesFile;

    private record SavedEntity(String level, String type, double x, double y, double z, float yaw,
                               List<String> tags, String name, boolean nameVisible) {
    }

    /**
     * Reads lines from standard input and passes each one to line(), where Minecraft's Main starts
     * a networked dedicated server.
     */
    public static void main(String[] args) throws Exception {
        Main main = start(Path.of(""), System.out);
        Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
        while (in.hasNextLine()) main.line(in.nextLine());
        main.stop();
    }

    /** Starts the server with world/ and config/ in {@code dir}. */
    public static Main start(Path dir, PrintStream out) throws Exception {
        FabricLoader.getInstance().setConfigDir(dir.resolve("config"));
        // Only the main entrypoints of this jar's fabric.mod.json run, once per JVM. The Fabric
        // loader gathers the entrypoints of every mod itself.
        if (!modsLoaded) {
            modsLoaded = true;
            var mod = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8);
            for (JsonElement name : JsonParser.parseReader(mod).getAsJsonObject().getAsJsonObject("entrypoints")
                    .getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitialize();
            }
        }
        return new Main(new MinecraftServer(dir.resolve("world"), out));
    }

    private Main(MinecraftServer server) throws Exception {
        this.server = server;
        this.entitiesFile = server.getWorldPath(LevelResource.ROOT).resolve("entities.json");
        // Commands are registered again on each start and get null for context and selection,
        // where Fabric passes real objects.
        CommandRegistrationCallback.EVENT.invoker()
                .register(server.getCommands().getDispatcher(), null, null);
        // Entities are kept as JSON holding only type, position, yaw, tags and name. Minecraft
        // stores their full data in region files. The summoned nbt string is not kept.
        if (Files.exists(entitiesFile)) {
            for (SavedEntity saved : GSON.fromJson(Files.readString(entitiesFile), SavedEntity[].class)) {
                Entity entity = EntityType.byString(saved.type()).create(null, EntitySpawnReason.LOAD);
                entity.setPos(saved.x(), saved.y(), saved.z());
                entity.setYRot(saved.yaw());
                saved.tags().forEach(entity::addTag);
                if (saved.name() != null) entity.setCustomName(Component.literal(saved.name()));
                entity.setCustomNameVisible(saved.nameVisible());
                level(saved.level()).addFreshEntity(entity);
            }
        }
        ServerLifecycleEvents.SERVER_STARTED.invoker().accept(server);
        // One fixed player is added directly, with no join event fired.
        player = new ServerPlayer(server, "Steve");
        player.setLevel(server.getLevel(Level.OVERWORLD));
        player.setPos(0, 64, 0);
        server.getPlayerList().getPlayers().add(player);
    }

    public void line(String line) {
        String[] w = line.trim().split("\\s+");
        ServerLevel level = player.level();
        switch (w[0]) {
            case "at" -> {
                if (w.length > 4) player.setLevel(level(w[4]));
                player.setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            }
            case "click" -> level.entities.stream()
                    .filter(e -> !(e instanceof ArmorStand) && e.entityTags().contains("mannequin_id_" + w[1]))
                    .findFirst().ifPresent(body -> UseEntityCallback.EVENT.invoker()
                            .interact(player, level, InteractionHand.MAIN_HAND, body, null));
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    for (Runnable task; (task = server.tasks.poll()) != null; ) task.run();
                    ServerTickEvents.END_SERVER_TICK.invoker().accept(server);
                    server.getAllLevels().forEach(l -> l.gameTime++);
                }
            }
            // Chunks load and unload only on these lines. The chunk's entities are set aside in
            // the level rather than saved.
            case "unload" -> {
                ChunkPos chunk = chunk(w);
                List<Entity> leaving = level.entities.stream()
                        .filter(e -> ChunkPos.containing(BlockPos.containing(e.getX(), e.getY(), e.getZ())).equals(chunk))
                        .toList();
                level.entities.removeAll(leaving);
                level.unloadedChunks.put(chunk, leaving);
                ServerChunkEvents.CHUNK_UNLOAD.invoker().accept(level, new LevelChunk(chunk));
            }
            case "load" -> {
                ChunkPos chunk = chunk(w);
                level.entities.addAll(Objects.requireNonNullElse(level.unloadedChunks.remove(chunk), List.of()));
                ServerChunkEvents.CHUNK_LOAD.invoker().accept(level, new LevelChunk(chunk));
            }
            case "look" -> level.entities.forEach(e -> server.out.println(e.type + " " + e.getX() + " " + e.getY()
                    + " " + e.getZ() + " " + e.entityTags() + (e.customName == null ? ""
                    : " \"" + e.customName.getString() + "\" " + (e.customNameVisible ? "shown" : "hidden"))));
            default -> {
                if (line.startsWith("/")) server.getCommands().performPrefixedCommand(server.createCommandSourceStack()
                        .withEntity(player).withLevel(level).withPosition(player.position()), line);
            }
        }
    }

    /** The player leaves, the server stops and keeps the world's entities. */
    public void stop() throws Exception {
        ServerPlayConnectionEvents.DISCONNECT.invoker().accept(new ServerGamePacketListenerImpl(player), server);
        server.getPlayerList().getPlayers().remove(player);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().accept(server);
        List<SavedEntity> saved = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) {
            List<Entity> all = new ArrayList<>(level.entities);
            level.unloadedChunks.values().forEach(all::addAll);
            for (Entity e : all) {
                saved.add(new SavedEntity(level.dimension().identifier().toString(), e.type, e.getX(), e.getY(),
                        e.getZ(), e.getYRot(), List.copyOf(e.entityTags()),
                        e.customName == null ? null : e.customName.getString(), e.customNameVisible));
            }
        }
        Files.createDirectories(entitiesFile.getParent());
        Files.writeString(entitiesFile, GSON.toJson(saved));
    }

    private ServerLevel level(String dimension) {
        return server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimension)));
    }

    private static ChunkPos chunk(String[] w) {
        return ChunkPos.containing(BlockPos.containing(Double.parseDouble(w[1]), 0, Double.parseDouble(w[2])));
    }
}
