package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.EnumSet;
import java.util.Set;

/** Stand-in for Minecraft's Style: a colour and a set of formats. */
public record Style(ChatFormatting color, Set<ChatFormatting> formats) {
    public static final Style EMPTY = new Style(null, Set.of());

    public Style withColor(ChatFormatting color) {
        return new Style(color, formats);
    }

    /**
     * A colour or RESET just joins the set; Minecraft sets the colour or clears the style.
     */
    public Style applyFormat(ChatFormatting format) {
        Set<ChatFormatting> more = EnumSet.of(format);
        more.addAll(formats);
        return new Style(color, Set.copyOf(more));
    }
}
