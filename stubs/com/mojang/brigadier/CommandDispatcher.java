package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;

/** Stand-in for Brigadier's CommandDispatcher: walks the tree word by word. */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * Returns nothing here, unlike Brigadier, which returns the built command node.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return root.run(input, new ArrayDeque<>(List.of(input.split(" "))), source, new HashMap<>());
    }
}
