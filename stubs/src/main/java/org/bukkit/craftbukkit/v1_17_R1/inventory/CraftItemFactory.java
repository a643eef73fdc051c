// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftItemFactory implements ItemFactory {
    /** Meta of the kind the material needs: skulls, leather armour and potions have their own. */
    @Override
    public ItemMeta getItemMeta(Material material) {
        return switch (material) {
            case AIR -> null;
            case PLAYER_HEAD, LEGACY_SKULL_ITEM -> new CraftMetaItem.Skull();
            case LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS -> new CraftMetaItem.LeatherArmor();
            case POTION, SPLASH_POTION -> new CraftMetaItem.Potion();
            default -> new CraftMetaItem();
        };
    }
}
