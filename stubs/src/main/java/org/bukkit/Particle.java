// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit;

public enum Particle {
    DRAGON_BREATH, FLAME, GLOW_SQUID_INK, REDSTONE(DustOptions.class), SMOKE_NORMAL;

    private final Class<?> dataType;

    Particle() {
        this(Void.class);
    }

    Particle(Class<?> dataType) {
        this.dataType = dataType;
    }

    /** The kind of data the particle takes; Void for none. */
    public Class<?> getDataType() {
        return dataType;
    }

    /** The colour and size of dust particles; the stand-in draws no particles. */
    public static class DustOptions {
        public DustOptions(Color color, float size) {
        }
    }
}
