// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.item;

import org.bukkit.Material;

public class Item {
    public final Material material;

    public Item(Material material) {
        this.material = material;
    }
}
