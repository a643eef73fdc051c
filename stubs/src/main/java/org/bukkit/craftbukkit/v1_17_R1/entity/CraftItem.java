// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1.entity;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** An item lying in the world. */
public class CraftItem extends CraftEntity implements Item {
    public ItemStack stack;

    public CraftItem(net.minecraft.world.entity.Entity handle) {
        super(handle);
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public String toString() {
        return super.toString() + " " + stack;
    }
}
