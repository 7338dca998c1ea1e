/*
 * Runs every /mannequin subcommand on one running server, with each step building on the last.
 * After each step it checks the chat output, the world's save file or the mannequin's entities:
 * the body found by bodies, and the text stands found by stands. A second test checks that a taken
 * id, an unknown id and a missing line each answer with their failure text.
 */
package com.example.mannequins;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class CommandsTest extends RunningServer {
    @Test
    void eachCommandReachesItsResult() throws Exception {
        // The mannequins are saved in the world folder, apart from config/mannequins.json.
        Path file = dir.resolve("world/mannequins.json");
        server.line("/mannequin create bob Steve &aHi");
        server.line("/mannequin list");
        assertEquals("[chat] Created 'bob'.\n[chat] Mannequins: bob\n", output());
        assertTrue(Files.readString(file).contains("\"id\": \"bob\""));
        assertEquals(1, bodies("bob").size());
        // The stand's name holds the parsed line, so getString no longer shows the &a code.
        assertEquals("Hi", stands("bob").get(0).customName.getString());

        // The text gives lines a and b; add makes a, b, c; setting 0 gives x, b, c; removing 1
        // leaves x and c, which the list below shows.
        server.line("/mannequin text bob a\\nb");
        server.line("/mannequin text add bob c");
        server.line("/mannequin text set bob 0 x");
        server.line("/mannequin text remove bob 1");
        // Clears the confirmations, so the next assertion sees only the list.
        output();
        server.line("/mannequin text list bob");
        assertEquals("[chat] 0: x\n[chat] 1: c\n", output());

        // at moves the test player: move puts bob at x 5, and tp from 40 brings the player back to
        // 5.
        server.line("at 5 64 5");
        server.line("/mannequin move bob");
        assertEquals(5, bodies("bob").get(0).getX());
        server.line("at 40 64 40");
        server.line("/mannequin tp bob");
        assertEquals(5, server.player.getX());

        server.line("/mannequin command bob say hi");
        assertTrue(Files.readString(file).contains("\"command\": \"say hi\""));
        server.line("/mannequin skin bob Alex");
        // The skin name goes into the body's NBT, style alex gives the slim model and steve gives
        // wide.
        assertTrue(bodies("bob").get(0).nbt.contains("name:\"Alex\""));
        server.line("/mannequin style bob alex");
        assertTrue(bodies("bob").get(0).nbt.contains("model:\"slim\""));
        server.line("/mannequin style bob steve");
        assertTrue(bodies("bob").get(0).nbt.contains("model:\"wide\""));

        // Edits the saved text directly, so a changed stand name proves that reload reread the
        // save.
        Files.writeString(file, Files.readString(file).replace("x\\nc", "reloaded"));
        server.line("/mannequin reload");
        assertEquals("reloaded", stands("bob").get(0).customName.getString());

        server.line("/mannequin remove bob");
        // Removing bob takes its body and its stands out of the level.
        assertEquals(List.of(), server.player.level().entities);
        Files.writeString(file, "[{");
        server.line("/mannequin reload");
        // A malformed save makes reload set the file aside as mannequins.json.broken with its
        // content unchanged.
        assertEquals("[{", Files.readString(file.resolveSibling("mannequins.json.broken")));
    }

    @Test
    void unknownIdsTakenIdsAndMissingLinesAnswerWithAFailure() {
        server.line("/mannequin create bob Steve a");
        output();
        server.line("/mannequin create bob Steve");
        server.line("/mannequin skin zed Alex");
        // bob has one line, index 0, so index 1 fails.
        server.line("/mannequin text set bob 1 x");
        assertEquals("[chat] A mannequin named 'bob' already exists.\n[chat] No mannequin named 'zed'.\n"
                + "[chat] No mannequin 'bob' or no such line.\n", output());
    }
}
