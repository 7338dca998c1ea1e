/*
 * Tests the manager on a running server. Mannequins must survive a restart, and clicks go through
 * the Fabric UseEntityCallback with its hand and cooldown rules. The text must show within range
 * of a player, a duplicate body must be pruned, and a chunk unloaded while its mannequin changed
 * must be brought up to date when it loads again.
 */
package com.example.mannequins;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

class ServerTest extends RunningServer {
    @Test
    void aRestartKeepsTheMannequinsAndAdoptsTheSavedBody() throws Exception {
        server.line("/mannequin create bob Steve one\\ntwo");
        restart();
        // restart makes a new manager, which has to read the lines back from the save.
        assertEquals(List.of("one", "two"), MannequinMod.manager.getLines("bob"));
        Entity body = bodies("bob").get(0);
        server.line("tick 41");
        // After 41 ticks the body found after the restart is still the only one, so the saved
        // entity was kept and not replaced.
        assertEquals(List.of(body), bodies("bob"));
        assertEquals(2, stands("bob").size());
    }

    @Test
    void aClickRunsTheCommandAsThePlayerUnderItsRules() {
        server.line("/mannequin create bob Steve hi");
        server.line("/mannequin command bob /say hello");
        output();
        // An off-hand click and a click on a text stand both pass through and print nothing.
        assertEquals(InteractionResult.PASS, click(InteractionHand.OFF_HAND, bodies("bob").get(0)));
        assertEquals(InteractionResult.PASS, click(InteractionHand.MAIN_HAND, stands("bob").get(0)));
        assertEquals("", output());
        server.line("click bob");
        server.line("click bob");
        // Two clicks in a row run the command once.
        assertEquals("[server] Steve: /say hello\n", output());
        ServerPlayConnectionEvents.DISCONNECT.invoker()
                .accept(new ServerGamePacketListenerImpl(server.player), server.server);
        // After the disconnect event the next click is still claimed and answered with the
        // cooldown message.
        assertEquals(InteractionResult.SUCCESS, click(InteractionHand.MAIN_HAND, bodies("bob").get(0)));
        assertEquals("[chat] Please wait 1s.\n", output());
    }

    private InteractionResult click(InteractionHand hand, Entity entity) {
        // Calls the registered callbacks directly, with no hit result, and returns their combined
        // result.
        return UseEntityCallback.EVENT.invoker().interact(server.player, server.player.level(), hand, entity, null);
    }

    @Test
    void theTextShowsWhileAPlayerIsInRange() {
        server.line("/mannequin create bob Steve hi");
        // Moving from x 17 to x 16 switches the text on at the default range of 16.
        server.line("at 17 64 0");
        server.line("tick 5");
        assertFalse(stands("bob").get(0).customNameVisible);
        server.line("at 16 64 0");
        server.line("tick 5");
        assertTrue(stands("bob").get(0).customNameVisible);
    }

    @Test
    void aDuplicateBodyIsPruned() {
        server.line("/mannequin create bob Steve hi");
        Entity body = bodies("bob").get(0);
        // A hand-summoned entity with bob's tag is gone within 5 ticks, and the original body
        // remains.
        server.line("/summon minecraft:mannequin 1 64 1 {Tags:[\"mannequin\",\"mannequin_id_bob\"]}");
        server.line("tick 5");
        assertEquals(List.of(body), bodies("bob"));
    }

    @Test
    void aChunkThatComesBackIsReconciled() {
        server.line("/mannequin create bob Steve a\\nb");
        server.line("unload 0 0");
        // The text changes while the chunk is unloaded; after it loads and 41 ticks pass, one body
        // and stands with the new lines remain.
        server.line("/mannequin text bob c\\nd");
        server.line("load 0 0");
        server.line("tick 41");
        assertEquals(1, bodies("bob").size());
        assertEquals(List.of("c", "d"), stands("bob").stream().map(s -> s.customName.getString()).toList());
    }
}
