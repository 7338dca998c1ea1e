package net.fabricmc.loader.api;

import java.nio.file.Path;

/** Stand-in for the Fabric loader: the server stand-in sets the config folder. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path configDir;

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Null until setConfigDir is called; the real loader always has a config folder.
     */
    public Path getConfigDir() {
        return configDir;
    }

    public void setConfigDir(Path configDir) {
        this.configDir = configDir;
    }
}
