/*
 * Starts a local ProfileService that knows one name and points the resolver at it. It checks that
 * creating a mannequin with that name fills in its textures, that an unknown name gives an empty
 * result, and that a stopped service fails the future.
 */
package com.example.mannequins;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.util.Base64;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;

import profileservice.ProfileService;

class SkinResolverTest extends RunningServer {
    @Test
    void aKnownNameGivesTheMannequinItsSkin() throws Exception {
        HttpServer service = ProfileService.start(0, Map.of("Alex", "http://skins.test/alex.png"));
        // Replaces RunningServer's address, which takes effect at once because the property is
        // read on each request.
        System.setProperty("mannequins.profileService", "http://127.0.0.1:" + service.getAddress().getPort());
        server.line("/mannequin create bob Alex");
        assertEquals(Optional.empty(), SkinResolver.resolveTextures("Nobody").get());
        Mannequin bob = MannequinMod.manager.get("bob");
        // The lookup is asynchronous, so the test ticks up to 1000 times, 10 ms apart, until the
        // profile arrives.
        for (int i = 0; i < 1000 && bob.profile == null; i++, Thread.sleep(10)) server.line("tick");
        String textures = bob.profile.properties().properties().get("textures").iterator().next().value();
        // The value is Base64; decoded, it has to contain the skin URL served above.
        assertTrue(new String(Base64.getDecoder().decode(textures)).contains("http://skins.test/alex.png"));

        service.stop(0);
        // With the service stopped the request fails, and get() wraps that failure in an
        // ExecutionException.
        assertThrows(ExecutionException.class, () -> SkinResolver.resolveTextures("Alex").get());
    }
}
