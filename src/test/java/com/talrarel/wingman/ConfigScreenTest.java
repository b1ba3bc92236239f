/*
 * Drives the config screen in a host process through key, click, type and screen commands,
 * checking the printed form and the wingman.json that Save writes. The relay URL points at a
 * closed port, so a save can trigger a reconnect without any relay running.
 */
package com.talrarel.wingman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrarel.wingman.config.WingmanConfig;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 9 and 10: the config screen, opened by key I in a world or from Mod Menu. */
class ConfigScreenTest {
    /** Nothing listens on port 1, so a save's reconnect fails at once on this machine. */
    private static final String CLOSED_URL = "ws://127.0.0.1:1/";

    @Test
    void keyIOpensTheScreenInAWorldAndSaveWritesTheSanitisedForm(@TempDir Path dir) throws Exception {
        // The config is written before the host starts, so the closed URL is already in place for
        // the first save.
        GameHostProcess.withConfig(dir, config -> config.networkServerUrl = CLOSED_URL);
        try (GameHostProcess host = new GameHostProcess(dir)) {
            // Key 73 before joining opens nothing; this key only opens the screen in a world.
            host.send("key 73");
            assertEquals("no screen\n", host.send("screen"));

            host.send("join Alex");
            host.send("key 73");
            String screen = host.send("screen");
            assertTrue(screen.startsWith("screen \"Wingman Settings\""), screen);
            assertTrue(screen.contains("[2] button \"HUD position: Top left\""), screen);

            // Click 2 cycles the position from Top left to Top right and click 3 cycles the size
            // to Small, while fields 5, 6 and 8 take watched names.
            host.send("click 2");
            host.send("click 3");
            host.send("type 5  Bob ");
            host.send("type 6 bob");
            host.send("type 8 Carl");
            screen = host.send("screen");
            assertTrue(screen.contains("[2] button \"HUD position: Top right\""), screen);
            assertTrue(screen.contains("[3] button \"HUD size: Small\""), screen);

            host.send("click 10");
            assertEquals("no screen\n", host.send("screen"));
            WingmanConfig saved = host.savedConfig();
            assertEquals("TOP_RIGHT", saved.networkHudPosition);
            assertEquals("SMALL", saved.networkHudSize);
            // The padded " Bob " is trimmed, and "bob" is dropped as the same name in a different
            // case.
            assertEquals(List.of("Bob", "Carl"), saved.networkWatchedPlayerIds);
            assertEquals(CLOSED_URL, saved.networkServerUrl);
        }
    }

    @Test
    void modMenuScreenKeepsTypingAcrossTabsAndReturnsToItsParent(@TempDir Path dir) throws Exception {
        try (GameHostProcess host = new GameHostProcess(dir)) {
            host.send("modmenu");
            host.send("type 5 Bob");
            // Click 1 opens the Network tab, where field 3 holds the relay URL; click 0 goes back,
            // and the name typed first is still there.
            host.send("click 1");
            host.send("type 3 " + CLOSED_URL);
            host.send("click 0");
            assertTrue(host.send("screen").contains("[5] field \"Watched player 1\": \"Bob\""));

            // Close drops the form.
            host.send("click 11");
            assertTrue(host.send("screen").startsWith("screen \"Mods\""));
            assertEquals(List.of(), host.savedConfig().networkWatchedPlayerIds);

            host.send("modmenu");
            host.send("click 1");
            host.send("type 3 " + CLOSED_URL);
            // A window resize before Save keeps the typed URL.
            host.send("resize 320 240");
            // On the Network tab, click 4 saves; it returns to the Mods screen and writes the
            // typed URL.
            host.send("click 4");
            assertTrue(host.send("screen").startsWith("screen \"Mods\""));
            assertEquals(CLOSED_URL, host.savedConfig().networkServerUrl);
        }
    }
}
