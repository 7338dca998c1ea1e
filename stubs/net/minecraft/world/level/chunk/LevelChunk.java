package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

/** Stand-in for Minecraft's LevelChunk. */
public record LevelChunk(ChunkPos pos) {
    public ChunkPos getPos() {
        return pos;
    }
}
