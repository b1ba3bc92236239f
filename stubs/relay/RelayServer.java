// Stand-in for the relay server that the mod's default URL names, which cannot be had here: a small
// working relay on Java-WebSocket, bound to 127.0.0.1, everything in memory. It speaks the protocol in
// the README. Usage: RelayServer PORT ICON_FOLDER [GROUP...] (no group named gives one, "default").
package relay;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class RelayServer extends WebSocketServer {
    private final Path iconFolder;
    private final List<String> groups;
    private final Map<WebSocket, Peer> peers = new HashMap<>();
    private boolean masterTaken;

    public RelayServer(int port, Path iconFolder, List<String> groups) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.iconFolder = iconFolder;
        this.groups = groups.isEmpty() ? List.of("default") : List.copyOf(groups);
        setReuseAddr(true);
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: RelayServer PORT ICON_FOLDER [GROUP...]");
            System.exit(2);
        }
        new RelayServer(Integer.parseInt(args[0]), Path.of(args[1]), Arrays.asList(args).subList(2, args.length)).start();
    }

    @Override
    public void onStart() {
        System.out.println("relay listening on ws://127.0.0.1:" + getPort() + "/ with groups " + groups);
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        peers.put(conn, new Peer());
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Peer peer = peers.remove(conn);
        if (peer != null && peer.group != null) {
            sendToViewers(peer.group, presence(peer, false));
        }
    }

    @Override
    public void onError(WebSocket conn, Exception error) {
        System.err.println("relay: " + error);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        Peer peer = peers.get(conn);
        JsonObject message;
        try {
            message = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            send(conn, error("malformed message"));
            return;
        }
        String type = message.has("type") ? message.get("type").getAsString() : "";
        switch (type) {
            case "register" -> {
                JsonObject player = message.getAsJsonObject("player");
                peer.playerId = player.get("uuid").getAsString();
                peer.username = player.get("username").getAsString();
                peer.token = UUID.randomUUID().toString();
                JsonObject reply = reply("registered");
                reply.addProperty("token", peer.token);
                send(conn, reply);
            }
            case "auth_view" -> {
                String token = message.has("token") ? message.get("token").getAsString() : "";
                if (peer.token == null || !peer.token.equals(token)) {
                    send(conn, error("bad token"));
                    return;
                }
                peer.viewer = true;
                JsonObject reply = reply("auth_ok");
                reply.addProperty("master", !masterTaken);
                masterTaken = true;
                JsonArray groupArray = new JsonArray();
                groups.forEach(groupArray::add);
                reply.add("groups", groupArray);
                reply.addProperty("group_id", "");
                send(conn, reply);
            }
            case "select_group" -> {
                String groupId = message.has("group_id") ? message.get("group_id").getAsString() : "";
                if (!groups.contains(groupId)) {
                    send(conn, error("unknown group: " + groupId));
                    return;
                }
                peer.group = groupId;
                JsonObject reply = reply("group");
                reply.addProperty("group_id", groupId);
                JsonArray members = new JsonArray();
                peers.values().stream().filter(other -> groupId.equals(other.group)).forEach(other -> members.add(member(other)));
                reply.add("members", members);
                send(conn, reply);
                peers.forEach((other, otherPeer) -> {
                    if (other != conn && otherPeer.viewer && groupId.equals(otherPeer.group)) {
                        send(other, presence(peer, true));
                    }
                });
            }
            case "publish_health" -> {
                peer.healthPercent = message.getAsJsonObject("health").get("health_percent").getAsInt();
                if (peer.group != null) {
                    JsonObject health = reply("health");
                    health.addProperty("player_id", peer.playerId);
                    health.addProperty("username", peer.username);
                    health.addProperty("health_percent", peer.healthPercent);
                    health.addProperty("icon_id", peer.iconId());
                    sendToViewers(peer.group, health);
                }
            }
            case "request_icons" -> {
                for (var name : message.getAsJsonArray("usernames")) {
                    Path file = iconFolder.resolve(name.getAsString() + ".png");
                    if (Files.isRegularFile(file)) {
                        JsonObject icon = reply("icon");
                        icon.addProperty("icon_id", name.getAsString().trim().toLowerCase(Locale.ROOT));
                        icon.addProperty("png_base64", Base64.getEncoder().encodeToString(readIcon(file)));
                        send(conn, icon);
                    }
                }
            }
            case "ping" -> {
                JsonObject pong = reply("pong");
                pong.add("t", message.get("t"));
                send(conn, pong);
            }
            default -> send(conn, error("unknown type: " + type));
        }
    }

    private void sendToViewers(String group, JsonObject message) {
        peers.forEach((conn, peer) -> {
            if (peer.viewer && group.equals(peer.group)) {
                send(conn, message);
            }
        });
    }

    private static void send(WebSocket conn, JsonObject message) {
        if (conn.isOpen()) {
            conn.send(message.toString());
        }
    }

    private static JsonObject reply(String type) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("v", 1);
        return message;
    }

    private static JsonObject error(String reason) {
        JsonObject message = reply("error");
        message.addProperty("reason", reason);
        return message;
    }

    private static JsonObject presence(Peer peer, boolean online) {
        JsonObject message = reply("presence");
        message.addProperty("player_id", peer.playerId);
        message.addProperty("username", peer.username);
        message.addProperty("online", online);
        message.addProperty("icon_id", peer.iconId());
        return message;
    }

    private static JsonObject member(Peer peer) {
        JsonObject member = new JsonObject();
        member.addProperty("player_id", peer.playerId);
        member.addProperty("username", peer.username);
        member.addProperty("online", true);
        member.addProperty("health_percent", peer.healthPercent);
        member.addProperty("icon_id", peer.iconId());
        return member;
    }

    private static byte[] readIcon(Path file) {
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /** One connection: its registration, viewer login and selected group. */
    private static final class Peer {
        private String token;
        private String playerId = "";
        private String username = "";
        private boolean viewer;
        private String group;
        private int healthPercent;

        private String iconId() {
            return username.trim().toLowerCase(Locale.ROOT);
        }
    }
}
