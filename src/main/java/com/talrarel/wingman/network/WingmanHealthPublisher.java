/*
 * Decides on each tick whether to send the player's health to the relay. It compares the current
 * readings with the last ones sent and checks the state's last publish time.
 */
package com.talrarel.wingman.network;

import com.talrarel.wingman.config.WingmanConfig;

import net.minecraft.class_310;

/**
 * Publishes the local player's health while the session is registered and publishing is on: at
 * once when health or max health changes, else at least every MAX_PUBLISH_INTERVAL_MS.
 */
public final class WingmanHealthPublisher {
    private static final long MAX_PUBLISH_INTERVAL_MS = 5_000L;

    /**
     * NaN never equals a reading, so the first tick after reset always publishes.
     */
    private float lastHealth = Float.NaN;
    private float lastMaxHealth = Float.NaN;

    public void reset() {
        lastHealth = Float.NaN;
        lastMaxHealth = Float.NaN;
    }

    public void tick(class_310 client, WingmanConfig config, WingmanNetworkClient networkClient) {
        WingmanNetworkState state = networkClient.getState();
        if (!config.networkPublishHealth || !state.isRegistered()) {
            return;
        }

        float health = client.field_1724.method_6032();
        float maxHealth = client.field_1724.method_6063();
        long now = System.currentTimeMillis();
        boolean changed = health != lastHealth || maxHealth != lastMaxHealth;
        // Example: with the last publish at 10_000 ms and unchanged readings, a tick at 14_999 ms
        // gives 4_999 < 5_000 and sends nothing, while a tick at 15_000 ms sends the heartbeat.
        if (!changed && now - state.getLastPublishAtMs() < MAX_PUBLISH_INTERVAL_MS) {
            return;
        }

        // The remembered readings and the publish time move only when the send was queued, so a
        // tick with no open socket leaves them as they were and the next tick tries again.
        if (networkClient.send(WingmanNetworkProtocol.buildPublishHealthPayload(client))) {
            state.setLastPublishAtMs(now);
            lastHealth = health;
            lastMaxHealth = maxHealth;
        }
    }
}
