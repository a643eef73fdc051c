// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1.inventory;

import org.bukkit.inventory.ItemStack;

public final class CraftItemStack {
    private CraftItemStack() {
    }

    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack original) {
        return new net.minecraft.world.item.ItemStack(original == null ? null : original.clone());
    }
}
