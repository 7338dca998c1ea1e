package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** Stand-in for Minecraft's ChunkPos: 16 by 16 columns of blocks. */
public record ChunkPos(int x, int z) {
    public static ChunkPos containing(BlockPos pos) {
        return new ChunkPos(pos.x() >> 4, pos.z() >> 4);
    }
}
