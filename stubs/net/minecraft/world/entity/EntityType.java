package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.ArmorStand;

import java.util.function.Supplier;

/** Stand-in for Minecraft's EntityType: armor stands, and plain entities of any other type. */
public final class EntityType<T extends Entity> {
    public static final EntityType<ArmorStand> ARMOR_STAND = new EntityType<>(ArmorStand::new);

    private final Supplier<T> factory;

    private EntityType(Supplier<T> factory) {
        this.factory = factory;
    }

    public static EntityType<?> byString(String id) {
        // Any id yields a plain entity, while Minecraft returns an Optional that is empty for
        // unknown ids.
        return id.equals(ArmorStand.TYPE) ? ARMOR_STAND : new EntityType<>(() -> new Entity(id));
    }

    public T create(ServerLevel level, EntitySpawnReason reason) {
        return factory.get();
    }
}
