/*
 * Gives each integration test a server started by Main in a new temporary folder, with everything
 * it prints captured in one buffer. Subclasses drive it with server.line, read and clear the
 * captured text with output, and find a mannequin's entities by its mannequin_id_ tag.
 */
package com.example.mannequins;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Runs the server stand-in with the mod in a fresh folder for each test. */
abstract class RunningServer {
    @TempDir
    Path dir;
    Main server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    static {
        // Set once before any test, so skin lookups go to the local machine instead of the public
        // service.
        System.setProperty("mannequins.profileService", "http://127.0.0.1:9");
    }

    @BeforeEach
    void start() throws Exception {
        // JUnit's TempDir gives each test its own folder.
        server = Main.start(dir, new PrintStream(out, true));
    }

    /**
     * Starts again on the same folder, so saved mannequins and config carry over; the output
     * buffer is kept too.
     */
    void restart() throws Exception {
        server.stop();
        start();
    }

    /** What the server printed since the last call. */
    String output() {
        // Example: after one created mannequin this gives "[chat] Created 'bob'.\n", and the next
        // call gives only what was printed after that.
        String printed = out.toString();
        out.reset();
        return printed;
    }

    List<Entity> bodies(String id) {
        return tagged(id, false);
    }

    List<Entity> stands(String id) {
        return tagged(id, true);
    }

    private List<Entity> tagged(String id, boolean stands) {
        // Bodies are the tagged entities that are not ArmorStands, and stands are the tagged
        // ArmorStands, one for each text line in these tests.
        return server.player.level().entities.stream()
                .filter(e -> e instanceof ArmorStand == stands && e.entityTags().contains("mannequin_id_" + id)).toList();
    }
}
