package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stand-in for Fabric API's UseEntityCallback (the hit result is not read): the first result but PASS wins. */
public interface UseEntityCallback {
    Event<UseEntityCallback> EVENT = new Event<>(listeners -> (player, level, hand, entity, hit) -> listeners.stream()
            .map(l -> l.interact(player, level, hand, entity, hit)).filter(r -> r != InteractionResult.PASS)
            .findFirst().orElse(InteractionResult.PASS));

    InteractionResult interact(Player player, Level level, InteractionHand hand, Entity entity, Object hit);
}
