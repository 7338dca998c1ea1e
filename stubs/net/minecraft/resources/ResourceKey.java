package net.minecraft.resources;

/** Stand-in for Minecraft's ResourceKey. */
public record ResourceKey<T>(Identifier identifier) {
    public static <T> ResourceKey<T> create(ResourceKey<?> registry, Identifier identifier) {
        // The registry is ignored, unlike Minecraft.
        return new ResourceKey<>(identifier);
    }
}
