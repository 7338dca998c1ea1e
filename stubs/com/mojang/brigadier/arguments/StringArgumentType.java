package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

import java.util.Deque;

/** Stand-in for Brigadier's StringArgumentType: one word, or the rest of the input. */
public final class StringArgumentType {
    public static ArgumentType<String> word() {
        // Takes any word without spaces, unlike Brigadier, which accepts only unquoted-string
        // characters.
        return Deque::pop;
    }

    public static ArgumentType<String> greedyString() {
        return words -> {
            String rest = String.join(" ", words);
            words.clear();
            return rest;
        };
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }
}
