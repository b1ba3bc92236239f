/*
 * Connects the mod to the client. At start-up it loads the config, creates one network state
 * shared by a network client and the HUD, creates a health publisher, registers the overlay and
 * keybinds, and hooks the join, disconnect and end-of-tick events. On every tick while field_1724
 * and field_1687 are present, it runs the network client, then the publisher, then compares the
 * connection state and error against the last seen values and may post a throttled chat notice.
 * The static entry points reach the single instance only after onInitializeClient has run, and do
 * nothing or return null before that.
 */
package com.talrarel.wingman;

import com.talrarel.wingman.config.WingmanConfig;
import com.talrarel.wingman.config.WingmanConfigIO;
import com.talrarel.wingman.hud.TeamHealthOverlayRenderer;
import com.talrarel.wingman.input.Keybinds;
import com.talrarel.wingman.network.WingmanConnectionState;
import com.talrarel.wingman.network.WingmanHealthPublisher;
import com.talrarel.wingman.network.WingmanNetworkClient;
import com.talrarel.wingman.network.WingmanNetworkState;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class WingmanClient implements ClientModInitializer {
    public static final String MOD_ID = "wingman";
    /**
     * Minimum gap before the same "connected" status is announced again; chat() also uses it as
     * the repeat window for identical text.
     */
    private static final long STATUS_CHAT_REPEAT_COOLDOWN_MS = 30_000L;
    /**
     * Longer repeat window for error and disconnected announcements, which tend to recur while the
     * connection keeps failing.
     */
    private static final long STATUS_CHAT_ERROR_COOLDOWN_MS = 60_000L;

    /**
     * Public and mutable so the overlay renderer reads the same object; it is reloaded from disk
     * wherever it is found null.
     */
    public static WingmanConfig CONFIG;

    private static WingmanClient INSTANCE;

    private WingmanNetworkState networkState;
    private WingmanNetworkClient networkClient;
    private WingmanHealthPublisher healthPublisher;
    /**
     * Baseline for change detection in maybeNotifyNetworkStatus; a chat notice is considered only
     * when the state or the error differs from these.
     */
    private WingmanConnectionState lastConnectionState = WingmanConnectionState.DISCONNECTED;
    private String lastNetworkError = "";

    /**
     * Two separate throttles: these two fields suppress identical rendered text in chat(), and the
     * status pair below suppresses repeats of the same status key.
     */
    private long lastChatMs = 0;
    private String lastChatMsg = "";
    private long lastStatusChatMs = 0;
    private String lastStatusChatKey = "";

    @Override
    public void onInitializeClient() {
        // Set first so getNetworkState, onConfigSaved and requestNetworkReconnect work once any
        // later hook fires.
        INSTANCE = this;
        CONFIG = WingmanConfigIO.loadOrCreate();
        this.networkState = new WingmanNetworkState();
        this.networkClient = new WingmanNetworkClient(networkState);
        this.healthPublisher = new WingmanHealthPublisher();

        HudElementRegistry.addLast(
                class_2960.method_60655(MOD_ID, "team_health_overlay"),
                TeamHealthOverlayRenderer::render
        );
        Keybinds.register();

        // After joining, the baseline is resynced to whatever state onWorldJoin produced, so the
        // next tick does not announce that state as a change.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            if (CONFIG == null) CONFIG = WingmanConfigIO.loadOrCreate();
            healthPublisher.reset();
            networkClient.onWorldJoin(client, CONFIG);
            lastConnectionState = networkState.getConnectionState();
            lastNetworkError = networkState.getLastError();
        });

        // Resetting the baseline to DISCONNECTED with an empty error means the disconnect itself
        // is never announced, and the next join compares from a clean start.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            healthPublisher.reset();
            networkClient.onWorldDisconnect();
            lastConnectionState = WingmanConnectionState.DISCONNECTED;
            lastNetworkError = "";
        });

        ClientTickEvents.END_CLIENT_TICK.register(this::onEndClientTick);
    }

    public static WingmanNetworkState getNetworkState() {
        return INSTANCE == null ? null : INSTANCE.networkState;
    }

    public static void onConfigSaved() {
        if (INSTANCE != null) {
            INSTANCE.handleConfigSaved();
        }
    }

    public static void requestNetworkReconnect() {
        if (INSTANCE != null && CONFIG != null) {
            INSTANCE.networkClient.forceReconnect(CONFIG);
        }
    }

    private void onEndClientTick(class_310 client) {
        // Network and publishing work runs only while both field_1724 and field_1687 are set, so
        // nothing is sent from menus or loading screens.
        if (client == null || client.field_1724 == null || client.field_1687 == null) return;

        if (CONFIG == null) CONFIG = WingmanConfigIO.loadOrCreate();
        // The network client ticks before the publisher so the publisher sees this tick's
        // connection.
        networkClient.tick(client, CONFIG);
        healthPublisher.tick(client, CONFIG, networkClient);
        maybeNotifyNetworkStatus();
    }

    private void handleConfigSaved() {
        if (CONFIG == null) return;
        class_310 client = class_310.method_1551();
        // A full reconnect happens only in a world with networking and auto-connect both on;
        // otherwise saved settings only refresh the viewer session.
        if (client != null && client.field_1724 != null && client.field_1687 != null && CONFIG.networkEnabled && CONFIG.networkAutoConnect) {
            networkClient.forceReconnect(CONFIG);
        } else {
            networkClient.refreshViewerSession(CONFIG);
        }
    }

    private void maybeNotifyNetworkStatus() {
        if (networkState == null) return;

        WingmanConnectionState currentState = networkState.getConnectionState();
        String currentError = networkState.getLastError();
        if (currentState == lastConnectionState && currentError.equals(lastNetworkError)) {
            return;
        }

        // The baseline moves even when the notice is then suppressed, so a throttled change is not
        // re-tested on every tick.
        lastConnectionState = currentState;
        lastNetworkError = currentError;
        if (!shouldNotifyNetworkStatus(currentState, currentError)) {
            return;
        }

        class_2561 message = switch (currentState) {
            case CONNECTING, AUTHENTICATING_VIEW -> class_2561.method_43471("message.wingman.network.connecting")
                    .method_27692(class_124.field_1054);
            case CONNECTED_PUBLIC, AUTHENTICATED_VIEWER -> class_2561.method_43471("message.wingman.network.connected")
                    .method_27692(class_124.field_1060);
            // Error notices include the error text and show "unknown" when it is blank.
            case CONNECTION_ERROR -> class_2561.method_43469(
                    "message.wingman.network.error",
                    class_2561.method_43470(currentError.isBlank() ? "unknown" : currentError).method_27692(class_124.field_1068)
            ).method_27692(class_124.field_1061);
            case DISCONNECTED -> class_2561.method_43471("message.wingman.network.disconnected")
                    .method_27692(class_124.field_1061);
        };
        chat(message);
    }

    private boolean shouldNotifyNetworkStatus(WingmanConnectionState state, String error) {
        long now = System.currentTimeMillis();
        String normalizedError = error == null || error.isBlank() ? "unknown" : error;
        // Transitional states map to a blank key and are never announced.
        String key = switch (state) {
            case CONNECTING, AUTHENTICATING_VIEW -> "";
            case CONNECTED_PUBLIC, AUTHENTICATED_VIEWER -> "connected";
            // The error text is part of the key, so "error:timeout" followed by "error:refused"
            // produces two notices even inside the cooldown.
            case CONNECTION_ERROR -> "error:" + normalizedError;
            case DISCONNECTED -> "disconnected";
        };
        if (key.isBlank()) {
            return false;
        }

        long cooldown = (state == WingmanConnectionState.CONNECTION_ERROR || state == WingmanConnectionState.DISCONNECTED)
                ? STATUS_CHAT_ERROR_COOLDOWN_MS
                : STATUS_CHAT_REPEAT_COOLDOWN_MS;
        // Only a repeat of the last announced key is throttled: disconnected at 0 s, connected at
        // 10 s and disconnected at 40 s gives three notices, because each key differs from the one
        // before it.
        if (key.equals(lastStatusChatKey) && now - lastStatusChatMs < cooldown) {
            return false;
        }

        lastStatusChatKey = key;
        lastStatusChatMs = now;
        return true;
    }

    private void chat(class_2561 msg) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || msg == null) return;

        long now = System.currentTimeMillis();
        String plain = msg.getString();
        // Second guard on the plain text, so an identical message within 30 s is dropped whatever
        // its kind.
        if (plain.equals(lastChatMsg) && now - lastChatMs < STATUS_CHAT_REPEAT_COOLDOWN_MS) return;

        lastChatMsg = plain;
        lastChatMs = now;
        client.field_1724.method_7353(msg, false);
    }
}
