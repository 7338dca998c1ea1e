package net.minecraft;

/** Stand-in for Minecraft's ChatFormatting: colours and formats in the order of their codes. */
public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED,
    LIGHT_PURPLE, YELLOW, WHITE, OBFUSCATED, BOLD, STRIKETHROUGH, UNDERLINE, ITALIC, RESET;

    public static ChatFormatting getByCode(char code) {
        int index = "0123456789abcdefklmnor".indexOf(Character.toLowerCase(code));
        return index < 0 ? null : values()[index];
    }

    public boolean isColor() {
        return ordinal() < 16;
    }
}
