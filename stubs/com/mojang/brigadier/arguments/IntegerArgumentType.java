package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for Brigadier's IntegerArgumentType. */
public final class IntegerArgumentType {
    /**
     * Brigadier also offers integer(min, max) bounds, and this stub has only the unbounded form.
     */
    public static ArgumentType<Integer> integer() {
        return words -> {
            String word = words.pop();
            try {
                return Integer.parseInt(word);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Invalid integer '" + word + "'", -1);
            }
        };
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }
}
