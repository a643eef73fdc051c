// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("protection");
    public static final Enchantment DEPTH_STRIDER = new Enchantment("depth_strider");
    public static final Enchantment DAMAGE_ALL = new Enchantment("sharpness");
    public static final Enchantment KNOCKBACK = new Enchantment("knockback");
    public static final Enchantment DURABILITY = new Enchantment("unbreaking");

    private final String key;

    private Enchantment(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
