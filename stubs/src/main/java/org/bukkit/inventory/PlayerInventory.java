// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.inventory;

import org.bukkit.Material;

/** 36 storage slots (0-8 the hotbar), then boots, leggings, chestplate, helmet and the off hand. */
public class PlayerInventory extends Inventory {
    public static final int OFF_HAND = 40;
    private int heldSlot;

    public PlayerInventory(InventoryHolder holder) {
        super(holder, 41, "Inventory");
    }

    @Override
    protected int storageSize() {
        return 36;
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }

    private ItemStack orAir(int index) {
        ItemStack item = getItem(index);
        return item != null ? item : new ItemStack(Material.AIR, 0);
    }

    public ItemStack getItemInMainHand() {
        return orAir(heldSlot);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    public ItemStack getItemInOffHand() {
        return orAir(OFF_HAND);
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(OFF_HAND, item);
    }

    public ItemStack getItem(EquipmentSlot slot) {
        return switch (slot) {
            case HAND -> getItemInMainHand();
            case OFF_HAND -> getItemInOffHand();
            case FEET -> orAir(36);
            case LEGS -> orAir(37);
            case CHEST -> orAir(38);
            case HEAD -> orAir(39);
        };
    }
}
