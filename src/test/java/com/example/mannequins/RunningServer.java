package com.example.mannequins;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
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

    @BeforeEach
    void start() throws Exception {
        server = Main.start(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    void restart() throws Exception {
        server.stop();
        start();
    }

    /** What the server printed since the last call. */
    String output() {
        String printed = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return printed;
    }

    List<Entity> bodies(String id) {
        return server.player.level().entities.stream()
                .filter(e -> !(e instanceof ArmorStand) && e.entityTags().contains("mannequin_id_" + id)).toList();
    }

    List<ArmorStand> stands(String id) {
        return server.player.level().entities.stream().filter(e -> e instanceof ArmorStand)
                .map(ArmorStand.class::cast).filter(e -> e.entityTags().contains("mannequin_id_" + id)).toList();
    }
}
