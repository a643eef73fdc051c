// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.inventory.meta;

import java.util.Collection;
import java.util.List;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public interface ItemMeta extends Cloneable {
    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    List<String> getLore();

    void setLore(List<String> lore);

    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

    void addItemFlags(ItemFlag... flags);

    void setUnbreakable(boolean unbreakable);

    boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier);

    Collection<AttributeModifier> getAttributeModifiers(Attribute attribute);

    /** True when nothing is set, so the stack has no meta. */
    boolean isEmpty();

    ItemMeta clone();
}
