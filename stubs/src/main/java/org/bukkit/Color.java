// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit;

public final class Color {
    public static final Color WHITE = fromRGB(255, 255, 255);
    public static final Color BLACK = fromRGB(0, 0, 0);
    public static final Color GRAY = fromRGB(128, 128, 128);
    public static final Color BLUE = fromRGB(0, 0, 255);
    public static final Color YELLOW = fromRGB(255, 255, 0);
    public static final Color TEAL = fromRGB(0, 128, 128);

    private final int red, green, blue;

    private Color(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Keeps any int in this stub, while Bukkit throws IllegalArgumentException for a component
     * outside 0 to 255.
     */
    public static Color fromRGB(int red, int green, int blue) {
        return new Color(red, green, blue);
    }

    public static Color fromBGR(int blue, int green, int red) {
        return new Color(red, green, blue);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color c && c.red == red && c.green == green && c.blue == blue;
    }

    @Override
    public int hashCode() {
        return (red << 16) | (green << 8) | blue;
    }

    @Override
    public String toString() {
        return "Color[" + red + "," + green + "," + blue + "]";
    }
}
