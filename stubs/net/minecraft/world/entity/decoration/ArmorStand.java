package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's ArmorStand; these flags change nothing here. */
public class ArmorStand extends Entity {
    public static final String TYPE = "minecraft:armor_stand";

    public ArmorStand() {
        super(TYPE);
    }

    public void setInvisible(boolean invisible) {
    }

    public void setNoGravity(boolean noGravity) {
    }

    public void setSilent(boolean silent) {
    }

    public void setInvulnerable(boolean invulnerable) {
    }
}
