package net.minecraft.commands;

/** Stand-in for Minecraft's CommandBuildContext (the mod does not read it). */
public interface CommandBuildContext {
}
