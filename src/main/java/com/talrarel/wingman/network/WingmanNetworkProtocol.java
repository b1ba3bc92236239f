/*
 * Builds the outgoing JSON messages of the Wingman protocol and reads fields out of incoming ones
 * with Gson. Every builder starts a JsonObject with a "type" name and "v" set to 1, then returns
 * the serialized text. Every reader takes an object from parseObject and falls back to a default
 * when the key is absent: "", -1, false or an empty array. applyRemotePresence and
 * applyRemoteHealth write a message's fields into a shared WingmanNetworkState through
 * upsertRemotePlayer, while readRemotePlayers returns standalone objects.
 */
package com.talrarel.wingman.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.minecraft.class_310;

/** Serializacao/leitura do protocolo Wingman usado pelo cliente Minecraft. */
public final class WingmanNetworkProtocol {
    private WingmanNetworkProtocol() {
    }

    /**
     * Gson throws JsonSyntaxException for malformed text and IllegalStateException when the
     * top-level value is not a JSON object.
     */
    public static JsonObject parseObject(String message) {
        return JsonParser.parseString(message).getAsJsonObject();
    }

    /**
     * A missing type reads as "", so an untyped message matches no named message type.
     */
    public static String getType(JsonObject object) {
        return object.has("type") ? object.get("type").getAsString() : "";
    }

    /**
     * When client.field_1724 is null, both player fields are still sent, as empty strings rather
     * than being left out.
     */
    public static String buildRegisterPayload(class_310 client) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "register");
        root.addProperty("v", 1);

        JsonObject wingmanClient = new JsonObject();
        // The mod version is a literal in this method, so it has to be updated here by hand.
        wingmanClient.addProperty("mod_version", "1.0.3");
        wingmanClient.addProperty("mc_version", client.method_1515());
        wingmanClient.addProperty("platform", "fabric");
        root.add("client", wingmanClient);

        JsonObject player = new JsonObject();
        player.addProperty("uuid", client.field_1724 == null ? "" : client.field_1724.method_5845());
        player.addProperty("username", client.field_1724 == null ? "" : client.field_1724.method_7334().name());
        root.add("player", player);

        return root.toString();
    }

    public static String buildViewerAuthPayload(String token) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "auth_view");
        root.addProperty("v", 1);
        root.addProperty("token", token == null ? "" : token);
        return root.toString();
    }

    public static String buildSelectGroupPayload(String groupId) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "select_group");
        root.addProperty("v", 1);
        root.addProperty("group_id", groupId == null ? "" : groupId);
        return root.toString();
    }

    /**
     * Null and blank names are dropped and the rest are trimmed; for example [" abc ", "", null]
     * becomes ["abc"]. A null list sends an empty array.
     */
    public static String buildRequestIconsPayload(List<String> usernames) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "request_icons");
        root.addProperty("v", 1);

        JsonArray names = new JsonArray();
        if (usernames != null) {
            for (String username : usernames) {
                if (username == null || username.isBlank()) {
                    continue;
                }

                names.add(username.trim());
            }
        }

        root.add("usernames", names);
        return root.toString();
    }

    /**
     * Every field has a fallback when client.field_1724 is null: empty ids, health 0 of 20, not
     * dead.
     */
    public static String buildPublishHealthPayload(class_310 client) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "publish_health");
        root.addProperty("v", 1);

        JsonObject player = new JsonObject();
        // player_id and uuid carry the same value.
        player.addProperty("player_id", client.field_1724 == null ? "" : client.field_1724.method_5845());
        player.addProperty("uuid", client.field_1724 == null ? "" : client.field_1724.method_5845());
        player.addProperty("username", client.field_1724 == null ? "" : client.field_1724.method_7334().name());
        root.add("player", player);

        JsonObject health = new JsonObject();
        float currentHealth = client.field_1724 == null ? 0f : client.field_1724.method_6032();
        float maxHealth = client.field_1724 == null ? 20f : client.field_1724.method_6063();
        float absorption = client.field_1724 == null ? 0f : client.field_1724.method_6067();
        // The percent is current over max, rounded, so 15 of 20 gives 75 and 7.5 of 20 gives 37.5,
        // which rounds to 38. A max at or below 0.01 gives 0 and avoids dividing by zero, and
        // absorption plays no part.
        int healthPercent = maxHealth <= 0.01f ? 0 : Math.round((currentHealth / maxHealth) * 100f);
        health.addProperty("health_percent", healthPercent);
        health.addProperty("health", currentHealth);
        health.addProperty("max_health", maxHealth);
        health.addProperty("absorption", absorption);
        // dead is true only when the entity is present and its method_5805 returns false.
        health.addProperty("dead", client.field_1724 != null && !client.field_1724.method_5805());
        root.add("health", health);

        JsonObject meta = new JsonObject();
        // The world falls back to "unknown" when either field_1687 or its method_27983 result is
        // null.
        meta.addProperty("world", client.field_1687 != null && client.field_1687.method_27983() != null
                ? client.field_1687.method_27983().method_29177().toString() : "unknown");
        // A null method_1558 result is reported as "singleplayer".
        meta.addProperty("server_label", client.method_1558() == null ? "singleplayer" : client.method_1558().field_3761);
        root.add("meta", meta);

        // sent_at is the sender's wall-clock time in epoch milliseconds.
        root.addProperty("sent_at", System.currentTimeMillis());
        return root.toString();
    }

    /**
     * The time is passed in by the caller instead of being read from the clock here.
     */
    public static String buildPingPayload(long nowMs) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "ping");
        root.addProperty("v", 1);
        root.addProperty("t", nowMs);
        return root.toString();
    }

    public static String readReason(JsonObject object) {
        return object.has("reason") ? object.get("reason").getAsString() : "";
    }

    public static String readSelectedGroup(JsonObject object) {
        return object.has("group_id") ? object.get("group_id").getAsString() : "";
    }

    /**
     * A missing master key reads as false.
     */
    public static boolean readMaster(JsonObject object) {
        return object.has("master") && object.get("master").getAsBoolean();
    }

    /**
     * A missing or non-array groups value gives a new empty array, while a present array is the
     * message's own instance, not a copy.
     */
    public static JsonArray readGroups(JsonObject object) {
        return object.has("groups") && object.get("groups").isJsonArray()
                ? object.getAsJsonArray("groups") : new JsonArray();
    }

    public static String readPlayerId(JsonObject object) {
        return object.has("player_id") ? object.get("player_id").getAsString() : "";
    }

    /**
     * -1 marks a missing key, so a stored 0 stays distinct.
     */
    public static long readTimestamp(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsLong() : -1L;
    }

    /**
     * Entries that are not objects are skipped, missing fields take defaults, and the result keeps
     * the array's order.
     */
    public static List<WingmanRemotePlayerState> readRemotePlayers(JsonObject object) {
        List<WingmanRemotePlayerState> players = new ArrayList<>();

        if (!object.has("members") || !object.get("members").isJsonArray()) {
            return players;
        }

        JsonArray members = object.getAsJsonArray("members");

        for (int i = 0; i < members.size(); i++) {
            if (!members.get(i).isJsonObject()) {
                continue;
            }

            JsonObject member = members.get(i).getAsJsonObject();
            String playerId = member.has("player_id") ? member.get("player_id").getAsString() : "";
            String username = member.has("username") ? member.get("username").getAsString() : "";
            boolean online = member.has("online") && member.get("online").getAsBoolean();
            int healthPercent = member.has("health_percent") ? member.get("health_percent").getAsInt() : 0;
            String iconId = member.has("icon_id") ? member.get("icon_id").getAsString() : "";

            WingmanRemotePlayerState player = new WingmanRemotePlayerState(playerId, username);
            player.setOnline(online);
            player.setHealthPercent(healthPercent);
            player.setIconId(iconId);
            players.add(player);
        }

        return players;
    }

    /**
     * The username falls back to player_id. Health is passed as 0, so upsert sets the stored
     * health percent to 0, and a blank icon keeps the earlier icon.
     */
    public static void applyRemotePresence(JsonObject object, WingmanNetworkState state) {
        if (state == null) {
            return;
        }

        String playerId = readPlayerId(object);
        String username = object.has("username") ? object.get("username").getAsString() : playerId;
        boolean online = object.has("online") && object.get("online").getAsBoolean();
        String iconId = object.has("icon_id") ? object.get("icon_id").getAsString() : "";
        state.upsertRemotePlayer(playerId, username, online, 0, iconId);
    }

    /**
     * online is always passed as true, and a missing username overwrites the stored name with "".
     */
    public static void applyRemoteHealth(JsonObject object, WingmanNetworkState state) {
        if (state == null) {
            return;
        }

        String playerId = readPlayerId(object);
        String username = object.has("username") ? object.get("username").getAsString() : "";
        int healthPercent = object.has("health_percent") ? object.get("health_percent").getAsInt() : 0;
        String iconId = object.has("icon_id") ? object.get("icon_id").getAsString() : "";
        state.upsertRemotePlayer(playerId, username, true, healthPercent, iconId);
    }

    public static String readIconId(JsonObject object) {
        return object.has("icon_id") ? object.get("icon_id").getAsString() : "";
    }

    /**
     * A missing key gives an empty array, and the Base64 decoder throws IllegalArgumentException
     * on text that is not valid Base64.
     */
    public static byte[] readIconPngBytes(JsonObject object) {
        if (!object.has("png_base64")) {
            return new byte[0];
        }

        return Base64.getDecoder().decode(object.get("png_base64").getAsString());
    }
}
