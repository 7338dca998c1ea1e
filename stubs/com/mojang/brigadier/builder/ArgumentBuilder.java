package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Stand-in for Brigadier's ArgumentBuilder; the builders serve as the tree's nodes too. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    public T then(ArgumentBuilder<S, ?> argument) {
        // Literals are tried first.
        arguments.add(argument instanceof LiteralArgumentBuilder ? 0 : arguments.size(), argument);
        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return self();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /** Takes this node's words from the front; false when they do not match. */
    protected abstract boolean parse(Deque<String> words, Map<String, Object> values) throws CommandSyntaxException;

    /** Runs the command that the remaining words lead to from this node. */
    public int run(String input, Deque<String> words, S source, Map<String, Object> values)
            throws CommandSyntaxException {
        if (words.isEmpty() && command != null) return command.run(new CommandContext<>(source, values));
        // The first matching child wins, with no backtracking; Brigadier weighs every match.
        for (ArgumentBuilder<S, ?> child : arguments) {
            Deque<String> rest = new ArrayDeque<>(words);
            if (!words.isEmpty() && child.requirement.test(source) && child.parse(rest, values)) {
                return child.run(input, rest, source, values);
            }
        }
        int cursor = input.length() - String.join(" ", words).length();
        throw new CommandSyntaxException("Unknown or incomplete command", cursor);
    }
}
