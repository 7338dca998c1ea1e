/*
 * Checks MannequinConfig against config/mannequins.json in the test folder. The defaults are
 * written on first start and kept when the file is broken. Values in the file change the text
 * range, the cape layer and the command cooldown once the server restarts or reloads.
 */
package com.example.mannequins;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ConfigTest extends RunningServer {
    private Path file() {
        return dir.resolve("config/mannequins.json");
    }

    @Test
    void aMissingFileIsWrittenWithTheDefaultsAndABrokenOneLeavesThem() throws Exception {
        // The server start before each test already ran load, so the file exists; Gson writes the
        // double 16 as 16.0.
        assertTrue(Files.readString(file()).contains("\"textViewRange\": 16.0"));
        Files.writeString(file(), "{not json");
        assertEquals(16, MannequinConfig.load().textViewRange);
    }

    @Test
    void valuesFromTheFileReachTheJobs() throws Exception {
        Files.writeString(file(), "{\"textViewRange\": -1, \"commandCooldownSeconds\": 0, \"showCapes\": false}");
        // The config is read at server start, so the new file takes effect only after a restart.
        restart();
        server.line("/mannequin create bob Steve hi");
        server.line("at 100 64 0");
        server.line("tick 5");
        // With textViewRange -1 the test expects the text to show to a player 100 blocks away.
        assertTrue(stands("bob").get(0).customNameVisible);
        // showCapes false puts the cape in the body's hidden layers.
        assertTrue(bodies("bob").get(0).nbt.contains("hidden_layers:[\"cape\"]"));
        server.line("/mannequin command bob say hi");
        output();
        server.line("click bob");
        server.line("tick");
        server.line("click bob");
        // A cooldown of 0 lets the click one tick later run the command again.
        assertEquals("[server] Steve: /say hi\n".repeat(2), output());
    }

    @Test
    void reloadPicksUpAChangedFile() throws Exception {
        server.line("/mannequin create bob Steve hi");
        server.line("at 100 64 0");
        server.line("tick 5");
        // At 100 blocks the default range of 16 hides the text; after the range is raised to 200
        // and reloaded, the text shows.
        assertFalse(stands("bob").get(0).customNameVisible);
        Files.writeString(file(), "{\"textViewRange\": 200}");
        server.line("/mannequin reload");
        assertTrue(stands("bob").get(0).customNameVisible);
    }
}
