/*
 * Reads the mod's settings from mannequins.json in Fabric's config folder with Gson and falls back
 * to the field defaults. A missing file is created holding those defaults, and a read or parse
 * failure is logged and the defaults returned.
 */
package com.example.mannequins;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** Settings in config/mannequins.json (see the README); a missing file is written with the defaults. */
public class MannequinConfig {
    /**
     * Pretty printing puts one field on each line of the written file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Fields absent from the JSON keep these initial values, because Gson builds the object
     * through its no-argument constructor.
     */
    public double textViewRange = 16;
    public double commandCooldownSeconds = 1;
    public boolean showCooldownMessage = true;
    public boolean showCapes = true;

    public static MannequinConfig load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("mannequins.json");
        MannequinConfig config = new MannequinConfig();
        try {
            if (Files.exists(path)) {
                try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                    MannequinConfig read = GSON.fromJson(r, MannequinConfig.class);
                    // fromJson gives null for an empty file, and the defaults are kept then.
                    if (read != null) config = read;
                }
            } else {
                // The config folder may not exist yet on a fresh server.
                Files.createDirectories(path.getParent());
                try (Writer w = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                    GSON.toJson(config, w);
                }
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException also catches Gson's syntax errors, as for '{not json'; config still
            // holds the fresh defaults then, since read was never assigned.
            MannequinManager.LOGGER.error("Failed to load {}, using the defaults", path, e);
        }
        return config;
    }
}
