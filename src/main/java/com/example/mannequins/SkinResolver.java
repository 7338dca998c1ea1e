/*
 * Turns a player name into the textures property of that player's profile in two asynchronous HTTP
 * steps: name to id at the profile API, then id to full profile at the session server. Both
 * requests go through get, and when mannequins.profileService is set it replaces both hosts, so
 * one server answers both paths. A missing user at either step travels on as null and ends as an
 * empty Optional, while other statuses and parse errors fail the future.
 */
package com.example.mannequins;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.properties.Property;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/** Looks skins up on Mojang's profile service, or where the system property mannequins.profileService points. */
public final class SkinResolver {
    /**
     * One client shared by all lookups; HttpClient is thread-safe and reuses connections.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    private SkinResolver() {
    }

    /** Empty for an unknown name or no textures; failed on a network or parse error. */
    public static CompletableFuture<Optional<Property>> resolveTextures(String name) {
        // Starting from a completed future moves the URL building into thenCompose, so a failure
        // there fails the returned future instead of throwing from this call.
        return CompletableFuture.completedFuture(name)
                .thenCompose(n -> get("https://api.mojang.com", "/users/profiles/minecraft/"
                        + URLEncoder.encode(n, StandardCharsets.UTF_8)))
                .thenCompose(user -> user == null ? CompletableFuture.completedFuture(null) : get(
                        "https://sessionserver.mojang.com", "/session/minecraft/profile/"
                                + user.get("id").getAsString() + "?unsigned=false"))
                .thenApply(profile -> {
                    // The first property named textures is used; a profile without a signature
                    // gives a Property whose signature is null.
                    if (profile != null && profile.has("properties")) {
                        for (JsonElement e : profile.getAsJsonArray("properties")) {
                            JsonObject p = e.getAsJsonObject();
                            if (p.get("name").getAsString().equals("textures")) {
                                return Optional.of(new Property("textures", p.get("value").getAsString(),
                                        p.has("signature") ? p.get("signature").getAsString() : null));
                            }
                        }
                    }
                    return Optional.empty();
                });
    }

    /** The JSON body, or null when the service has no such profile (204 or 404). */
    private static CompletableFuture<JsonObject> get(String publicHost, String path) {
        // The property is read on every request, so changing it takes effect on the next lookup.
        URI uri = URI.create(System.getProperty("mannequins.profileService", publicHost) + path);
        return HTTP.sendAsync(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> {
                    int status = response.statusCode();
                    if (status == 204 || status == 404) return null;
                    // Only 200 is parsed; a 500, for example, throws here and fails the future, so
                    // a caller's get() raises ExecutionException.
                    if (status != 200) throw new IllegalStateException("HTTP " + status + " for " + uri);
                    // getAsJsonObject throws when the body is valid JSON but not an object, which
                    // also fails the future.
                    return JsonParser.parseString(response.body()).getAsJsonObject();
                });
    }
}
