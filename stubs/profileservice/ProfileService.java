package profileservice;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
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
        Map<String, String> skins = new HashMap<>();
        for (int i = 1; i < args.length; i++) skins.put(args[i].split("=", 2)[0], args[i].split("=", 2)[1]);
        start(Integer.parseInt(args[0]), skins);
    }

    public static HttpServer start(int port, Map<String, String> skins) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Object body = null;
            for (Map.Entry<String, String> player : skins.entrySet()) {
                String name = player.getKey();
                // Ids come from the offline-mode hash of the name, so they differ from the random
                // ids the real service gives accounts.
                String id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))
                        .toString().replace("-", "");
                // Names match only exactly, case included, whereas the real lookup ignores case.
                if (path.equals("/users/profiles/minecraft/" + name)) body = Map.of("id", id, "name", name);
                if (path.equals("/session/minecraft/profile/" + id)) {
                    String textures = GSON.toJson(Map.of("timestamp", System.currentTimeMillis(), "profileId", id,
                            "profileName", name, "textures", Map.of("SKIN", Map.of("url", player.getValue()))));
                    body = Map.of("id", id, "name", name, "properties", List.of(Map.of("name", "textures",
                            "value", Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8)))));
                }
            }
            byte[] bytes = body == null ? new byte[0] : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
