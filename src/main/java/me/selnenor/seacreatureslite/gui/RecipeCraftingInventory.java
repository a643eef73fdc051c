package me.selnenor.seacreatureslite.gui;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Shows one recipe: the ingredients in the 3x3 grid (slots 10-12, 19-21, 28-30), the crafting
 * station in slot 23 with the result beside it in 24, a back arrow in 48 and the close barrier in 49.
 */
public class RecipeCraftingInventory implements InventoryHolder {
    private Inventory inv;
    public RecipeCraftingInventory() {
        inv = Bukkit.createInventory(this, 54, "Recipe");
        init();
    }
    private void init() {
        final ItemStack grayGlass = createItem(" ", Material.GRAY_STAINED_GLASS_PANE);
        int[] gGlass = new int[] {0,1,2,3,4,5,6,7,8,9,13,14,15,16,17,18,22,25,26,27,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,50,51,52,53};
        for (int i : gGlass) {
            inv.setItem(i,grayGlass);
        }
        final ItemStack back = createItem("§aGo Back", Material.ARROW);
        inv.setItem(48, back);
        final ItemStack close = createItem("§cClose", Material.BARRIER);
        inv.setItem(49,close);
    }
    /**
     * Recipe stacks are given in row order; a null entry leaves its slot empty.
     */
    public void setupRecipe(ItemStack result, ItemStack station, ItemStack[] recipe) {
        int[] grid = {10,11,12,19,20,21,28,29,30};
        for (int i = 0; i < grid.length; i++) {
            inv.setItem(grid[i], recipe[i]);
        }
        inv.setItem(23, station);
        inv.setItem(24, result);
    }
    private ItemStack createItem(final String name, final Material mat) {
        final ItemStack item = new ItemStack(mat, 1);
        final ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }
    public Inventory getInventory() {
        return inv;
    }
}
