/*
 * Checks parseLine on a line with colour, bold and reset codes and on one whose ampersands are not
 * codes.
 */
package com.example.mannequins;

import static net.minecraft.ChatFormatting.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.junit.jupiter.api.Test;

class TextFormatTest {
    @Test
    void codesStyleTheTextAfterThemAndOtherAmpersandsStay() {
        Component line = TextFormat.parseLine("&aGreen &lbold&9blue&R plain");
        assertEquals("Green boldblue plain", line.getString());
        // Bold stacks on green; &9 starts a new blue style, so bold ends; &R, in upper case, still
        // resets.
        assertEquals(List.of(Style.EMPTY.withColor(GREEN), Style.EMPTY.withColor(GREEN).applyFormat(BOLD),
                Style.EMPTY.withColor(BLUE), Style.EMPTY), line.getSiblings().stream().map(Component::getStyle).toList());
        // '&z' and a trailing '&' are not codes, so the line comes back as one plain literal with
        // no siblings.
        assertEquals(List.of(), TextFormat.parseLine("a&zb&").getSiblings());
        assertEquals("a&zb&", TextFormat.parseLine("a&zb&").getString());
    }
}
