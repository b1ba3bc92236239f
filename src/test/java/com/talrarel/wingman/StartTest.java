/*
 * Starts the game host over a temporary game folder, then checks its start output and the config
 * it saved. Each host is closed by try-with-resources before the next one starts.
 */
package com.talrarel.wingman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.talrarel.wingman.config.WingmanConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: the host loads the mod from fabric.mod.json, which loads or creates wingman.json. */
class StartTest {
    /**
     * Gson JSON of a freshly built WingmanConfig, so each check compares every serialized field as
     * text.
     */
    private static final String DEFAULTS = new Gson().toJson(new WingmanConfig());

    @Test
    void startWritesDefaultConfigAndRegistersTheKeybind(@TempDir Path dir) throws Exception {
        try (GameHostProcess host = new GameHostProcess(dir)) {
            assertTrue(host.startOutput.contains("loaded wingman 1.0.3"), host.startOutput);
            assertTrue(host.startOutput.contains("keybind 73: Open Wingman settings [Wingman]"), host.startOutput);
            assertEquals(DEFAULTS, new Gson().toJson(host.savedConfig()));
        }
    }

    @Test
    void emptyOrMalformedConfigIsReplacedByDefaults(@TempDir Path dir) throws Exception {
        // Covers an empty file and JSON cut off after a key. Both runs share one folder, and each
        // run overwrites wingman.json before its host starts.
        for (String content : List.of("", "{\"networkHudSize\": ")) {
            Path config = dir.resolve("config/wingman.json");
            Files.createDirectories(config.getParent());
            Files.writeString(config, content);
            try (GameHostProcess host = new GameHostProcess(dir)) {
                assertEquals(DEFAULTS, new Gson().toJson(host.savedConfig()), "after " + content);
            }
        }
    }
}
