/*
 * Keeps at most one live relay WebSocket session. onWorldJoin, forceReconnect and the tick's retry
 * call connect, which marks CONNECTING and builds the socket off-thread. The Session listener then
 * registers on open, and handle carries the replies from registered through auth_ok into the
 * shared WingmanNetworkState. Every failure, whether from the connect future, the socket or a
 * relay error message, ends in endSession, which leaves CONNECTION_ERROR for the tick to retry.
 */
package com.talrarel.wingman.network;

import com.google.gson.JsonObject;
import com.talrarel.wingman.config.WingmanConfig;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;

import net.minecraft.class_310;

/**
 * The relay session, on the JDK's WebSocket client. Each connection is a Session; replies arrive on
 * the socket's threads and only touch WingmanNetworkState and WingmanIconCache, which are
 * thread-safe. Callbacks from a session that has since been closed or replaced are ignored.
 */
public final class WingmanNetworkClient {
    private static final long RECONNECT_DELAY_MS = 5_000L;
    private static final long PING_INTERVAL_MS = 5_000L;
    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(5);

    private final WingmanNetworkState state;
    private final HttpClient httpClient = HttpClient.newBuilder().connectTimeout(CONNECT_TIMEOUT).build();
    /**
     * The field is volatile because socket callbacks and send read it without the monitor. Every
     * write happens under the monitor.
     */
    private volatile Session session;
    /**
     * Touched only from synchronized methods; connect sets it to zero so a new session pings on
     * its first live tick.
     */
    private long lastPingAtMs;

    public WingmanNetworkClient(WingmanNetworkState state) {
        this.state = state;
    }

    public WingmanNetworkState getState() {
        return state;
    }

    /**
     * Starts a fresh session. Only networking plus auto-connect opens a connection.
     */
    public synchronized void onWorldJoin(class_310 client, WingmanConfig config) {
        closeSession();
        if (config.networkEnabled && config.networkAutoConnect) {
            connect(client, config);
        }
    }

    public synchronized void onWorldDisconnect() {
        closeSession();
    }

    /**
     * Called every client tick in a world: a failed or closed session is retried once
     * RECONNECT_DELAY_MS has passed since the last attempt, and a live one is pinged every
     * PING_INTERVAL_MS.
     */
    public synchronized void tick(class_310 client, WingmanConfig config) {
        long now = System.currentTimeMillis();
        WingmanConnectionState current = state.getConnectionState();
        // Only a session that is gone is retried, and only with auto-connect on. Example: after an
        // attempt at 20_000 ms, ticks up to 24_999 ms wait and the tick at 25_000 ms connects.
        if (current == WingmanConnectionState.DISCONNECTED || current == WingmanConnectionState.CONNECTION_ERROR) {
            if (config.networkEnabled && config.networkAutoConnect
                    && now - state.getLastConnectAttemptAtMs() >= RECONNECT_DELAY_MS) {
                connect(client, config);
            }
        } else if (current != WingmanConnectionState.CONNECTING && now - lastPingAtMs >= PING_INTERVAL_MS) {
            lastPingAtMs = now;
            send(WingmanNetworkProtocol.buildPingPayload(now));
        }
    }

    /**
     * Closes the session and connects again at once, when in a world with networking on.
     */
    public synchronized void forceReconnect(WingmanConfig config) {
        closeSession();
        class_310 client = class_310.method_1551();
        // Unlike onWorldJoin, auto-connect is not needed here; without a client or its field_1724
        // the session simply stays closed.
        if (client != null && client.field_1724 != null && config.networkEnabled) {
            connect(client, config);
        }
    }

    /**
     * Asks again for the icons of the watched names, when the viewer is authenticated.
     */
    public void refreshViewerSession(WingmanConfig config) {
        if (state.isViewerAuthenticated()) {
            send(WingmanNetworkProtocol.buildRequestIconsPayload(config.networkWatchedPlayerIds));
        }
    }

    /**
     * Queues a message on the open socket. Returns false when there is none.
     */
    public boolean send(String payload) {
        // The volatile field is read once, so another thread closing the session between the check
        // and the call cannot cause a null dereference.
        Session current = session;
        return current != null && current.send(payload);
    }

    private void connect(class_310 client, WingmanConfig config) {
        lastPingAtMs = 0L;
        // The attempt time is stamped first, so the tick's retry delay counts from here even if
        // this attempt fails at once.
        state.setLastConnectAttemptAtMs(System.currentTimeMillis());
        state.setLastError("");
        state.setConnectionState(WingmanConnectionState.CONNECTING);
        Session next = new Session(client, config);
        // The Session is made current before its socket exists, so its callbacks pass the session
        // == this checks; a later connect or close replaces it and turns them into no-ops.
        session = next;
        String url = config.networkServerUrl == null ? "" : config.networkServerUrl.trim();
        // The URL is checked off this thread too, so a bad one fails after onWorldJoin returns and
        // the tick announces it like any other failure.
        CompletableFuture.supplyAsync(() -> toUri(url))
                .thenCompose(uri -> httpClient.newWebSocketBuilder().connectTimeout(CONNECT_TIMEOUT).buildAsync(uri, next))
                .whenComplete((socket, error) -> {
                    if (error != null) {
                        // Any failure in the chain, from toUri's IllegalArgumentException to a
                        // refused connection, arrives here wrapped. reason unwraps it, and
                        // endSession records it only if this session is still current.
                        endSession(next, reason(error));
                    }
                });
    }

    /**
     * Closes the current session's socket, if any, and resets the shared state.
     */
    private void closeSession() {
        Session current = session;
        // The field is cleared before close, so the closed session's own onClose or onError finds
        // session != ended and changes nothing.
        session = null;
        if (current != null) {
            current.close();
        }
        state.resetSession();
    }

    /**
     * Ends the session if it is still the current one. A non-null reason gives CONNECTION_ERROR.
     */
    private synchronized void endSession(Session ended, String errorReason) {
        // Socket threads call this, hence the lock; a callback from a replaced session returns
        // here without touching the newer session's state.
        if (session != ended) {
            return;
        }
        closeSession();
        // The error is written after closeSession's reset, so nothing there can overwrite it; a
        // null reason, as from onClose, leaves only the reset.
        if (errorReason != null) {
            state.setLastError(errorReason);
            state.setConnectionState(WingmanConnectionState.CONNECTION_ERROR);
        }
    }

    private void handle(Session from, String text) {
        JsonObject message = WingmanNetworkProtocol.parseObject(text);
        // Unknown types fall through to the empty default, and anything that throws while being
        // handled is dropped by onText.
        switch (WingmanNetworkProtocol.getType(message)) {
            case "registered" -> {
                state.setRegistered(true);
                state.setPublishing(from.config.networkPublishHealth);
                state.setConnectionState(WingmanConnectionState.CONNECTED_PUBLIC);
                // A missing token gives an empty string, which is still sent in the viewer auth
                // request; CONNECTED_PUBLIC is set and then replaced by AUTHENTICATING_VIEW within
                // this one message.
                String token = message.has("token") ? message.get("token").getAsString() : "";
                state.setConnectionState(WingmanConnectionState.AUTHENTICATING_VIEW);
                from.send(WingmanNetworkProtocol.buildViewerAuthPayload(token));
            }
            case "auth_ok" -> {
                List<String> groups = new ArrayList<>();
                WingmanNetworkProtocol.readGroups(message).forEach(group -> groups.add(group.getAsString()));
                state.setViewerAuthenticated(true);
                state.setMasterViewer(WingmanNetworkProtocol.readMaster(message));
                state.replaceAvailableGroups(groups);
                state.setSelectedGroup(WingmanNetworkProtocol.readSelectedGroup(message));
                state.setConnectionState(WingmanConnectionState.AUTHENTICATED_VIEWER);
                from.send(WingmanNetworkProtocol.buildRequestIconsPayload(from.config.networkWatchedPlayerIds));
                // Example: groups [a, b] with a blank selection send a select request for a; with
                // no groups, nothing is chosen.
                if (state.getSelectedGroup().isBlank() && !groups.isEmpty()) {
                    from.send(WingmanNetworkProtocol.buildSelectGroupPayload(groups.get(0)));
                }
            }
            case "group" -> {
                state.setSelectedGroup(WingmanNetworkProtocol.readSelectedGroup(message));
                state.replaceRemotePlayers(WingmanNetworkProtocol.readRemotePlayers(message));
            }
            case "presence" -> WingmanNetworkProtocol.applyRemotePresence(message, state);
            case "health" -> WingmanNetworkProtocol.applyRemoteHealth(message, state);
            case "icon" -> WingmanIconCache.getInstance().putPng(
                    WingmanNetworkProtocol.readIconId(message), WingmanNetworkProtocol.readIconPngBytes(message));
            case "pong" -> {
                long sentAtMs = WingmanNetworkProtocol.readTimestamp(message, "t");
                // Only a non-negative echoed timestamp is used, and the difference is clamped at 0
                // so a clock step backwards cannot give a negative latency.
                if (sentAtMs >= 0) {
                    state.setLastLatencyMs(Math.max(0L, System.currentTimeMillis() - sentAtMs));
                }
            }
            // A relay error message ends the session with the relay's reason, leaving
            // CONNECTION_ERROR for the tick to retry after RECONNECT_DELAY_MS.
            case "error" -> endSession(from, WingmanNetworkProtocol.readReason(message));
            default -> {
            }
        }
    }

    /**
     * Only ws:// and wss:// URLs with a host are accepted.
     */
    private static URI toUri(String url) {
        if (url.isEmpty()) {
            throw new IllegalArgumentException("no relay URL is set");
        }
        try {
            URI uri = new URI(url);
            if (("ws".equalsIgnoreCase(uri.getScheme()) || "wss".equalsIgnoreCase(uri.getScheme())) && uri.getHost() != null) {
                return uri;
            }
        } catch (URISyntaxException ignored) {
            // Reported below like any other malformed URL.
        }
        throw new IllegalArgumentException("malformed relay URL: " + url);
    }

    private static String reason(Throwable error) {
        Throwable cause = error;
        // supplyAsync and thenCompose wrap failures in CompletionException, so the loop digs down
        // to the first other cause; for example, a blank URL reports "no relay URL is set".
        while (cause instanceof CompletionException && cause.getCause() != null) {
            cause = cause.getCause();
        }
        // A cause with no message is named by its simple class name, for example ConnectException.
        return cause.getMessage() != null ? cause.getMessage() : cause.getClass().getSimpleName();
    }

    /**
     * One connection. Sends are chained so only one is outstanding on the socket at a time.
     */
    private final class Session implements WebSocket.Listener {
        private final class_310 client;
        private final WingmanConfig config;
        /**
         * Text frames can arrive in parts, which are joined here until the last one. Only onText
         * uses this buffer, and it is called one message at a time because each call requests just
         * one more.
         */
        private final StringBuilder partialText = new StringBuilder();
        private WebSocket socket;
        private CompletableFuture<?> sendQueue = CompletableFuture.completedFuture(null);

        private Session(class_310 client, WingmanConfig config) {
            this.client = client;
            this.config = config;
        }

        @Override
        public void onOpen(WebSocket webSocket) {
            synchronized (this) {
                socket = webSocket;
            }
            // A session replaced while still connecting was closed while its socket was null, so
            // close() did nothing then; it is closed here instead.
            if (session != this) {
                close();
                return;
            }
            // Asks for the first message; onText asks for each next one, so messages are delivered
            // one at a time.
            webSocket.request(1);
            send(WingmanNetworkProtocol.buildRegisterPayload(client));
        }

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            partialText.append(data);
            if (last) {
                String text = partialText.toString();
                partialText.setLength(0);
                if (session == this) {
                    try {
                        handle(this, text);
                    } catch (RuntimeException ignored) {
                        // A message the client cannot read is dropped.
                    }
                }
            }
            // Returning null lets the WebSocket reuse data at once, which is fine because it has
            // already been copied into partialText.
            webSocket.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
            // A close from either side ends the session without an error reason, so
            // CONNECTION_ERROR is not set.
            endSession(this, null);
            return null;
        }

        @Override
        public void onError(WebSocket webSocket, Throwable error) {
            endSession(this, reason(error));
        }

        private synchronized boolean send(String payload) {
            if (socket == null || socket.isOutputClosed()) {
                return false;
            }
            WebSocket target = socket;
            // The previous send's failure is swallowed so one failed send does not block all later
            // ones; the JDK WebSocket allows only one sendText outstanding at a time.
            sendQueue = sendQueue.handle((ignored, error) -> null).thenCompose(ignored -> target.sendText(payload, true));
            return true;
        }

        private synchronized void close() {
            if (socket == null) {
                return;
            }
            WebSocket target = socket;
            // The close frame waits behind the queued sends, and abort runs whether it succeeds or
            // fails, so the socket is always released.
            sendQueue = sendQueue.handle((ignored, error) -> null)
                    .thenCompose(ignored -> target.sendClose(WebSocket.NORMAL_CLOSURE, ""))
                    .whenComplete((ignored, error) -> target.abort());
        }
    }
}
