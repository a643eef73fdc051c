/*
 * Builds a 54-slot chest GUI titled "Recipe Book", with this object as its holder. init borders
 * the inventory with gray panes, then places thirteen items from ItemManager's static fields in
 * turn into the first free slots, and finally puts a close barrier at 49.
 */
package me.selnenor.seacreatureslite.gui;

import me.selnenor.seacreatureslite.items.ItemManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RecipeBookInventory implements InventoryHolder {
    private Inventory inv;
    public static ItemStack itemHolder;
    public RecipeBookInventory() {
        inv = Bukkit.createInventory(this, 54, "Recipe Book");
        init();
    }
    private void init() {
        final ItemStack grayGlass = createItem(" ", Material.GRAY_STAINED_GLASS_PANE);
        // Covers row 0, row 5 except 49, and columns 0 and 8 of rows 1-4. That leaves a 7x4 block
        // of empty interior slots (10-16, 19-25, 28-34, 37-43), plus 49.
        int[] gGlass = new int[] {0,1,2,3,4,5,6,7,8,9,17,18,26,27,35,36,44,45,46,47,48,50,51,52,53};
        for (int i : gGlass) {
            inv.setItem(i,grayGlass);
        }
        // firstEmpty scans from slot 0, so the items fill the interior left to right: seaBow goes
        // to 10, the seventh item to 16, the eighth to 19, and oldRod, the thirteenth, to 24. If
        // one of these fields is null, its slot stays empty and the next item takes that slot.
        inv.setItem(inv.firstEmpty(),ItemManager.seaBow);
        inv.setItem(inv.firstEmpty(),ItemManager.seaBowCore);
        inv.setItem(inv.firstEmpty(),ItemManager.amethystBlade);
        inv.setItem(inv.firstEmpty(),ItemManager.sharpenedAmethyst);
        inv.setItem(inv.firstEmpty(),ItemManager.prismarineBlade);
        inv.setItem(inv.firstEmpty(),ItemManager.kelpBlade);
        inv.setItem(inv.firstEmpty(),ItemManager.material_enchanted_fish);
        inv.setItem(inv.firstEmpty(),ItemManager.fishermansRod);
        inv.setItem(inv.firstEmpty(),ItemManager.rodOfThePuddle);
        inv.setItem(inv.firstEmpty(),ItemManager.rodoftheSea);
        inv.setItem(inv.firstEmpty(),ItemManager.healthBoostPotion);
        inv.setItem(inv.firstEmpty(),ItemManager.energyPowder);
        inv.setItem(inv.firstEmpty(),ItemManager.oldRod);
        // Slot 49 is only set after the items are placed. Before that, firstEmpty would reach it
        // only after all 28 interior slots were full.
        final ItemStack close = createItem("§cClose", Material.BARRIER);
        inv.setItem(49,close);
    }
    private ItemStack createItem(final String name, final Material mat) {
        final ItemStack item = new ItemStack(mat, 1);
        final ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        RecipeBookInventory.itemHolder = item;
        return item;
    }
    public Inventory getInventory() {
        return inv;
    }

}
