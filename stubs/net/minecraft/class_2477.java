// Stand-in for Minecraft's Language (class_2477): the en_us.json files that the host example loads.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_2477 {
    private static final class_2477 INSTANCE = new class_2477();
    private final Map<String, String> translations = new ConcurrentHashMap<>();

    public static class_2477 method_10517() {
        return INSTANCE;
    }

    public void load(InputStream json) {
        JsonObject object = JsonParser.parseReader(new InputStreamReader(json, StandardCharsets.UTF_8)).getAsJsonObject();
        // Values are kept as written, while Minecraft's loader also rewrites %d and %f
        // placeholders to %s.
        object.entrySet().forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
    }

    /** get: an unknown key stands for itself. */
    public String method_48307(String key) {
        return translations.getOrDefault(key, key);
    }
}
