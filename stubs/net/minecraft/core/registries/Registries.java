package net.minecraft.core.registries;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's Registries. */
public final class Registries {
    public static final ResourceKey<Void> DIMENSION = new ResourceKey<>(Identifier.parse("dimension"));
}
