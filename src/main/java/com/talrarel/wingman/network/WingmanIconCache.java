/*
 * Passes relay icons from the socket thread to the render thread through two maps. putPng parks
 * the bytes by icon id, and getTexture turns them into a registered texture the first time that id
 * is asked for, then answers from textures. Both maps are concurrent because the two threads use
 * them without a shared lock.
 */
package com.talrarel.wingman.network;

import com.talrarel.wingman.WingmanClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Player icons from the relay. PNG bytes arrive on the socket thread and are only kept there; the
 * texture is made and registered on the render thread, the first time getTexture asks for that id.
 */
public final class WingmanIconCache {
    private static final WingmanIconCache INSTANCE = new WingmanIconCache();

    private final Map<String, byte[]> pendingPngs = new ConcurrentHashMap<>();
    private final Map<String, class_2960> textures = new ConcurrentHashMap<>();

    private WingmanIconCache() {
    }

    public static WingmanIconCache getInstance() {
        return INSTANCE;
    }

    /**
     * The icon id of a name is the trimmed, lower-cased name, so "  Bob " gives "bob".
     */
    public static String iconIdForUsername(String username) {
        return username == null ? "" : username.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Keeps the PNG until the render thread asks for it. A blank id or empty bytes are ignored.
     */
    public void putPng(String iconId, byte[] pngBytes) {
        if (iconId == null || iconId.isBlank() || pngBytes == null || pngBytes.length == 0) {
            return;
        }
        // A second PNG for the same id replaces one that is still waiting, and the next getTexture
        // takes whichever is there.
        pendingPngs.put(iconId, pngBytes);
    }

    /**
     * Render thread only. Returns null when no icon is known for the id or its PNG is unreadable.
     */
    public class_2960 getTexture(String iconId) {
        if (iconId == null || iconId.isBlank()) {
            return null;
        }
        // remove is used rather than get, so each parked PNG is decoded and registered once, and
        // after that only the textures map answers.
        byte[] pngBytes = pendingPngs.remove(iconId);
        if (pngBytes != null) {
            register(iconId, pngBytes);
        }
        return textures.get(iconId);
    }

    /**
     * Destroys every registered icon texture and forgets the icons not yet registered.
     */
    public void clearAll() {
        pendingPngs.clear();
        for (class_2960 id : textures.values()) {
            class_310.method_1551().method_1531().method_4615(id);
        }
        textures.clear();
    }

    /**
     * Example: id "bob" gives the path "icons/bob", while "Bob smith" gives "icons/_ob_smith"
     * because upper-case letters and spaces are replaced.
     */
    private void register(String iconId, byte[] pngBytes) {
        // Identifier paths allow only [a-z0-9/._-].
        class_2960 id = class_2960.method_60655(WingmanClient.MOD_ID, "icons/" + iconId.replaceAll("[^a-z0-9/._-]", "_"));
        try {
            class_1011 image = class_1011.method_4309(new ByteArrayInputStream(pngBytes));
            class_310.method_1551().method_1531().method_4616(id, new class_1043(() -> "wingman icon " + iconId, image));
            // The id is recorded only after registration succeeds, so a decode failure leaves no
            // entry and getTexture keeps returning null for that id until a new PNG arrives.
            textures.put(iconId, id);
        } catch (IOException ignored) {
            // An unreadable PNG leaves the slot to the skin or initials fallback.
        }
    }
}
