/*
 * Builds the /mannequin Brigadier tree and turns each subcommand into a call on
 * MannequinMod.manager, the manager made when the server starts. Most subcommands go through
 * reply, which reads the id argument, runs an Action against the manager and turns its boolean
 * into a chat success or failure line and a result of 1 or 0. list and reload talk to the manager
 * directly. create, move and tp call getPlayerOrException, so from a non-player source they throw
 * a CommandSyntaxException instead of answering.
 */
package com.example.mannequins;

import static com.mojang.brigadier.arguments.IntegerArgumentType.getInteger;
import static com.mojang.brigadier.arguments.IntegerArgumentType.integer;
import static com.mojang.brigadier.arguments.StringArgumentType.getString;
import static com.mojang.brigadier.arguments.StringArgumentType.greedyString;
import static com.mojang.brigadier.arguments.StringArgumentType.word;
import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

/** The /mannequin commands (permission level 2) on the running server's manager, each answering in chat. */
public final class MannequinCommands {
    /**
     * Failure text for the subcommands that take only an id; reply fills %s with the id argument.
     */
    private static final String UNKNOWN = "No mannequin named '%s'.";
    /**
     * Failure text for the line-index subcommands, where the manager's false does not tell which
     * of the two was wrong.
     */
    private static final String NO_LINE = "No mannequin '%s' or no such line.";

    private MannequinCommands() {
    }

    /** A command body that tells whether the manager did it. */
    private interface Action {
        /**
         * True when the manager made the change; false makes reply send the failure text. It may
         * throw, for example from getPlayerOrException or from reading an argument.
         */
        boolean run(MannequinManager manager, String id, CommandContext<CommandSourceStack> c)
                throws CommandSyntaxException;
    }

    /**
     * The permission check on the root literal covers every child. Under text, the literals list,
     * add, set and remove are matched before the bare id form, so '/mannequin text add bob c' adds
     * a line, and an id spelled like one of those words is read as that subcommand.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(literal("mannequin").requires(s -> s.hasPermission(2))
                .then(literal("create").then(id().then(argument("skin", word()).executes(create(false))
                        .then(text().executes(create(true))))))
                .then(literal("remove").then(id().executes(reply("Removed '%s'.", UNKNOWN,
                        (m, id, c) -> m.remove(id)))))
                .then(literal("list").executes(c -> {
                    // The count is the command's result, so no mannequins gives 0 and the line
                    // 'Mannequins: ' with nothing after it.
                    List<String> ids = MannequinMod.manager.all().stream().map(m -> m.id).sorted().toList();
                    say(c, "Mannequins: " + String.join(", ", ids));
                    return ids.size();
                }))
                .then(literal("text")
                        .then(literal("list").then(id().executes(reply(null, UNKNOWN, (m, id, c) -> {
                            // The lines are printed before exists is checked, so the boolean only
                            // decides whether the unknown-id failure follows them; success is
                            // null, so a found mannequin gets no extra line.
                            List<String> lines = m.getLines(id);
                            // Indexes start at 0, as text set and text remove take them.
                            for (int i = 0; i < lines.size(); i++) say(c, i + ": " + lines.get(i));
                            return m.exists(id);
                        }))))
                        .then(literal("add").then(id().then(text().executes(reply("Added a line to '%s'.", UNKNOWN,
                                (m, id, c) -> m.addLine(id, getString(c, "text")))))))
                        .then(literal("set").then(id().then(argument("line", integer()).then(text().executes(
                                reply("Set a line of '%s'.", NO_LINE,
                                        (m, id, c) -> m.setLine(id, getInteger(c, "line"), getString(c, "text"))))))))
                        .then(literal("remove").then(id().then(argument("line", integer()).executes(
                                reply("Removed a line of '%s'.", NO_LINE,
                                        (m, id, c) -> m.removeLine(id, getInteger(c, "line")))))))
                        .then(id().then(text().executes(reply("Set the text of '%s'.", UNKNOWN,
                                (m, id, c) -> m.setText(id, getString(c, "text")))))))
                .then(literal("move").then(id().executes(reply("Moved '%s' here.", UNKNOWN,
                        (m, id, c) -> m.moveHere(c.getSource().getPlayerOrException(), id)))))
                .then(literal("tp").then(id().executes(reply("Teleported to '%s'.", UNKNOWN,
                        (m, id, c) -> m.teleportTo(c.getSource().getPlayerOrException(), id)))))
                .then(literal("command").then(id().then(text().executes(reply("Set the command of '%s'.", UNKNOWN,
                        (m, id, c) -> m.setCommand(id, getString(c, "text")))))))
                .then(literal("skin").then(id().then(argument("skin", word()).executes(reply("Set the skin of '%s'.",
                        UNKNOWN, (m, id, c) -> m.setSkin(id, getString(c, "skin")))))))
                .then(literal("style").then(id().then(argument("style", word()).executes(reply(
                        "Set the style of '%s'.", UNKNOWN, (m, id, c) -> m.setStyle(id, getString(c, "style")))))))
                .then(literal("reload").executes(c -> {
                    MannequinMod.manager.reload();
                    say(c, "Mannequins reloaded.");
                    // Reload always reports 1.
                    return 1;
                })));
    }

    /**
     * A new node on each call: builders collect children, so one shared node would gather the
     * subtrees of every subcommand.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> id() {
        return argument("id", word());
    }

    /**
     * Greedy, so it has to be the last argument: it takes the rest of the input, spaces included.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> text() {
        return argument("text", greedyString());
    }

    private static void say(CommandContext<CommandSourceStack> c, String line) {
        // false keeps the message with the caller instead of also broadcasting it to operators.
        c.getSource().sendSuccess(() -> Component.literal(line), false);
    }

    /**
     * withText tells the two create forms apart: in the form without text the argument was never
     * parsed and getString would throw, so an empty string is passed instead.
     */
    private static Command<CommandSourceStack> create(boolean withText) {
        return reply("Created '%s'.", "A mannequin named '%s' already exists.", (m, id, c) -> m.create(
                c.getSource().getPlayerOrException(), id, getString(c, "skin"), withText ? getString(c, "text") : ""));
    }

    /** Runs the action and answers with the success line (if any), or the failure line when the manager says no. */
    private static Command<CommandSourceStack> reply(String success, String failure, Action action) {
        // Example: 'remove zed' with no such mannequin gives done false, so the caller sees the
        // failure "No mannequin named 'zed'." and the result is 0.
        return c -> {
            String id = getString(c, "id");
            boolean done = action.run(MannequinMod.manager, id, c);
            if (!done) c.getSource().sendFailure(Component.literal(failure.formatted(id)));
            else if (success != null) say(c, success.formatted(id));
            return done ? 1 : 0;
        };
    }
}
