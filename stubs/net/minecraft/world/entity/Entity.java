package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for Minecraft's Entity: a type, a place, tags and a custom name. */
public class Entity {
    public final String type;
    public String nbt = ""; // as summoned
    public Component customName;
    public boolean customNameVisible;
    private final Set<String> tags = new LinkedHashSet<>();
    private ServerLevel level;
    private double x, y, z;
    private float yRot;
    private boolean removed;

    public Entity(String type) {
        this.type = type;
    }

    public int getId() {
        // Uses the hash code here, so ids may collide; Minecraft assigns increasing unique ids.
        return hashCode();
    }

    public ServerLevel level() {
        return level;
    }

    public void setLevel(ServerLevel level) {
        this.level = level;
    }

    public Set<String> entityTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        // There is no tag limit here; Minecraft refuses tags beyond 1024.
        return tags.add(tag);
    }

    public void discard() {
        removed = true;
        if (level != null) level.entities.remove(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }
}
