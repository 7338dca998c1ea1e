package com.example.mannequins;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.decoration.ArmorStand;

/**
 * Persisted data for a single mannequin in mannequins.json.
 *
 * <p>Id, skin, position, command, text and style survive between restarts.
 * Everything else (the spawned entities, the resolved skin profile) is rebuilt
 * at runtime by MannequinManager.
 */
public class Mannequin {
    public String id;
    public String skinName;
    public String dimension;
    public double x, y, z;
    public float yaw;
    public String command;
    public String text;
    /** Skin body style: "auto" | "steve" | "alex". */
    public String style = "auto";

    // --- runtime-only (never serialized) ---
    public transient GameProfile profile;

    // --- runtime-only: live entity references ---
    /** Has a full entity body been spawned? */
    public transient boolean spawnedEntities = false;
    /** When true, (re)summon the body with fresh NBT (rebuild/reload). */
    public transient boolean needsRebuild = false;
    /** One ArmorStand (name-tag) per text line, top-to-bottom (runtime). */
    public transient List<ArmorStand> textStands;

    /**
     * Created lazily because Gson leaves transient fields null on load, so callers always get a
     * usable list.
     */
    public List<ArmorStand> textStands() {
        if (textStands == null) textStands = new ArrayList<>();
        return textStands;
    }

    /**
     * A stored style that is null or blank counts as "auto". Other values pass through unchanged
     * and are interpreted by the code that reads them.
     */
    public String style() {
        return style == null || style.isBlank() ? "auto" : style;
    }

    /**
     * Gson fills the fields after construction. The initializer of style is kept only through this
     * constructor.
     */
    public Mannequin() {
        // no-arg constructor required by Gson
    }

    /**
     * Style keeps its "auto" default. Runtime fields start empty and are filled by the manager.
     */
    public Mannequin(String id, String skinName, String dimension,
                     double x, double y, double z, float yaw, String command, String text) {
        this.id = id;
        this.skinName = skinName;
        this.dimension = dimension;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.command = command;
        this.text = text;
    }
}
