package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import java.util.UUID;

/** Stand-in for Minecraft's ServerPlayer: chat it receives is printed by the server. */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final String name;

    public ServerPlayer(MinecraftServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public UUID getUUID() {
        // Derived from the name here; Minecraft uses the profile's UUID.
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public String getScoreboardName() {
        return name;
    }

    public void sendSystemMessage(Component message) {
        server.out.println("[chat] " + message.getString());
    }
}
