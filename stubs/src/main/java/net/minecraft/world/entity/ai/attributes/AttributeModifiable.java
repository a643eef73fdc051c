// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.entity.ai.attributes;

import org.bukkit.attribute.AttributeInstance;

/** One attribute of an entity; the server side and the Bukkit side share it. */
public class AttributeModifiable implements AttributeInstance {
    private double base;

    public AttributeModifiable(double base) {
        this.base = base;
    }

    public void setValue(double value) {
        base = value;
    }

    @Override
    public void setBaseValue(double value) {
        base = value;
    }

    @Override
    public double getValue() {
        return base;
    }
}
