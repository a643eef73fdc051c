// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.entity.ai.attributes;

import org.bukkit.attribute.Attribute;

public class GenericAttributes {
    public static final AttributeBase a = new AttributeBase(Attribute.GENERIC_MAX_HEALTH);
    public static final AttributeBase c = new AttributeBase(Attribute.GENERIC_KNOCKBACK_RESISTANCE);
    public static final AttributeBase d = new AttributeBase(Attribute.GENERIC_MOVEMENT_SPEED);
}
