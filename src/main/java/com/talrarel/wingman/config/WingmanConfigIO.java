/*
 * Reads and writes the config as pretty-printed UTF-8 JSON in the loader's config directory.
 * loadOrCreate always returns a config. A missing file, an empty file or any read or parse
 * exception yields defaults, which are written back to disk. save creates parent directories and
 * overwrites the file, and it drops IO errors silently, so callers never learn that a write
 * failed.
 */
package com.talrarel.wingman.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import net.fabricmc.loader.api.FabricLoader;

public final class WingmanConfigIO {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "wingman.json";

    private WingmanConfigIO() {}

    public static WingmanConfig loadOrCreate() {
        Path path = getPath();
        // A first run writes the defaults so the user has a file to edit.
        if (!Files.exists(path)) {
            WingmanConfig cfg = new WingmanConfig();
            save(cfg);
            return cfg;
        }
        try {
            String json = Files.readString(path, StandardCharsets.UTF_8);
            WingmanConfig cfg = GSON.fromJson(json, WingmanConfig.class);
            // Gson returns null for empty content, which is treated like a missing file.
            if (cfg == null) {
                cfg = new WingmanConfig();
                save(cfg);
            }
            return cfg;
        } catch (Exception ignored) {
            WingmanConfig cfg = new WingmanConfig();
            save(cfg);
            return cfg;
        }
    }

    public static void save(WingmanConfig cfg) {
        if (cfg == null) cfg = new WingmanConfig();
        try {
            Path path = getPath();
            Files.createDirectories(path.getParent());
            // TRUNCATE_EXISTING ensures that shorter JSON leaves no trailing bytes from the old
            // file.
            Files.writeString(
                    path,
                    GSON.toJson(cfg),
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.WRITE
            );
        } catch (IOException ignored) {
        }
    }

    private static Path getPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }
}
