package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's Player. */
public class Player extends Entity {
    public Player() {
        super("minecraft:player");
    }
}
