package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Stand-in for Minecraft's ServerLevel: its entities, and those of unloaded chunks kept aside. */
public class ServerLevel extends Level {
    public final List<Entity> entities = new ArrayList<>();
    public final Map<ChunkPos, List<Entity>> unloadedChunks = new HashMap<>();
    public long gameTime;
    private final ResourceKey<Level> dimension;

    public ServerLevel(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getGameTime() {
        return gameTime;
    }

    public boolean isLoaded(BlockPos pos) {
        // Any chunk not unloaded counts as loaded here, while Minecraft reports only chunks
        // actually loaded.
        return !unloadedChunks.containsKey(ChunkPos.containing(pos));
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        return entities.add(entity);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        // Tests the entity's position against the box, while Minecraft tests its bounding box.
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> box.contains(e.getX(), e.getY(), e.getZ()) && filter.test(e)).toList();
    }
}
