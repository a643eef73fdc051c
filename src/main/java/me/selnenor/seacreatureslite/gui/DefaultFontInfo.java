/*
 * Lets text be measured by giving each character its pixel width in the default font. The lookup
 * scans the constants in order and falls back to DEFAULT for any character that isn't listed.
 */
package me.selnenor.seacreatureslite.gui;

/**
 * Pixel widths of the characters of the default Minecraft font, without the one pixel gap after
 * each character. Characters not listed are 5 pixels wide; bold adds one pixel.
 */
public enum DefaultFontInfo {
    EXCLAMATION_POINT('!', 1),
    QUOTE('"', 3),
    APOSTROPHE('\'', 1),
    LEFT_PARENTHESIS('(', 4),
    RIGHT_PARENTHESIS(')', 4),
    ASTERISK('*', 4),
    COMMA(',', 1),
    PERIOD('.', 1),
    COLON(':', 1),
    SEMI_COLON(';', 1),
    LESS_THAN('<', 4),
    GREATER_THAN('>', 4),
    AT_SYMBOL('@', 6),
    LEFT_BRACKET('[', 3),
    RIGHT_BRACKET(']', 3),
    GRAVE_ACCENT('`', 2),
    LEFT_CURL_BRACE('{', 4),
    RIGHT_CURL_BRACE('}', 4),
    VERTICAL_LINE('|', 1),
    TILDE('~', 6),
    I('I', 3),
    f('f', 4),
    i('i', 1),
    k('k', 4),
    l('l', 2),
    t('t', 3),
    SPACE(' ', 3),
    /**
     * DEFAULT carries 'a', so an 'a' and every unlisted character both resolve here and measure 5,
     * or 6 in bold.
     */
    DEFAULT('a', 5);

    private final char character;
    private final int length;

    DefaultFontInfo(char character, int length) {
        this.character = character;
        this.length = length;
    }

    public char getCharacter() {
        return character;
    }

    public int getLength() {
        return length;
    }

    /**
     * Bold adds one pixel to every glyph except the space: 'I' goes from 3 to 4, but SPACE stays
     * 3.
     */
    public int getBoldLength() {
        if (this == SPACE) {
            return length;
        }
        return length + 1;
    }

    public static DefaultFontInfo getDefaultFontInfo(char c) {
        // Each call builds a fresh values() array and walks it, and the first constant with a
        // matching character wins.
        for (DefaultFontInfo dFI : values()) {
            if (dFI.getCharacter() == c) {
                return dFI;
            }
        }
        return DEFAULT;
    }
}
