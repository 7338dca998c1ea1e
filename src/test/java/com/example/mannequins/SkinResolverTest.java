package com.example.mannequins;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.properties.Property;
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
        System.setProperty("mannequins.profileService", "http://127.0.0.1:" + service.getAddress().getPort());
        server.line("/mannequin create bob Alex");
        server.line("/mannequin create carl Nobody");
        assertEquals(Optional.empty(), SkinResolver.resolveTextures("Nobody").get());
        for (long end = System.currentTimeMillis() + 10_000; MannequinMod.manager.get("bob").profile == null
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            server.line("tick");
        }
        Property textures = MannequinMod.manager.get("bob").profile.properties().properties().get("textures")
                .iterator().next();
        assertTrue(new String(Base64.getDecoder().decode(textures.value())).contains("http://skins.test/alex.png"));
        assertNull(MannequinMod.manager.get("carl").profile);

        service.stop(0);
        assertThrows(ExecutionException.class, () -> SkinResolver.resolveTextures("Alex").get());
    }
}
