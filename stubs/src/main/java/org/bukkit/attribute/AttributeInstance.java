// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.attribute;

public interface AttributeInstance {
    void setBaseValue(double value);

    double getValue();
}
