package net.minecraft.world.phys;

/** Stand-in for Minecraft's EntityHitResult (the mod does not read it). */
public class EntityHitResult {
}
