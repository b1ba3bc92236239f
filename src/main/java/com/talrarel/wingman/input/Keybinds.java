/*
 * Registers one key binding through Fabric's KeyBindingHelper and, at the end of each client tick,
 * polls it and opens the Wingman config screen with a null parent. The static registered flag
 * makes register idempotent, so the binding and its tick listener are added at most once.
 * configKey is only assigned inside register, so the listener and openConfig rely on register
 * having run.
 */
package com.talrarel.wingman.input;

import com.talrarel.wingman.WingmanClient;
import com.talrarel.wingman.integration.WingmanConfigScreen;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

/**
 * Local keybinds for Wingman client-side UI controls.
 */
public final class Keybinds {
    private static class_304 configKey;
    private static boolean registered;

    private Keybinds() {}

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;

        // Default key code 73 is the "I" key.
        configKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.wingman.config",
            class_3675.class_307.field_1668,
            73,
            class_304.class_11900.method_74698(class_2960.method_60655(WingmanClient.MOD_ID, "wingman"))
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client == null) {
                return;
            }
            // Loops while method_1436 returns true, so every true result in one tick reaches
            // openConfig, not only the first.
            while (configKey.method_1436()) {
                openConfig(client);
            }
        });
    }

    private static void openConfig(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        // Returns while field_1755 holds anything, so the key never replaces what is already
        // there.
        if (client.field_1755 != null) {
            return;
        }
        client.method_1507(WingmanConfigScreen.create(null));
    }
}
