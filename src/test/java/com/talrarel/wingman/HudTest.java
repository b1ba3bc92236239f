/*
 * Renders the overlay in a host process with relaying off and checks the printed fill, text and
 * skin calls by exact pixel position and colour. The tests cover the slot list, the local player's
 * slot, an offline teammate, the bottom-right anchor with the big size, and an empty watch list.
 */
package com.talrarel.wingman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 6: the team health overlay, rendered by the host's `hud` command without a relay. */
class HudTest {
    @Test
    void drawsASlotPerWatchedNameAndTheLocalPlayerFromItsOwnHealth(@TempDir Path dir) throws Exception {
        GameHostProcess.withConfig(dir, config -> {
            config.networkAutoConnect = false;
            // The blank entry yields no slot, and the lower-case "alex" still matches the local
            // player, drawn under the name Alex as joined.
            config.networkWatchedPlayerIds = List.of("alex", " ", "Bob");
        });
        try (GameHostProcess host = new GameHostProcess(dir)) {
            host.send("join Alex");
            host.send("health 14 20");
            String hud = host.send("hud");

            // Two slots: NORMAL size at the top-left anchor, 47 + 2 px apart.
            assertEquals(2, hud.lines().filter(line -> line.endsWith("#D0000000")).count(), hud);
            // Alex: 14 of 20 is 70 %, 20 of the bar's 28 px, green, with the player's own skin.
            assertTrue(hud.contains("skin minecraft:textures/entity/player/wide/steve.png 18,56 26x26"), hud);
            assertTrue(hud.contains("fill 17,85 37,90 #FF3DE46D"), hud);
            assertTrue(hud.contains("text \"Alex\" 23,92 scale 0.68 #FFEDEDED"), hud);
            // Bob: no remote state, so offline, an empty bar and the X.
            assertTrue(hud.contains("text \"Bob\" 25,141 scale 0.68 #FFB8C0C8"), hud);
            assertTrue(hud.contains("text \"X\" 36,107 scale 1.00 #FFFF4A4A"), hud);

            // F1 hides the overlay, so the same hud command then prints nothing.
            host.send("f1");
            assertEquals("", host.send("hud"));
        }
    }

    @Test
    void bottomRightAnchorAndBigSizeEndTheSlotsAtTheCorner(@TempDir Path dir) throws Exception {
        GameHostProcess.withConfig(dir, config -> {
            config.networkAutoConnect = false;
            config.networkHudPosition = "bottom_right";
            config.networkHudSize = "BIG";
            config.networkWatchedPlayerIds = List.of("Alex");
        });
        try (GameHostProcess host = new GameHostProcess(dir)) {
            host.send("join Alex");
            String hud = host.send("hud");
            // 640 - 18 - 32 = 590 and 360 - 18 - 56 = 286; full health fills the 34 px bar.
            assertTrue(hud.contains("fill 589,285 623,319 #D0000000"), hud);
            // The bar sits 2 px below the background's bottom edge at 319, running from 321 to
            // 327.
            assertTrue(hud.contains("fill 589,321 623,327 #FF3DE46D"), hud);
        }
    }

    @Test
    void drawsNothingWithoutWatchedNames(@TempDir Path dir) throws Exception {
        GameHostProcess.withConfig(dir, config -> config.networkAutoConnect = false);
        try (GameHostProcess host = new GameHostProcess(dir)) {
            // Even in a world, an empty watch list means not a single draw call.
            host.send("join Alex");
            assertEquals("", host.send("hud"));
        }
    }
}
