// Stand-in for the game: the part Minecraft and Fabric Loader play for the mod, and nothing more.
// It finds fabric.mod.json on the classpath, creates the entrypoint classes it names and calls them,
// then reads typed commands from standard input (see README). Usage: GameHost [GAME_FOLDER]
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_746;
import net.minecraft.class_9779;

public final class GameHost {
    private static final int KEY_BACKSPACE = 259;
    private static final long TICK_MS = 50L;

    private final class_310 client = new class_310();
    private final class_9779 tickCounter = new class_9779() {
    };
    private final JsonObject modJson;

    private GameHost(JsonObject modJson) {
        this.modJson = modJson;
    }

    public static void main(String[] args) throws IOException {
        FabricLoader.getInstance().setGameDir(Path.of(args.length > 0 ? args[0] : "run"));
        JsonObject modJson;
        try (InputStream in = GameHost.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) {
                throw new IllegalStateException("no fabric.mod.json on the classpath");
            }
            modJson = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        GameHost host = new GameHost(modJson);
        host.start();

        // Piped input is echoed after the prompt, so a transcript reads like a typed session.
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.print("> ");
        System.out.flush();
        String line;
        while ((line = in.readLine()) != null) {
            if (echo) {
                System.out.println(line);
            }
            try {
                if (!host.run(line)) {
                    break;
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            System.out.print("> ");
            System.out.flush();
        }
        System.exit(0);
    }

    private void start() throws IOException {
        String id = modJson.get("id").getAsString();
        // Only this mod's en_us.json is loaded, whereas Minecraft also loads the game's own
        // strings and those of every other mod.
        try (InputStream lang = GameHost.class.getClassLoader().getResourceAsStream("assets/" + id + "/lang/en_us.json")) {
            if (lang != null) {
                class_2477.method_10517().load(lang);
            }
        }
        // Only `client` entrypoints run here, whereas Fabric Loader runs `main` entrypoints before
        // them on a client.
        for (Object entrypoint : entrypoints("client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        System.out.println("loaded " + id + " " + modJson.get("version").getAsString());
        for (class_304 binding : KeyBindingHelper.bindings()) {
            System.out.println("keybind " + binding.code() + ": " + binding);
        }
    }

    private boolean run(String line) {
        // Split on single spaces, so `type` keeps the spaces around its text.
        String[] word = line.split(" ", 3);
        switch (word[0]) {
            case "" -> {
            }
            case "join" -> join(word[1], word.length > 2 ? word[2] : null);
            case "health" -> client.field_1724.setHealth(Float.parseFloat(word[1]),
                    word.length > 2 ? Float.parseFloat(word[2]) : client.field_1724.method_6063());
            case "tick" -> tick(word.length > 1 ? Integer.parseInt(word[1]) : 1);
            case "hud" -> HudElementRegistry.renderAll(new class_332(client, System.out), tickCounter);
            case "f1" -> {
                client.field_1690.field_1842 = !client.field_1690.field_1842;
                System.out.println("hud hidden: " + client.field_1690.field_1842);
            }
            case "key" -> key(Integer.parseInt(word[1]));
            case "modmenu" -> modMenu();
            case "screen" -> screen();
            case "click" -> openScreen().click(Integer.parseInt(word[1]));
            case "resize" -> openScreen().method_25410(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
            case "type" -> type(Integer.parseInt(word[1]), word.length > 2 ? word[2] : "");
            case "leave" -> leave();
            case "quit" -> {
                return false;
            }
            default -> System.out.println("unknown command: " + word[0]);
        }
        return true;
    }

    private void join(String name, String serverAddress) {
        if (client.field_1724 != null) {
            System.out.println("already in a world");
            return;
        }
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        client.field_1724 = new class_746(new GameProfile(uuid, name));
        client.field_1687 = new class_638();
        client.setServerEntry(serverAddress == null ? null : new class_642(serverAddress));
        client.method_1507(null);
        // The handler and sender are empty objects, not the live connection that Minecraft passes
        // to JOIN listeners.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), new PacketSender() {
        }, client);
        System.out.println("joined " + (serverAddress == null ? "singleplayer" : serverAddress) + " as " + name);
    }

    private void leave() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), client);
        client.field_1724 = null;
        client.field_1687 = null;
        client.setServerEntry(null);
        client.method_1507(null);
        System.out.println("left the world");
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** To the open screen; otherwise the key bindings with that code are pressed and a tick runs. */
    private void key(int code) {
        if (client.field_1755 != null) {
            client.field_1755.method_25404(new class_11908(code, 0, 0));
            return;
        }
        for (class_304 binding : KeyBindingHelper.bindings()) {
            if (binding.code() == code) {
                binding.press();
            }
        }
        tick(1);
    }

    /** Opens the mod's config screen the way Mod Menu does, over a plain mod list screen. */
    private void modMenu() {
        class_437 modList = new class_437(class_2561.method_43470("Mods")) {
        };
        client.method_1507(modList);
        for (Object entrypoint : entrypoints("modmenu")) {
            client.method_1507(((ModMenuApi) entrypoint).getModConfigScreenFactory().create(modList));
        }
    }

    private void screen() {
        class_437 screen = client.field_1755;
        if (screen == null) {
            System.out.println("no screen");
            return;
        }
        System.out.println("screen \"" + screen.getTitle().getString() + "\"");
        screen.method_25394(new class_332(client, System.out), 0, 0, 0.0F);
        List<class_339> widgets = screen.widgets();
        for (int i = 0; i < widgets.size(); i++) {
            System.out.println("[" + i + "] " + widgets.get(i));
        }
    }

    /** Replaces field N's text through the screen's key and char handlers, as typing would. */
    private void type(int index, String text) {
        class_437 screen = openScreen();
        screen.click(index);
        class_342 field = (class_342) screen.widgets().get(index);
        for (int i = field.method_1882().length(); i > 0; i--) {
            screen.method_25404(new class_11908(KEY_BACKSPACE, 0, 0));
        }
        text.codePoints().forEach(codePoint -> screen.method_25400(new class_11905(codePoint, 0)));
        System.out.println(field);
    }

    private class_437 openScreen() {
        if (client.field_1755 == null) {
            throw new IllegalStateException("no screen is open");
        }
        return client.field_1755;
    }

    private List<Object> entrypoints(String name) {
        List<Object> instances = new ArrayList<>();
        JsonObject all = modJson.getAsJsonObject("entrypoints");
        if (all == null || !all.has(name)) {
            return instances;
        }
        for (JsonElement className : all.getAsJsonArray(name)) {
            try {
                // Each entry must be a plain class name with a no-argument constructor. Fabric's
                // default adapter also accepts Class::member references and object entries naming
                // an adapter, and both fail here.
                instances.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create entrypoint " + className, e);
            }
        }
        return instances;
    }
}
