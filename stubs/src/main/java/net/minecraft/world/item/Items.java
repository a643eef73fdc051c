// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.item;

import org.bukkit.Material;

/** The items the plugin names; which material each stands for is the stand-in's choice. */
public class Items {
    public static final Item mM = new Item(Material.DIAMOND_SWORD);
    public static final Item nl = new Item(Material.DIAMOND_CHESTPLATE);
    public static final Item nm = new Item(Material.DIAMOND_LEGGINGS);
    public static final Item nn = new Item(Material.DIAMOND_BOOTS);
    public static final Item nt = new Item(Material.NETHERITE_CHESTPLATE);
    public static final Item sO = new Item(Material.TRIDENT);
    public static final Item sP = new Item(Material.TRIDENT);
}
