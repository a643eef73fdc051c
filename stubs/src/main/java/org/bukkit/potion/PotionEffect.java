// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only type, duration and amplifier, since this stub has no ambient, particle or
        // icon flags, which Bukkit also compares.
        return o instanceof PotionEffect e && e.type == type && e.duration == duration && e.amplifier == amplifier;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + duration * 7 + amplifier;
    }

    @Override
    public String toString() {
        return type + " " + (amplifier + 1) + " (" + duration + " ticks)";
    }
}
