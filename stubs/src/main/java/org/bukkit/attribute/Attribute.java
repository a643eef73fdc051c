// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH(20), GENERIC_KNOCKBACK_RESISTANCE(0), GENERIC_MOVEMENT_SPEED(0.7), GENERIC_ATTACK_DAMAGE(2),
    GENERIC_ATTACK_SPEED(4), GENERIC_ARMOR(0), GENERIC_ARMOR_TOUGHNESS(0);

    private final double defaultValue;

    Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
