/*
 * Builds a 54-slot chest GUI titled "Fishing Crafting", with this object as its holder. The
 * constructor creates the inventory and then init fills fixed slots: gray panes as filler, red
 * panes along the bottom row, a close barrier at 49, a recipe book at 16 and two quick-crafting
 * placeholders at 25 and 34. getInventory hands the finished inventory to callers.
 */
package me.selnenor.seacreatureslite.gui;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CustomCraftingInventory implements InventoryHolder {
    private Inventory inv;
    /**
     * Shared by all instances and reassigned by every createItem and createItemWithLore call, so
     * after a constructor runs it refers to the recipe book stack, the last item built in init.
     */
    public static ItemStack itemHolder;
    public CustomCraftingInventory() {
        inv = Bukkit.createInventory(this, 54, "Fishing Crafting");
        init();
    }
    private void init() {
        final ItemStack grayGlass = createItem(" ", Material.GRAY_STAINED_GLASS_PANE);
        // Slots 10-12, 19-21 and 28-30 are left out, so they stay empty as a 3x3 block; 23 also
        // stays empty, and 16, 25 and 34 receive other items below.
        int[] gGlass = new int[] {0,1,2,3,4,5,6,7,8,9,13,14,15,17,18,22,24,26,27,31,32,33,35,36,37,38,39,40,41,42,43,44};
        for (int i : gGlass) {
            inv.setItem(i,grayGlass);
        }
        final ItemStack redGlass = createItem(" ", Material.RED_STAINED_GLASS_PANE);
        int[] rGlass = new int[] {45,46,47,48,50,51,52,53};
        for (int i : rGlass) {
            inv.setItem(i,redGlass);
        }
        List<String> lore = new ArrayList<>();
        // The blank first lore line sets the "Item: None" text one line below the name.
        lore.add("");
        lore.add("§8Item: None");
        final ItemStack quickCraft = createItemWithLore("§aQuick Crafting Slot", Material.WHITE_STAINED_GLASS_PANE, lore);
        inv.setItem(25, quickCraft);
        inv.setItem(34, quickCraft);
        final ItemStack close = createItem("§cClose", Material.BARRIER);
        inv.setItem(49,close);
        final ItemStack recipeBook = createItem("§aRecipes Book",Material.BOOK);
        inv.setItem(16,recipeBook);
    }
    public ItemStack createItem(final String name, final Material mat) {
        final ItemStack item = new ItemStack(mat, 1);
        final ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        CustomCraftingInventory.itemHolder = item;
        return item;
    }
    public ItemStack createItemWithLore(final String name, final Material mat, final List<String> lore) {
        final ItemStack item = new ItemStack(mat, 1);
        final ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(lore);
        item.setItemMeta(meta);
        CustomCraftingInventory.itemHolder = item;
        return item;
    }
    public Inventory getInventory() {
        return inv;
    }
}
