// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** A copy of the meta, of the kind this material needs; null for air. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        }
        return meta != null ? meta.clone() : Bukkit.getItemFactory().getItemMeta(type);
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        // Always reports success here, while Bukkit returns false when the meta is not applicable
        // to the stack's material.
        return true;
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    private boolean sameMeta(ItemStack other) {
        boolean empty = !hasItemMeta(), otherEmpty = !other.hasItemMeta();
        return empty || otherEmpty ? empty == otherEmpty : meta.equals(other.meta);
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && (other == this || (type == other.type && sameMeta(other)));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack other && amount == other.amount && isSimilar(other);
    }

    @Override
    public int hashCode() {
        // Unlike Bukkit, the meta takes no part in the hash, so stacks that differ only in meta
        // share a hash but remain unequal.
        return Objects.hash(type, amount);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    @Override
    public String toString() {
        String name = hasItemMeta() && meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "";
        return type + " x" + amount + name;
    }
}
