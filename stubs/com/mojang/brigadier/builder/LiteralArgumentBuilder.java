/*
 * Brigadier's builder also has getLiteral(), which this stub lacks.
 */
package com.mojang.brigadier.builder;

import java.util.Deque;
import java.util.Map;

/** Stand-in for Brigadier's LiteralArgumentBuilder. */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected boolean parse(Deque<String> words, Map<String, Object> values) {
        return words.pop().equals(literal);
    }
}
