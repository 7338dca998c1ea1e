package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.function.Supplier;

/** Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with what permission. */
public record CommandSourceStack(Entity entity, ServerLevel level, int permission, boolean silent) {
    public CommandSourceStack withEntity(Entity entity) {
        return new CommandSourceStack(entity, level, permission, silent);
    }

    public CommandSourceStack withLevel(ServerLevel level) {
        return new CommandSourceStack(entity, level, permission, silent);
    }

    public CommandSourceStack withPosition(Vec3 position) {
        // Ignores the position and returns this, while Minecraft returns a new stack at that
        // position.
        return this;
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(entity, level, permission, true);
    }

    public String getTextName() {
        return entity instanceof ServerPlayer player ? player.getScoreboardName() : "Server";
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here", -1);
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        if (!silent && entity instanceof ServerPlayer player) player.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        sendSuccess(() -> message, false);
    }
}
