package net.minecraft.resources;

/** Stand-in for Minecraft's Identifier (namespace:path). */
public record Identifier(String id) {
    public static Identifier parse(String id) {
        // Accepts anything; Minecraft validates characters.
        return new Identifier(id.contains(":") ? id : "minecraft:" + id);
    }

    @Override
    public String toString() {
        return id;
    }
}
