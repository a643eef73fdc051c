// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.ai.attributes.AttributeBase;
import net.minecraft.world.entity.ai.attributes.AttributeModifiable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Any attribute is created on first use in this stub, unlike the real server, which returns null
 * for an attribute the entity's type lacks.
 */
public class EntityLiving extends Entity {
    private final Map<Attribute, AttributeModifiable> attributes = new EnumMap<>(Attribute.class);
    public final Map<EnumItemSlot, ItemStack> equipment = new EnumMap<>(EnumItemSlot.class);
    public final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    public float health;

    public EntityLiving(EntityTypes<?> type, World world) {
        super(type, world);
        health = getMaxHealth();
    }

    public AttributeModifiable attribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> new AttributeModifiable(a.getDefaultValue()));
    }

    public AttributeModifiable getAttributeInstance(AttributeBase base) {
        return attribute(base.bukkit);
    }

    public float getMaxHealth() {
        return (float) attribute(Attribute.GENERIC_MAX_HEALTH).getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    public void setSlot(EnumItemSlot slot, ItemStack item) {
        equipment.put(slot, item);
    }
}
