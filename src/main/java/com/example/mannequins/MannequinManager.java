package com.example.mannequins;

import com.google.common.collect.LinkedHashMultimap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central manager: persistence of mannequins.json, periodic upkeep of the
 * hovering text above each mannequin, click interaction, and respawning of
 * the entities on restart/reload.
 */
public final class MannequinManager {

    public static final Logger LOGGER = LoggerFactory.getLogger("mannequins");

    public static final String TAG = "mannequin";
    public static final String ID_TAG_PREFIX = "mannequin_id_";

    // Vertical offset of the lowest hovering text line above the mannequin position.
    private static final double TEXT_RAISE = 0.0;

    /** Vertical gap between stacked name lines. */
    private static final double LINE_SPACING = 0.27;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The TypeToken keeps the List element type, so Gson builds Mannequin objects instead of maps.
     */
    private static final Type SAVE_TYPE = new TypeToken<List<Mannequin>>() {}.getType();

    private final MinecraftServer server;
    private final Map<String, Mannequin> mannequins = new HashMap<>();
    private final Path savePath;
    private MannequinConfig config = new MannequinConfig();

    // runtime state
    private final Map<String, Long> cooldowns = new HashMap<>();      // playerUuid|mannequinId -> lastMs
    private final Map<UUID, String> lastInteract = new HashMap<>();   // debounce: player -> "tick:entId"
    // text-visibility state per mannequin id.
    private final Map<String, Boolean> textShownState = new HashMap<>();
    // Reconciliation deferral: remaining ticks per mannequin id until its entity set
    // is rebuilt (duplicate bodies pruned, text stands recreated).
    private final Map<String, Integer> reconcileDelay = new HashMap<>();
    private int tickCounter = 0;
    private static final int RECONCILE_DELAY = 40;   // ~2s.
    private static final int PRUNE_INTERVAL = 5;     // cheap prune pass cadence (~4/sec).

    public MannequinManager(MinecraftServer server) {
        this.server = server;
        // The file is stored in the world folder, so each world keeps its own mannequins.
        this.savePath = server.getWorldPath(LevelResource.ROOT).resolve("mannequins.json");
        this.config = MannequinConfig.load();
    }

    // ========================================================================
    // Lifecycle
    // ========================================================================

    /** Called once the server has started: import the JSON and schedule entity rebuilds. */
    public void onStart() {
        load();
        for (Mannequin m : mannequins.values()) {
            resolveProfile(m);
            // Defer the rebuild; the tick loop only builds once the chunk is loaded.
            scheduleReconcile(m, RECONCILE_DELAY);
        }
        LOGGER.info("Loaded {} mannequin(s).", mannequins.size());
    }

    /** Persist the current mannequin set to mannequins.json. */
    public void onStop() {
        save();
    }

    // ========================================================================
    // Persistence (mannequins.json)
    // ========================================================================

    private void load() {
        mannequins.clear();
        if (!Files.exists(savePath)) return;
        try (Reader r = Files.newBufferedReader(savePath, StandardCharsets.UTF_8)) {
            List<Mannequin> list = GSON.fromJson(r, SAVE_TYPE);
            // An empty file makes Gson return null, which leaves no mannequins.
            if (list == null) return;
            for (Mannequin m : list) {
                // Entries without an id are dropped. On a duplicate id, the later entry replaces
                // the earlier one.
                if (m != null && m.id != null) {
                    mannequins.put(m.id, m);
                }
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Failed to read {}", savePath, e);
            // Moved aside, as the next save writes only what was read.
            if (!savePath.toFile().renameTo(savePath.resolveSibling("mannequins.json.broken").toFile())) {
                LOGGER.error("Failed to move {} aside", savePath);
            }
        }
    }

    public void save() {
        try {
            Files.createDirectories(savePath.getParent());
            try (Writer w = Files.newBufferedWriter(savePath, StandardCharsets.UTF_8)) {
                GSON.toJson(new ArrayList<>(mannequins.values()), SAVE_TYPE, w);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to write {}", savePath, e);
        }
    }

    // ========================================================================
    // Profile / entity lifecycle
    // ========================================================================

    /** Resolve the Mojang skin for this mannequin asynchronously. */
    public void resolveProfile(Mannequin m) {
        SkinResolver.resolveTextures(m.skinName).whenComplete((opt, err) -> {
            if (err != null) {
                LOGGER.warn("Skin lookup failed for '{}': {}", m.skinName, err.toString());
                return;
            }
            // A null Optional is treated the same as "no texture found", and the profile is left
            // as it was.
            Optional<Property> texture = opt == null ? Optional.empty() : opt;
            if (texture.isEmpty()) {
                return;
            }
            // Apply on the server thread when it arrives (tick safety).
            server.execute(() -> {
                try {
                    LinkedHashMultimap<String, Property> props = LinkedHashMultimap.create();
                    props.put("textures", texture.get());
                    // A random UUID is used each time the profile is built. The skin comes only
                    // from the textures property.
                    m.profile = new GameProfile(UUID.randomUUID(), m.skinName, new PropertyMap(props));
                } catch (Throwable t) {
                    LOGGER.warn("Could not build display profile for '{}': {}", m.id, t.toString());
                }
            });
        });
    }

    // ========================================================================
    // Tick: keep tracked mannequins rendered + their text visible/correct.
    // ========================================================================

    public void tick() {
        // Nothing ticks while the map is empty, so tickCounter pauses too.
        if (mannequins.isEmpty()) return;
        tickCounter++;
        // With PRUNE_INTERVAL set to 5, prune and visibility passes run on every fifth tick.
        boolean prunePass = (tickCounter % PRUNE_INTERVAL) == 0;
        List<ServerPlayer> online = server.getPlayerList().getPlayers();
        for (Mannequin m : mannequins.values()) {
            ServerLevel level = resolveLevel(m);
            if (level == null) continue;
            // Every spawn and prune step below is gated on the anchor block's chunk being loaded.
            boolean loaded = level.isLoaded(BlockPos.containing(m.x, m.y, m.z));

            // Count down a pending reconcile every tick; run it once it expires.
            // Body pruning and the text range gate only run on prune passes.
            Integer delay = reconcileDelay.get(m.id);
            if (delay != null) {
                if (delay <= 0) {
                    reconcileDelay.remove(m.id);
                    // needsRebuild drives both flags. When it is false, an existing tagged body is
                    // adopted and nothing new is summoned, so a plain chunk reload never
                    // duplicates a body. When it is true, old bodies are discarded and a fresh one
                    // is summoned.
                    if (loaded) buildEntities(m, level, m.needsRebuild, m.needsRebuild);
                } else {
                    reconcileDelay.put(m.id, delay - 1);
                }
            }
            if (loaded && prunePass) {
                pruneBodies(m, level);
            }
            if (loaded && prunePass) {
                // Keep the text ArmorStands' vanilla nametags in sync with the range gate.
                reconcileStands(m, level, anyPlayerInTextRange(online, m, level));
            }
        }
    }

    // Text is shown when ANY player in the level is within textViewRange; hidden
    // otherwise. textViewRange <= 0 means "always on". (Body always renders.)
    private boolean anyPlayerInTextRange(List<ServerPlayer> online, Mannequin m, ServerLevel level) {
        double rangeSq = config.textViewRange * config.textViewRange;
        if (config.textViewRange <= 0) return true;
        for (ServerPlayer p : online) {
            // Only players in the same level count toward the range.
            if (p.level() != level) continue;
            double dx = p.getX() - m.x, dy = p.getY() - m.y, dz = p.getZ() - m.z;
            if (dx * dx + dy * dy + dz * dz <= rangeSq) return true;
        }
        return false;
    }

    /** Summon one vanilla armor-stand per line of text (the text part). */
    private void createStands(Mannequin m, ServerLevel level, boolean visible) {
        m.textStands().clear();
        String[] lines = splitLines(m.text);
        int count = lines.length;
        for (int li = 0; li < count; li++) {
            Entity textEntity = EntityType.ARMOR_STAND.create(level, EntitySpawnReason.COMMAND);
            // A failed create is skipped, so fewer stands than lines can exist. The next prune
            // pass's count check then respawns them.
            if (!(textEntity instanceof ArmorStand stand)) continue;
            // Anchor sits `TEXT_RAISE` above the mannequin; line li above that.
            double y = m.y + TEXT_RAISE + (count - 1 - li) * LINE_SPACING;
            stand.setPos(m.x, y, m.z);
            stand.setYRot(m.yaw);
            stand.setInvisible(true);
            stand.setNoGravity(true);
            stand.setSilent(true);
            stand.setInvulnerable(true);
            stand.setCustomName(TextFormat.parseLine(lines[li]));
            stand.setCustomNameVisible(visible);
            // mannequin + ID tags keep it discoverable/pruneable.
            stand.addTag(TAG);
            stand.addTag(ID_TAG_PREFIX + m.id);
            stand.addTag("refresh_entity_misc");
            level.addFreshEntity(stand);
            m.textStands().add(stand);
        }
    }

    /** Make an existing text set's names visible/hidden in place; respawn it if the line count is off. */
    private void reconcileStands(Mannequin m, ServerLevel level, boolean visible) {
        String idTag = ID_TAG_PREFIX + m.id;
        // The box reaches 6 blocks up, so it covers the stacked lines above the anchor. The stands
        // are found by id tag, not through the tracked list.
        AABB box = new AABB(m.x - 2, m.y - 1, m.z - 2, m.x + 2, m.y + 6, m.z + 2);
        var found = level.getEntitiesOfClass(ArmorStand.class, box,
                e -> e.entityTags().contains(idTag));
        int desired = splitLines(m.text).length;
        // The stands are compared by count only. When the count matches, the names are not
        // rewritten; text changes go through respawn instead.
        if (found.size() != desired) {
            // Server-truth mismatch (or a stale leftover): wipe + respawn.
            for (ArmorStand s : found) s.discard();
            createStands(m, level, visible);
            return;
        }
        for (ArmorStand s : found) s.setCustomNameVisible(visible);
    }

    /** Forget per-player debounce state when a player leaves. */
    public void onDisconnect(ServerPlayer player) {
        if (player == null) return;
        lastInteract.remove(player.getUUID());
    }

    /** Defer a reconcile pass by the given number of ticks. */
    private void scheduleReconcile(Mannequin m, int delayTicks) {
        reconcileDelay.put(m.id, delayTicks);
    }

    private int pruneBodies(Mannequin m, ServerLevel level) {
        String idTag = ID_TAG_PREFIX + m.id;
        // Armor stands are excluded, so only bodies are deduplicated here. The text stands are
        // handled by reconcileStands.
        AABB box = new AABB(m.x - 3, m.y - 4, m.z - 3, m.x + 3, m.y + 6, m.z + 3);
        Entity kept = null;
        for (Entity e : level.getEntities((Entity) null, box,
                e -> !(e instanceof ArmorStand) && e.entityTags().contains(TAG) && e.entityTags().contains(idTag))) {
            if (kept == null) {
                kept = e;
            } else {
                // A mannequin id should have one physical body. Keep the first observed
                // and discard duplicates without re-summoning.
                e.discard();
            }
        }
        // The return value is 1 if a body exists and 0 otherwise.
        return kept == null ? 0 : 1;
    }

    private void buildEntities(Mannequin m, ServerLevel level, boolean forceNewBody, boolean allowSummon) {
        String idTag = ID_TAG_PREFIX + m.id;
        // One server-truth scan around the anchor for every entity tagged with this id.
        AABB box = new AABB(m.x - 3, m.y - 4, m.z - 3, m.x + 3, m.y + 6, m.z + 3);

        Entity keptBody = null;
        for (Entity e : level.getEntities((Entity) null, box,
                e -> e.entityTags().contains(TAG) && e.entityTags().contains(idTag))) {
            // Text stands in range are always discarded and recreated below, even when the line
            // count already matches.
            if (e instanceof ArmorStand) {
                e.discard();
                continue;
            }
            // If forceNewBody is false, the first non-stand match is kept. Every later match, and
            // all matches when forceNewBody is true, are discarded.
            if (!forceNewBody && keptBody == null) {
                keptBody = e;           // adopt an existing body instead of replacing it
                continue;
            }
            e.discard();
        }
        for (ArmorStand s : m.textStands()) {
            if (s != null && !s.isRemoved()) s.discard();
        }
        m.textStands().clear();

        // Body: via /summon, so the entity is genuinely registered server-side.
        if (keptBody == null && allowSummon) {
            summonBody(m);
        }
        // Per-line labels use the same range gate as anyPlayerInTextRange().
        boolean showText = anyPlayerInTextRange(server.getPlayerList().getPlayers(), m, level);
        createStands(m, level, showText);

        m.needsRebuild = false;
        m.spawnedEntities = true;
    }

    /** `/summon minecraft:mannequin` at the spot with the skin name, optional model,
     *  cape visibility, rotation and identifying tags. */
    private void summonBody(Mannequin m) {
        StringBuilder nbt = new StringBuilder(256);
        nbt.append("{profile:{name:\"").append(nbtEscape(m.skinName)).append('"');
        // "auto" and unknown styles omit the model entry.
        String model = modelFor(m.style());           // explicit only
        if (model != null) nbt.append(",model:\"").append(model).append('"');
        nbt.append('}');
        if (!config.showCapes) {
            nbt.append(",hidden_layers:[\"cape\"]");
        }
        // Display-only entity: suppress the description overlay.
        nbt.append(",hide_description:true");
        nbt.append(",immovable:true");
        // The body is no-gravity, invulnerable and silent.
        nbt.append(",Invulnerable:1b,Silent:1b,NoGravity:1b");
        // Only the yaw is applied; pitch is fixed at 0.
        nbt.append(",Rotation:[").append(m.yaw).append("f,0f]");
        // The id tag here must match ID_TAG_PREFIX plus id, or the scans and extractId will not
        // find the body.
        nbt.append(",Tags:[\"").append(TAG).append("\",\"").append(ID_TAG_PREFIX).append(nbtEscape(m.id)).append("\",\"refresh_entity_misc\"]}");
        String cmd = "execute in " + dimensionOf(m) + " run summon minecraft:mannequin "
                + m.x + " " + m.y + " " + m.z + " " + nbt;
        try {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSuppressedOutput(), cmd);
        } catch (RuntimeException e) {
            LOGGER.warn("Could not summon mannequin body for '{}': {}", m.id, e.toString());
        }
    }

    /** Explicit body style -> profile model.
     *  "auto" (and any unknown value) -> null, so no `model` entry is emitted. */
    private static String modelFor(String style) {
        return switch (style) {
            case "steve" -> "wide";
            case "alex" -> "slim";
            default -> null;
        };
    }

    /** Minimal escaper for a string embedded in a double-quoted SNBT string literal. */
    private static String nbtEscape(String s) {
        // Null becomes "", which the SNBT string literal accepts.
        if (s == null) return "";
        // Backslashes are escaped first, so the backslashes added for quotes are not doubled.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String dimensionOf(Mannequin m) {
        return (m.dimension == null || m.dimension.isBlank()) ? "minecraft:overworld" : m.dimension;
    }

    /** Split stored text into display lines ("\n" literal -> line break). */
    private static String[] splitLines(String text) {
        if (text == null || text.isEmpty()) return new String[0];
        // The limit of -1 keeps trailing empty segments, so "a\n" gives ["a", ""] and both lines
        // get a stand. Null or empty text gives zero lines, not one blank line.
        return text.replace("\\n", "\n").split("\n", -1);
    }

    private void despawnEntities(Mannequin m, ServerLevel level) {
        // Tracked text stands go first, then the scoped position/tag scan removes
        // the body and any leftovers even if tracking is stale.
        for (ArmorStand stand : m.textStands()) {
            if (stand != null && !stand.isRemoved()) stand.discard();
        }
        m.textStands().clear();
        String idTag = ID_TAG_PREFIX + m.id;
        AABB box = new AABB(m.x - 3, m.y - 4, m.z - 3, m.x + 3, m.y + 6, m.z + 3);
        for (Entity e : level.getEntities((Entity) null, box,
                e -> e.entityTags().contains(TAG) && e.entityTags().contains(idTag))) {
            e.discard();
        }
        m.spawnedEntities = false;
    }

    // ========================================================================
    // Interaction
    // ========================================================================

    /**
     * UseEntityCallback handler. Returns true if the interaction was consumed
     * by a mannequin (so vanilla does not open a GUI on this entity).
     */
    public boolean handleInteract(Player player, InteractionHand hand, Entity entity) {
        // MAIN_HAND only — prevents firing twice (main + off hand) per click.
        if (hand != InteractionHand.MAIN_HAND) return false;
        // Only entities carrying the mannequin tag are handled.
        if (!entity.entityTags().contains(TAG)) return false;
        // Text stands are never clickable; only the body runs the command.
        if (entity instanceof ArmorStand) {
            return false;
        }

        if (!(player instanceof ServerPlayer serverPlayer)) return false;

        String id = extractId(entity);
        // Only tagged entities are considered here. The first tag with the id prefix wins.
        if (id == null) return false;
        Mannequin m = mannequins.get(id);
        if (m == null) return false;

        // Duplicates and cooldown hits still return true, so vanilla never handles the click.
        if (isDuplicateInteract(serverPlayer, entity)) return true; // still consume dupes
        if (onCooldown(serverPlayer, m)) return true;               // consume but block

        runCommand(m, serverPlayer);
        return true; // consume interaction so vanilla does not open anything.
    }

    /** True if the player already clicked this entity in the same game tick. */
    private boolean isDuplicateInteract(ServerPlayer player, Entity entity) {
        // The key combines the game tick and the entity id. For example, "1200:57" repeated within
        // the same tick counts as a duplicate. A click in a later tick, or on another entity,
        // replaces the stored key.
        String key = entity.level().getGameTime() + ":" + entity.getId();
        String prev = lastInteract.put(player.getUUID(), key);
        return key.equals(prev);
    }


    // Returns true if the player is still on cooldown for this mannequin.
    private boolean onCooldown(ServerPlayer player, Mannequin m) {
        // For example, 2.5 seconds gives 2500 ms. Any value at or below 0 disables the cooldown.
        long cdMs = (long) (config.commandCooldownSeconds * 1000.0);
        if (cdMs <= 0) return false;
        long now = System.currentTimeMillis();
        String key = player.getUUID() + "|" + m.id;
        Long last = cooldowns.get(key);
        if (last != null && now - last < cdMs) {
            if (config.showCooldownMessage) {
                // Rounds up to whole seconds. For example, 1500 ms left shows "2s", and 1 ms left
                // shows "1s".
                long remain = (cdMs - (now - last) + 999) / 1000;
                player.sendSystemMessage(
                        Component.literal("Please wait " + remain + "s.")
                                .withStyle(s -> s.withColor(ChatFormatting.YELLOW)));
            }
            return true;
        }
        // The timestamp is recorded only when the command is allowed, so blocked clicks do not
        // extend the wait.
        cooldowns.put(key, now);
        return false;
    }


    private String extractId(Entity entity) {
        for (String t : entity.entityTags()) {
            if (t.startsWith(ID_TAG_PREFIX)) {
                return t.substring(ID_TAG_PREFIX.length());
            }
        }
        return null;
    }

    /** Run the mannequin's command as the interacting player. */
    public void runCommand(Mannequin m, ServerPlayer clicker) {
        // A null or blank command makes the click a no-op, though the click is still consumed by
        // the caller.
        if (m.command == null || m.command.isBlank()) return;
        // A single leading slash is stripped, because the dispatcher expects a command without it.
        String cmd = m.command.startsWith("/") ? m.command.substring(1) : m.command;
        try {
            // The command runs with the server source's permissions but the clicker's entity,
            // level and position.
            CommandSourceStack source = server.createCommandSourceStack()
                    .withEntity(clicker)
                    .withLevel(clicker.level())
                    .withPosition(clicker.position())
                    .withSuppressedOutput();
            server.getCommands().performPrefixedCommand(source, cmd);
        } catch (RuntimeException e) {
            LOGGER.warn("Mannequin '{}' command failed: {}", m.id, e.toString());
        }
    }

    // ========================================================================
    // Chunk-load / unload
    // ========================================================================

    /** A chunk loaded: schedule a rebuild for mannequins whose anchor lies inside it. */
    public void onChunkLoad(ServerLevel level, ChunkPos pos) {
        for (Mannequin m : mannequins.values()) {
            if (!matchesLevel(m, level)) continue;
            if (!chunkOf(m).equals(pos)) continue;
            // Do not build here; arm a deferred reconcile that the tick loop runs later.
            scheduleReconcile(m, RECONCILE_DELAY);
        }
    }

    /** A chunk unloaded: clear runtime state for mannequins inside it. */
    public void onChunkUnload(ServerLevel level, ChunkPos pos) {
        for (Mannequin m : mannequins.values()) {
            if (!matchesLevel(m, level)) continue;
            if (!chunkOf(m).equals(pos)) continue;
            // Only the tracking is cleared here. The entities unload with the chunk and are found
            // again by tag when the deferred reconcile runs after reload.
            m.textStands().clear();
            // Without this, a countdown could expire while the chunk is unloaded, and the build
            // would then be skipped.
            reconcileDelay.remove(m.id);     // drop any pending reconcile for this mannequin.
            m.spawnedEntities = false;
        }
    }

    // ========================================================================
    // Commands API
    // ========================================================================

    /** /mannequin create — bind a new mannequin to the player's current spot. */
    public boolean create(ServerPlayer creator, String id, String skinName, String text) {
        // Ids are unique. A second create with an existing id returns false and changes nothing.
        if (mannequins.containsKey(id)) return false;
        ServerLevel level = creator.level();
        Mannequin m = new Mannequin(
                id,
                skinName,
                level.dimension().identifier().toString(),
                creator.getX(), creator.getY(), creator.getZ(),
                creator.getYRot(),
                "",
                text == null ? "" : text);
        // The mannequin is registered before spawning, so interactions resolve as soon as the body
        // exists.
        mannequins.put(id, m);
        resolveProfile(m);
        trySpawnIfLoaded(m);
        save();
        return true;
    }

    /** /mannequin remove */
    public boolean remove(String id) {
        Mannequin m = mannequins.remove(id);
        if (m == null) return false;
        ServerLevel level = resolveLevel(m);
        if (level != null) {
            despawnEntities(m, level);
        }
        textShownState.remove(id);
        save();
        return true;
    }

    /** /mannequin text <name> <text>  (legacy whole-text set) */
    public boolean setText(String id, String text) {
        Mannequin m = mannequins.get(id);
        if (m == null) return false;
        // Storing a real newline means splitLines later sees "\n" segments either way.
        m.text = text == null ? "" : text.replace("\\n", "\n"); // a literal "\n" writes a line break.
        respawn(m);
        save();
        return true;
    }

    public Mannequin get(String id) {
        return mannequins.get(id);
    }

    // ---- Multi-line text editing (line = newline-separated segment of m.text) ----

    /** Current lines (for /mannequin text list). */
    public List<String> getLines(String id) {
        Mannequin m = mannequins.get(id);
        if (m == null) return new ArrayList<>();
        return new ArrayList<>(Arrays.asList(splitLines(m.text)));
    }

    private void applyLines(Mannequin m, List<String> lines) {
        m.text = String.join("\n", lines);
        respawn(m);
        save();
    }

    /** Append a new line at the bottom. */
    public boolean addLine(String id, String line) {
        Mannequin m = mannequins.get(id);
        if (m == null) return false;
        List<String> lines = new ArrayList<>(Arrays.asList(splitLines(m.text)));
        lines.add(line == null ? "" : line);
        applyLines(m, lines);
        return true;
    }

    /** Set (replace) line at index; false if out of range. */
    public boolean setLine(String id, int index, String line) {
        Mannequin m = mannequins.get(id);
        if (m == null) return false;
        List<String> lines = new ArrayList<>(Arrays.asList(splitLines(m.text)));
        // Indexes are 0-based, matching the order of getLines.
        if (index < 0 || index >= lines.size()) return false;
        lines.set(index, line == null ? "" : line);
        applyLines(m, lines);
        return true;
    }

    /** Remove line at index; false if out of range. */
    public boolean removeLine(String id, int index) {
        Mannequin m = mannequins.get(id);
        if (m == null) return false;
        List<String> lines = new ArrayList<>(Arrays.asList(splitLines(m.text)));
        if (index < 0 || index >= lines.size()) return false;
        lines.remove(index);
        applyLines(m, lines);
        return true;
    }

    /** /mannequin move <name> */
    public boolean moveHere(ServerPlayer player, String id) {
        Mannequin m = mannequins.get(id);
        if (m == null) return false;
        ServerLevel oldLevel = resolveLevel(m);
        if (oldLevel != null) {
            // This must run before the coordinates change, because the cleanup scans a box around
            // the old position.
            despawnEntities(m, oldLevel);
        }
        m.x = player.getX();
        m.y = player.getY();
        m.z = player.getZ();
        m.yaw = player.getYRot();
        m.dimension = player.level().dimension().identifier().toString();
        trySpawnIfLoaded(m);
        save();
        return true;
    }

    /** /mannequin tp <name> — teleport the player to the mannequin. */
    public boolean teleportTo(ServerPlayer player, String id) {
        Mannequin m = mannequins.get(id);
        if (m == null) return false;
        String cmd = "execute in " + dimensionOf(m) + " run tp " + player.getScoreboardName()
                + " " + m.x + " " + m.y + " " + m.z;
        try {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSuppressedOutput(), cmd);
            return true;
        } catch (Throwable t) {
            LOGGER.warn("Teleport to mannequin '{}' failed: {}", id, t.toString());
            return false;
        }
    }

    /** /mannequin command <name> <cmd> */
    public boolean setCommand(String id, String command) {
        Mannequin m = mannequins.get(id);
        if (m == null) return false;
        m.command = command == null ? "" : command;
        save();
        return true;
    }

    /** /mannequin skin <name> <skin> */
    public boolean setSkin(String id, String skinName) {
        Mannequin m = mannequins.get(id);
        if (m == null) return false;
        m.skinName = skinName;
        resolveProfile(m);
        respawn(m);
        save();
        return true;
    }

    /** /mannequin style <name> <auto|steve|alex> */
    public boolean setStyle(String id, String style) {
        Mannequin m = mannequins.get(id);
        if (m == null) return false;
        m.style = style;
        respawn(m);
        save();
        return true;
    }

    /** /mannequin reload — re-import the JSON and rebuild entities. */
    public void reload() {
        config = MannequinConfig.load();
        cooldowns.clear();
        textShownState.clear();
        reconcileDelay.clear();
        for (Mannequin m : mannequins.values()) {
            ServerLevel level = resolveLevel(m);
            if (level != null) {
                despawnEntities(m, level);
            }
        }
        // Loading happens after the despawn loop, because that loop needs the old positions and
        // ids to find the entities to remove.
        load();
        for (Mannequin m : mannequins.values()) {
            resolveProfile(m);
            // Forces a fresh body on the next build, whether it happens now or through a later
            // chunk-load reconcile.
            m.needsRebuild = true;
            trySpawnIfLoaded(m);
        }
    }

    // ========================================================================
    // Helpers
    // ========================================================================

    public boolean exists(String id) {
        return mannequins.containsKey(id);
    }

    public Collection<Mannequin> all() {
        return mannequins.values();
    }

    /** Build its entity set only when the anchor chunk is loaded, else no-op. */
    private void trySpawnIfLoaded(Mannequin m) {
        ServerLevel level = resolveLevel(m);
        if (level == null) return;
        if (!level.isLoaded(BlockPos.containing(m.x, m.y, m.z))) return;
        buildEntities(m, level, m.needsRebuild, true);
    }

    private ChunkPos chunkOf(Mannequin m) {
        return ChunkPos.containing(BlockPos.containing(m.x, m.y, m.z));
    }

    private ServerLevel resolveLevel(Mannequin m) {
        Identifier loc = Identifier.parse(dimensionOf(m));
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, loc);
        return server.getLevel(key);
    }

    private boolean matchesLevel(Mannequin m, ServerLevel level) {
        return level.dimension().identifier().toString().equals(dimensionOf(m));
    }

    /** Despawn + rebuild entities (after a field change). */
    private void respawn(Mannequin m) {
        m.needsRebuild = true;
        // If the chunk is not loaded, needsRebuild stays true, so a later chunk-load reconcile
        // forces a fresh body.
        ServerLevel level = resolveLevel(m);
        if (level != null && level.isLoaded(BlockPos.containing(m.x, m.y, m.z))) {
            buildEntities(m, level, true, true);
        }
    }
}
