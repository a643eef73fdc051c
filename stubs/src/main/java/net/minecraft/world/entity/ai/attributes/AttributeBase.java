// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.entity.ai.attributes;

import org.bukkit.attribute.Attribute;

public class AttributeBase {
    public final Attribute bukkit;

    public AttributeBase(Attribute bukkit) {
        this.bukkit = bukkit;
    }
}
