package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Deque;

/** Stand-in for Brigadier's ArgumentType: takes its words from the front. */
public interface ArgumentType<T> {
    T parse(Deque<String> words) throws CommandSyntaxException;
}
