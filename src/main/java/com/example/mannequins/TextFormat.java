/*
 * Scans the line once, collecting plain characters in piece and adding it as a styled sibling of
 * an empty root each time a valid code appears, and once more at the end. A line with no valid
 * code comes back as a single plain literal.
 */
package com.example.mannequins;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

/** Styles a text line by its {@code &} codes: colours 0-9 a-f drop the formats, k-o add one, r resets. */
public final class TextFormat {
    private TextFormat() {
    }

    public static Component parseLine(String line) {
        Component result = Component.literal("");
        StringBuilder piece = new StringBuilder();
        Style style = Style.EMPTY;
        // Without any code the plain literal is returned, so 'a&zb&' has no siblings.
        boolean coded = false;
        for (int i = 0; i < line.length(); i++) {
            // An & counts only when followed by a character that getByCode knows; that lookup
            // ignores case, so &R resets, while '&z' or a trailing & stays as text.
            ChatFormatting code = line.charAt(i) == '&' && i + 1 < line.length()
                    ? ChatFormatting.getByCode(line.charAt(i + 1)) : null;
            if (code == null) {
                piece.append(line.charAt(i));
                continue;
            }
            append(result, piece, style);
            coded = true;
            // Skips the code character as well, so it does not end up in the text.
            i++;
            if (code == ChatFormatting.RESET) style = Style.EMPTY;
            else if (code.isColor()) style = Style.EMPTY.withColor(code);
            else style = style.applyFormat(code);
        }
        if (!coded) return Component.literal(line);
        append(result, piece, style);
        return result;
    }

    private static void append(Component result, StringBuilder piece, Style style) {
        // Adjacent codes such as '&a&l' leave piece empty, and no empty sibling is added.
        if (piece.isEmpty()) return;
        // The lambda ignores the sibling's own style and uses the computed one.
        result.append(Component.literal(piece.toString()).withStyle(s -> style));
        piece.setLength(0);
    }
}
