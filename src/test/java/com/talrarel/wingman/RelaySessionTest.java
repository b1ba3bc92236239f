/*
 * Runs the relay server from the tests' relay package on a loopback port chosen once per test,
 * with a temporary icon folder holding a blank 16x16 Bob.png, and puts each player in a separate
 * host process. Relay traffic is asynchronous, so each check repeats tick with hud or screen
 * through sendUntil until the expected line shows up. The tests cover shared health and icons,
 * clearing the icon cache, latency and reconnect, leaving, losing the relay, bad URLs and a relay
 * error.
 */
package com.talrarel.wingman;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import javax.imageio.ImageIO;

import org.java_websocket.WebSocket;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import relay.RelayServer;

/** Jobs 2 to 8 and 11: players in host processes against the relay stand-in on a free loopback port. */
class RelaySessionTest {
    /**
     * The brackets are escaped because every expected string is passed to sendUntil as a regular
     * expression.
     */
    private static final String CONNECTED = "\\[chat\\] Wingman: connected to the relay";

    @TempDir
    Path dir;
    private Path icons;
    private int port;
    private RelayServer relay;

    @BeforeEach
    void startRelay() throws Exception {
        icons = Files.createDirectories(dir.resolve("icons"));
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", icons.resolve("Bob.png").toFile());
        // The port is picked once and reused whenever a test restarts the relay, so the URL in the
        // players' configs stays correct.
        port = freePort();
        startRelay(UnaryOperator.identity());
    }

    @AfterEach
    void stopRelay() throws InterruptedException {
        // Stops whichever relay is current, including one that a test restarted.
        relay.stop(1000);
    }

    @Test
    void teammatesSeeEachOthersHealthAndIcons() throws Exception {
        // Each player watches the other, so each overlay has a slot for its teammate.
        try (GameHostProcess alex = joined("Alex", "Bob"); GameHostProcess bob = joined("Bob", "Alex")) {
            bob.send("health 14 20");
            // The ticks give Bob's publisher the chance to notice the changed health and send it.
            bob.send("tick 2");
            // Bob's icon from the icon folder, and 70 % of the 28 px bar in green.
            alex.sendUntil("texture wingman:icons/bob 18,56 26x26 registered[\\s\\S]*fill 17,85 37,90 #FF3DE46D", "tick 2", "hud");
            alex.send("key 73");
            String screen = alex.send("screen");
            assertTrue(screen.contains("Status: Online") && screen.contains("Connected members: 2"), screen);
        }
    }

    @Test
    void clearIconCacheOnSaveDropsTheTextures() throws Exception {
        try (GameHostProcess alex = joined("Alex", "Bob")) {
            alex.sendUntil("texture wingman:icons/bob 18,56 26x26 registered", "tick 2", "hud");
            // With the icon file gone, the slot after the save can only show the default skin if
            // the old texture was dropped.
            Files.delete(icons.resolve("Bob.png"));
            alex.send("key 73");
            alex.send("click 4");
            alex.send("click 10");
            String hud = alex.sendUntil("skin minecraft:textures/entity/player/wide/steve.png 18,56", "tick 2", "hud");
            assertFalse(hud.contains("texture wingman:icons/bob"), hud);
        }
    }

    @Test
    void footerShowsLatencyAndReconnectStartsANewSession() throws Exception {
        try (GameHostProcess alex = joined("Alex")) {
            alex.send("key 73");
            alex.sendUntil("Latency: \\d+ms", "tick 1", "screen");
            alex.send("click 1");
            // Click 1 opens the Network tab and click 2 reconnects at once.
            alex.send("click 2");
            // The old session's latency is gone, and the screen stays open on the Network tab.
            String screen = alex.send("screen");
            assertTrue(screen.contains("Latency: --") && screen.contains("field \"Relay URL\""), screen);
            alex.sendUntil("Status: Online[\\s\\S]*Latency: \\d+ms", "tick 1", "screen");
        }
    }

    @Test
    void leavingResetsTheSessionAndTheOthersSeeThePlayerOffline() throws Exception {
        try (GameHostProcess alex = joined("Alex", "Bob"); GameHostProcess bob = joined("Bob", "Alex")) {
            bob.sendUntil("text \"Alex\" 23,92 scale 0.68 #FFEDEDED", "tick 2", "hud");
            alex.send("leave");
            // The X at 36,58 is the offline mark in Bob's only slot, the one for Alex.
            bob.sendUntil("text \"X\" 36,58", "tick 2", "hud");
            // Mod Menu opens the settings outside a world, so the status can still be read after
            // leaving.
            alex.send("modmenu");
            String screen = alex.send("screen");
            assertTrue(screen.contains("Status: Offline") && screen.contains("Latency: --")
                    && screen.contains("Connected members: 0"), screen);
        }
    }

    @Test
    void lostRelayIsAnnouncedAndTheClientReconnectsOnItsOwn() throws Exception {
        try (GameHostProcess alex = joined("Alex")) {
            relay.stop(1000);
            // Either chat line is accepted, because the socket may end through a close or through
            // an error.
            alex.sendUntil("\\[chat\\] Wingman: (disconnected from the relay|relay error)", "tick 5");
            startRelay(UnaryOperator.identity());
            // The restarted relay listens on the same port, and after the reconnect delay the
            // client connects without help.
            alex.sendUntil(CONNECTED, "tick 10");
        }
    }

    @Test
    void unreachableBlankAndMalformedUrlsGiveTheErrorChatLine() throws Exception {
        // Nothing listens on a port freed just before, so the connect fails with a
        // ConnectException.
        try (GameHostProcess alex = player("Alex", "ws://127.0.0.1:" + freePort() + "/")) {
            alex.send("join Alex");
            alex.sendUntil("\\[chat\\] Wingman: relay error: ConnectException", "tick 5");
            // Each URL is typed into the Network tab's field 3 and saved with click 4, and the
            // announced reason must match what toUri throws.
            for (String[] urlAndReason : List.of(new String[] {"", "no relay URL is set"},
                    new String[] {"not a url", "malformed relay URL: not a url"})) {
                alex.send("key 73");
                alex.send("click 1");
                alex.send("type 3 " + urlAndReason[0]);
                alex.send("click 4");
                alex.sendUntil("\\[chat\\] Wingman: relay error: " + urlAndReason[1], "tick 5");
            }
        }
    }

    @Test
    void relayErrorForAWrongTokenEndsTheSessionWithItsReason() throws Exception {
        relay.stop(1000);
        // Every token in a client message gets a prefix, and the test expects the relay to answer
        // with "bad token".
        startRelay(text -> text.replace("\"token\":\"", "\"token\":\"forged-"));
        try (GameHostProcess alex = player("Alex", "ws://127.0.0.1:" + port + "/")) {
            alex.send("join Alex");
            alex.sendUntil("\\[chat\\] Wingman: relay error: bad token", "tick 5");
            alex.send("key 73");
            assertTrue(alex.send("screen").contains("Status: Offline"));
        }
    }

    /** The relay stand-in, with each client message passed through rewrite first. */
    private void startRelay(UnaryOperator<String> rewrite) throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        // onStart releases the latch once the server listens, and startRelay fails if that takes
        // longer than 10 s.
        relay = new RelayServer(port, icons, List.of()) {
            @Override
            public void onStart() {
                started.countDown();
            }

            @Override
            public void onMessage(WebSocket conn, String text) {
                super.onMessage(conn, rewrite.apply(text));
            }
        };
        relay.start();
        assertTrue(started.await(10, TimeUnit.SECONDS));
    }

    private GameHostProcess player(String name, String url, String... watched) throws IOException {
        // Each player's game folder is named after the player, so their configs and saves never
        // mix.
        return new GameHostProcess(GameHostProcess.withConfig(dir.resolve(name), config -> {
            config.networkServerUrl = url;
            config.networkWatchedPlayerIds = List.of(watched);
        }));
    }

    private GameHostProcess joined(String name, String... watched) throws IOException {
        GameHostProcess host = player(name, "ws://127.0.0.1:" + port + "/", watched);
        host.send("join " + name);
        // Returns only after the connected chat line appears, so each test starts from a live
        // session.
        host.sendUntil(CONNECTED, "tick 5");
        return host;
    }

    private static int freePort() throws IOException {
        // Port 0 lets the system pick a free port, and the socket is closed at once so the relay
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }
}
