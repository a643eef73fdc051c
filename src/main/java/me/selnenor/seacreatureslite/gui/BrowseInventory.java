/*
 * Builds a 54-slot "All Items" chest inventory, owned by this holder, that lists the plugin's
 * items and fills the rest with "Coming soon" panes. Each item goes in the first empty slot, so
 * the order of the calls is the order shown. The admin-only group comes first and is added only
 * when ShowAdminOnlyItems is true.
 */
package me.selnenor.seacreatureslite.gui;

import java.util.Collections;
import java.util.List;

import me.selnenor.seacreatureslite.Main;
import me.selnenor.seacreatureslite.items.ItemManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BrowseInventory implements InventoryHolder {
	private Inventory inv;

	public BrowseInventory()
	{
		inv = Bukkit.createInventory(this, 54, "All Items");
		init();
	}

	private void init()
	{
		if (Main.getPlugin(Main.class).getConfig().getBoolean("ShowAdminOnlyItems")) {
			inv.setItem(inv.firstEmpty(), ItemManager.aote);
			inv.setItem(inv.firstEmpty(), ItemManager.boomstick);
			inv.setItem(inv.firstEmpty(), ItemManager.aotj);
			inv.setItem(inv.firstEmpty(), ItemManager.healingCircle);

			inv.setItem(inv.firstEmpty(), ItemManager.gengarhelmet);
			inv.setItem(inv.firstEmpty(), ItemManager.gengarchestplate);
			inv.setItem(inv.firstEmpty(), ItemManager.gengarleggings);
			inv.setItem(inv.firstEmpty(), ItemManager.gengarboots);

			inv.setItem(inv.firstEmpty(), ItemManager.explosivebow);
		}
		
		inv.setItem(inv.firstEmpty(), ItemManager.rodoftheSea);
		inv.setItem(inv.firstEmpty(), ItemManager.rodOfThePuddle);
		inv.setItem(inv.firstEmpty(), ItemManager.fishermansRod);
		inv.setItem(inv.firstEmpty(), ItemManager.material_enchanted_fish);
		inv.setItem(inv.firstEmpty(), ItemManager.kelpBlade);
		inv.setItem(inv.firstEmpty(), ItemManager.prismarineBlade);
		inv.setItem(inv.firstEmpty(), ItemManager.amethystBlade);
		inv.setItem(inv.firstEmpty(), ItemManager.seaBow);
		inv.setItem(inv.firstEmpty(), ItemManager.seaBowCore);
		inv.setItem(inv.firstEmpty(), ItemManager.witherKingSoul);
		inv.setItem(inv.firstEmpty(), ItemManager.wizardsSlowPotion);
		inv.setItem(inv.firstEmpty(), ItemManager.tridentProng);
		inv.setItem(inv.firstEmpty(), ItemManager.sharpenedAmethyst);
		inv.setItem(inv.firstEmpty(), ItemManager.oldRod);
		inv.setItem(inv.firstEmpty(), ItemManager.goodRod);
		inv.setItem(inv.firstEmpty(), ItemManager.superRod);
		inv.setItem(inv.firstEmpty(), ItemManager.healthBoostPotion);
		inv.setItem(inv.firstEmpty(), ItemManager.energyPowder);
		inv.setItem(inv.firstEmpty(), ItemManager.dragonBlood);
		inv.setItem(inv.firstEmpty(), ItemManager.spikedFin);

		// Counts the items placed above: 9 admin items plus 20 regular ones makes 29, so 54 - 29 =
		// 25 panes fill the rest; without admin items 20 are used and 34 panes go in.
		int minus = 29;
		if (!Main.getPlugin(Main.class).getConfig().getBoolean("ShowAdminOnlyItems")){
			minus -= 9;
		}

		ItemStack item = createItem("\u00a78Coming soon", Material.GRAY_STAINED_GLASS_PANE, Collections.singletonList("\u00a77Item in production"));
		for (int i = 0; i < 54 - minus; i++) {
			inv.setItem(inv.firstEmpty(), item);
		}
	}

	/**
	 * Holds the item made by the latest createItem call, so it is only set once a BrowseInventory
	 * has been built.
	 */
	public static ItemStack commingsoon;

	public ItemStack createItem(String name, org.bukkit.Material mat, List<String> lore) {
	  ItemStack item = new ItemStack(mat, 1);
	  ItemMeta itemMeta = item.getItemMeta();
	  itemMeta.setDisplayName(name);
	  itemMeta.setLore(lore);
	  item.setItemMeta(itemMeta);
	  commingsoon = item;
	  return item;
	}

	public Inventory getInventory() {
		return inv;
	}
}
