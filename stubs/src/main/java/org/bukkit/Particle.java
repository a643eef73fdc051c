// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit;

public enum Particle {
    DRAGON_BREATH, FLAME, GLOW_SQUID_INK, REDSTONE, SMOKE_NORMAL;

    /** The colour and size of dust particles; the stand-in draws no particles. */
    public static class DustOptions {
        public DustOptions(Color color, float size) {
        }
    }
}
