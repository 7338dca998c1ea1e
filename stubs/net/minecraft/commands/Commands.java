package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for Minecraft's Commands: execute in, summon (SNBT Tags) and tp; the dispatcher's; others printed. */
public class Commands {
    private static final Pattern TAGS = Pattern.compile("Tags:\\[\"(.*?)\"]");

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final MinecraftServer server;

    public Commands(MinecraftServer server) {
        this.server = server;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /**
     * Minecraft parses every command through its dispatcher and reports unknown ones as errors.
     * Here execute in, summon and tp are handled by hand, and summon reads only the Tags list from
     * its data. An unknown command is printed rather than reported.
     */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String cmd = command.startsWith("/") ? command.substring(1) : command;
        String[] words = cmd.split(" ", 6);
        if (cmd.startsWith("execute in ")) {
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, Identifier.parse(words[2]));
            performPrefixedCommand(source.withLevel(server.getLevel(key)), cmd.substring(cmd.indexOf(" run ") + 5));
        } else if (words[0].equals("summon")) {
            Entity entity = EntityType.byString(words[1]).create(source.level(), EntitySpawnReason.COMMAND);
            entity.setPos(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            entity.nbt = words.length > 5 ? words[5] : "";
            Matcher tags = TAGS.matcher(entity.nbt);
            if (tags.find()) List.of(tags.group(1).split("\",\"")).forEach(entity::addTag);
            source.level().addFreshEntity(entity);
        } else if (words[0].equals("tp")) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (!player.getScoreboardName().equals(words[1])) continue;
                player.setLevel(source.level());
                player.setPos(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            }
        } else {
            try {
                dispatcher.execute(cmd, source);
            } catch (CommandSyntaxException e) {
                // A command the dispatcher does not know at all is one of the game's own.
                if (e.getCursor() == 0) server.out.println("[server] " + source.getTextName() + ": /" + cmd);
                else source.sendFailure(Component.literal(e.getMessage()));
            }
        }
    }
}
