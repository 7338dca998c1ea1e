package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's ServerGamePacketListenerImpl: the player's connection. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }
}
