// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.item;

/** A server item stack: it carries the Bukkit stack it stands for. */
public class ItemStack {
    public final org.bukkit.inventory.ItemStack bukkit;

    public ItemStack(Item item) {
        this(new org.bukkit.inventory.ItemStack(item.material));
    }

    public ItemStack(org.bukkit.inventory.ItemStack bukkit) {
        this.bukkit = bukkit;
    }

    @Override
    public String toString() {
        return bukkit.toString();
    }
}
