package net.minecraft.world.entity;

/** Stand-in for Minecraft's EntitySpawnReason. */
public enum EntitySpawnReason {
    COMMAND, LOAD
}
