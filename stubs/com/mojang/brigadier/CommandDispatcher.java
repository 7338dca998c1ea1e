package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Brigadier's CommandDispatcher: walks the tree word by word. */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        while (reader.canRead()) {
            if (node != root) reader.setCursor(reader.getCursor() + 1);
            int start = reader.getCursor();
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                if (child.getRequirement().test(source) && child.parse(reader, arguments)
                        && (!reader.canRead() || reader.peek() == ' ')) {
                    next = child;
                    break;
                }
                reader.setCursor(start);
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command", start);
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", reader.getCursor());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
