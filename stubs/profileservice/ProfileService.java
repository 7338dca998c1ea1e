package profileservice;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Mojang's profile web service on loopback, for the players it is started with (name=skin URL):
 * name to uuid, and uuid to profile with its textures. Unknown names get 404.
 */
public final class ProfileService {
    private static final Gson GSON = new Gson();

    public static void main(String[] args) throws IOException {
        Map<String, String> skins = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] player = args[i].split("=", 2);
            skins.put(player[0], player[1]);
        }
        start(Integer.parseInt(args[0]), skins);
        System.out.println("Profile service started for " + skins.keySet());
    }

    public static HttpServer start(int port, Map<String, String> skins) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/users/profiles/minecraft/", exchange -> {
            String name = lastSegment(exchange);
            reply(exchange, skins.containsKey(name) ? Map.of("id", uuid(name), "name", name) : null);
        });
        server.createContext("/session/minecraft/profile/", exchange -> {
            String id = lastSegment(exchange);
            Object profile = null;
            for (Map.Entry<String, String> player : skins.entrySet()) {
                if (!uuid(player.getKey()).equals(id)) continue;
                String textures = GSON.toJson(Map.of("timestamp", System.currentTimeMillis(), "profileId", id,
                        "profileName", player.getKey(), "textures", Map.of("SKIN", Map.of("url", player.getValue()))));
                String value = Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8));
                profile = Map.of("id", id, "name", player.getKey(), "properties",
                        List.of(Map.of("name", "textures", "value", value)));
            }
            reply(exchange, profile);
        });
        server.start();
        return server;
    }

    private static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void reply(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
