package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** Stand-in for Brigadier's StringArgumentType: one word, or the rest of the input. */
public final class StringArgumentType {
    private StringArgumentType() {
    }

    public static ArgumentType<String> word() {
        return reader -> reader.readUnquotedString();
    }

    public static ArgumentType<String> greedyString() {
        return reader -> {
            String rest = reader.getRemaining();
            reader.setCursor(reader.getCursor() + rest.length());
            return rest;
        };
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }
}
