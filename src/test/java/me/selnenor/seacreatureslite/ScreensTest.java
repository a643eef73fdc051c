/*
 * Drives the plugin's browse, crafting and recipe screens with simulated players on one server
 * started for the whole class: players run commands, click slots, close views and fill their
 * storage. The RECIPES table is text, turned into ItemStacks by stack, grid and result, so the
 * recipe book and the crafting screen are both checked against the same rows. All tests share the
 * server, so each joins a player under its own name, and after every test the server's error list
 * must be empty. After changing a crafting grid, the tests tick the server before reading result
 * slot 23.
 */
package me.selnenor.seacreatureslite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.selnenor.seacreatureslite.gui.BrowseInventory;
import me.selnenor.seacreatureslite.gui.CustomCraftingInventory;
import me.selnenor.seacreatureslite.gui.RecipeBookInventory;
import me.selnenor.seacreatureslite.gui.RecipeCraftingInventory;
import me.selnenor.seacreatureslite.items.ItemManager;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The browse, crafting and recipe screens, and the crafting recipes behind them. */
class ScreensTest {
    /**
     * Grid index i maps to top-inventory slot GRID[i]: three rows of three, starting at 10, 19 and
     * 28. For example, index 4, the centre, is slot 20.
     */
    static final int[] GRID = {10, 11, 12, 19, 20, 21, 28, 29, 30};
    /**
     * The bottom row, 45 to 53 without 49, is where assertPanes reads the colour. Slot 49 is the
     * one clicked to leave a screen.
     */
    static final int[] PANES = {45, 46, 47, 48, 50, 51, 52, 53};
    /** Result (ItemManager field[*amount]) | grid 10 11 12 19 20 21 28 29 30 ("-" empty), as Events reads and takes them. */
    static final String[] RECIPES = {
        "aote | - ENDER_EYE*16 - - ENDER_EYE*16 - - DIAMOND -",
        "material_enchanted_fish | COD*32 COD*32 COD*32 - - - - - -",
        "kelpBlade | - KELP*16 - - KELP*16 - - STICK -",
        "prismarineBlade | - PRISMARINE_SHARD*16 - - PRISMARINE_SHARD*16 - - STICK -",
        "seaBowCore | BLAZE_POWDER*64 COBBLED_DEEPSLATE*64 BLAZE_POWDER*64 wizardsSlowPotion witherKingSoul"
            + " wizardsSlowPotion BLAZE_POWDER*64 COBBLED_DEEPSLATE*64 BLAZE_POWDER*64",
        "seaBow | - STICK STRING*64 seaBowCore - STRING*64 - material_enchanted_fish*64 STRING*64",
        "sharpenedAmethyst | - AMETHYST_SHARD*16 - AMETHYST_SHARD*16 tridentProng AMETHYST_SHARD*16 - AMETHYST_SHARD*16 -",
        "amethystBlade | - sharpenedAmethyst - - sharpenedAmethyst - - STICK -",
        "fishermansRod | - - STICK - STICK STRING STICK - COD*16",
        "rodOfThePuddle | - - STICK - STICK STRING STICK - STRING",
        "healthBoostPotion*3 | - - - - witherKingSoul - GLASS_BOTTLE GLASS_BOTTLE GLASS_BOTTLE",
        "energyPowder*5 | - - - - dragonBlood - - - -",
        "oldRod | - LILY_PAD - LILY_PAD FISHING_ROD LILY_PAD - LILY_PAD -",
        "rodoftheSea | - dragonBlood*8 - dragonBlood*8 rodOfThePuddle dragonBlood*8 - dragonBlood*8 -",
    };

    @TempDir
    static Path dir;
    /**
     * Items, players and config carry over between tests on this one server, so each test joins a
     * fresh player name.
     */
    static CraftServer server;

    @BeforeAll
    static void start() throws Exception {
        server = StandInServer.start(dir);
    }

    @AfterEach
    void noErrors() {
        // Runs after every test, so an error the server recorded during that test fails it, with
        // the recorded errors as the message.
        assertTrue(server.errors.isEmpty(), server.errors.toString());
    }

    /**
     * Parses one cell. "-" is an empty slot (null). An uppercase first letter names a Material;
     * otherwise the text is a public static ItemManager field. An optional "*n" sets the amount,
     * which defaults to 1. For example, "COD*32" gives 32 cod, and "seaBowCore" gives that item
     * with amount 1.
     */
    static ItemStack stack(String spec) {
        if (spec.equals("-")) {
            return null;
        }
        String[] p = spec.split("\\*");
        ItemStack s;
        try {
            // The ItemManager stack is cloned so that setAmount below does not change the constant
            // other checks compare against.
            s = Character.isUpperCase(p[0].charAt(0)) ? new ItemStack(Material.valueOf(p[0]), 1)
                : ((ItemStack) ItemManager.class.getField(p[0]).get(null)).clone();
        } catch (ReflectiveOperationException e) {
            // A misspelt field name fails the test directly instead of leaking a checked
            // exception.
            throw new AssertionError(e);
        }
        s.setAmount(p.length > 1 ? Integer.parseInt(p[1]) : 1);
        return s;
    }

    static ItemStack[] grid(String recipe) {
        // After the " | " the row must have exactly nine space-separated cells. For example,
        // "energyPowder*5 | - - - - dragonBlood - - - -" puts dragonBlood at index 4, which is
        // slot 20.
        String[] specs = recipe.split(" \\| ")[1].split(" ");
        ItemStack[] grid = new ItemStack[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = stack(specs[i]);
        }
        return grid;
    }

    static ItemStack result(String recipe) {
        // The part before the bar, for example "healthBoostPotion*3", gives that item with amount
        // 3.
        return stack(recipe.split(" \\| ")[0]);
    }

    static Inventory top(CraftPlayer p) {
        return p.getOpenInventory().getTopInventory();
    }

    static String last(CraftPlayer p) {
        // Throws when the player has received no message yet.
        return p.messages.get(p.messages.size() - 1);
    }

    /** How many of this item the player's storage slots hold. */
    static int count(CraftPlayer p, ItemStack like) {
        int n = 0;
        // Slots 0 to 35 are the hotbar and main storage; armour and offhand are not counted.
        for (int i = 0; i < 36; i++) {
            ItemStack s = p.getInventory().getItem(i);
            // isSimilar ignores amount, so all stacks of the same item add up.
            n += s != null && s.isSimilar(like) ? s.getAmount() : 0;
        }
        return n;
    }

    static void assertStack(ItemStack expected, ItemStack actual, String what) {
        // A null expected stack requires an empty slot. Otherwise the slot needs the same item,
        // ignoring amount, and the same amount.
        assertTrue(expected == null ? actual == null
            : actual != null && expected.isSimilar(actual) && expected.getAmount() == actual.getAmount(),
            what + ": expected " + expected + " but was " + actual);
    }

    static void assertPanes(Inventory top, Material colour) {
        for (int s : PANES) {
            assertEquals(colour, top.getItem(s).getType(), "pane " + s);
        }
    }

    static void fillStorage(CraftPlayer p) {
        // 64 × 36 = 2304 stone is a full stack in every storage slot; firstEmpty() returning -1
        // confirms no room is left.
        p.give(Material.STONE, 64 * 36);
        assertEquals(-1, p.getInventory().firstEmpty());
    }

    @Test
    void browseShowsTheItemsAndGivesCopiesWithoutLettingAnyOut() {
        CraftPlayer p = server.join("Browser", true);
        p.performCommand("browse");
        Inventory top = top(p);
        assertInstanceOf(BrowseInventory.class, top.getHolder());
        assertEquals("All Items", top.getTitle());
        // In the normal view, slots 0 to 19 hold items and 20 to 53 hold gray panes.
        for (int i = 0; i < 54; i++) {
            assertEquals(i >= 20, top.getItem(i).getType() == Material.GRAY_STAINED_GLASS_PANE, "slot " + i);
        }
        // Clicking a shown item must leave it in place, put nothing on the cursor and add exactly
        // one copy to storage.
        for (int i = 0; i < 20; i++) {
            ItemStack shown = top.getItem(i).clone();
            p.click(i, false);
            assertEquals(shown, top.getItem(i), "slot " + i + " keeps its item");
            assertNull(p.cursor);
            assertEquals(1, count(p, shown), "one copy of slot " + i);
        }
        // Slot 20 is a pane, so the click only produces an error message.
        p.click(20, false);
        assertEquals("§cError! It look like you can't get this item", last(p));
        assertNull(p.cursor);
        // With storage full the click gives nothing: the rodoftheSea count stays at the one copy
        // taken in the loop above.
        fillStorage(p);
        p.click(0, false);
        assertEquals("§cError! You have full inventory", last(p));
        assertEquals(1, count(p, ItemManager.rodoftheSea));

        // The option is on only while the command opens the screen, then reset so later tests see
        // the normal view. The opened screen shows 29 items, starting with aote.
        Main.getPlugin().getConfig().set("ShowAdminOnlyItems", true);
        p.performCommand("browse");
        Main.getPlugin().getConfig().set("ShowAdminOnlyItems", false);
        // top(p) is read again because the command opened a new inventory, and top still refers to
        // the old one.
        for (int i = 0; i < 54; i++) {
            assertEquals(i >= 29, top(p).getItem(i).getType() == Material.GRAY_STAINED_GLASS_PANE, "admin view slot " + i);
        }
        assertTrue(ItemManager.aote.isSimilar(top(p).getItem(0)));
    }

    @Test
    void craftingShowsTheResultGivesItAndUsesTheGrid() {
        CraftPlayer p = server.join("Crafter", false);
        p.performCommand("scc craft");
        Inventory top = top(p);
        assertInstanceOf(CustomCraftingInventory.class, top.getHolder());
        assertEquals("Fishing Crafting", top.getTitle());
        // Each round gives 32 cod, picks it up from the player's own slot 0 with the true flag,
        // and drops it onto the grid slot.
        for (int slot : new int[] {10, 11, 12}) {
            p.give(Material.COD, 32);
            p.click(0, true);
            p.click(slot, false);
            assertStack(new ItemStack(Material.COD, 32), top.getItem(slot), "slot " + slot);
        }
        server.tick(1);
        assertStack(ItemManager.material_enchanted_fish, top.getItem(23), "result");
        assertPanes(top, Material.LIME_STAINED_GLASS_PANE);
        // Taking the result uses up all three grid slots, since the recipe needs 32 cod in each.
        p.click(23, false);
        assertNull(p.cursor);
        assertEquals(1, count(p, ItemManager.material_enchanted_fish));
        for (int slot : new int[] {10, 11, 12}) {
            assertNull(top.getItem(slot), "slot " + slot + " used up");
        }

        // Refilling through setItem skips clicking, and the tick brings the result back before the
        // full-storage check.
        for (int slot : new int[] {10, 11, 12}) {
            top.setItem(slot, new ItemStack(Material.COD, 32));
        }
        server.tick(1);
        // With no room, the result click is refused: there is still only one enchanted fish and
        // the grid is untouched.
        fillStorage(p);
        p.click(23, false);
        assertEquals("§cError! You have full inventory", last(p));
        assertEquals(1, count(p, ItemManager.material_enchanted_fish));
        assertStack(new ItemStack(Material.COD, 32), top.getItem(12), "grid kept");
        for (int i = 0; i < 36; i++) {
            p.getInventory().setItem(i, null);
        }

        // Slot 16 opens the recipe book, and slot 49 leaves the crafting screen.
        p.click(16, false);
        assertInstanceOf(RecipeBookInventory.class, top(p).getHolder());
        assertEquals("Recipe Book", top(p).getTitle());
        p.performCommand("scc craft");
        p.click(49, false);
        assertFalse(top(p).getHolder() instanceof CustomCraftingInventory);
    }

    @Test
    void recipeBookOpensEachRecipeWithItsGridAndLeadsOnToCrafting() {
        CraftPlayer p = server.join("Reader", false);
        // This single stone is checked again at the end, proving that clicks in the player's own
        // inventory under the book and recipes moved nothing.
        p.give(Material.STONE, 1);
        p.performCommand("scc recipe");
        Inventory book = top(p);
        assertInstanceOf(RecipeBookInventory.class, book.getHolder());
        assertEquals("Recipe Book", book.getTitle());
        List<Integer> items = new ArrayList<>();
        // Item slots are every filled slot that is not 49 and not a gray pane; the book must show
        // 13 of them.
        for (int i = 0; i < 54; i++) {
            if (i != 49 && book.getItem(i) != null && book.getItem(i).getType() != Material.GRAY_STAINED_GLASS_PANE) {
                items.add(i);
            }
        }
        assertEquals(13, items.size());
        p.click(0, true);
        assertNull(p.cursor, "own inventory locked under the book");
        for (int slot : items) {
            ItemStack shown = top(p).getItem(slot).clone();
            p.click(slot, false);
            Inventory view = top(p);
            assertInstanceOf(RecipeCraftingInventory.class, view.getHolder(), shown.toString());
            assertEquals("Recipe", view.getTitle());
            String recipe = null;
            // Takes the row whose result matches the shown item, ignoring amount; if several rows
            // match, the last one wins.
            for (String r : RECIPES) {
                recipe = result(r).isSimilar(shown) ? r : recipe;
            }
            assertTrue(recipe != null, "a recipe for " + shown);
            ItemStack[] grid = grid(recipe);
            for (int i = 0; i < 9; i++) {
                assertStack(grid[i], view.getItem(GRID[i]), recipe + " slot " + GRID[i]);
            }
            // Slot 23 is a button to the crafting screen and slot 24 shows the result; slot 48
            // returns to the book.
            assertEquals(Material.CRAFTING_TABLE, view.getItem(23).getType());
            assertEquals("§aFishing Crafting", view.getItem(23).getItemMeta().getDisplayName());
            assertTrue(shown.isSimilar(view.getItem(24)));
            p.click(0, true);
            assertNull(p.cursor, "own inventory locked under a recipe");
            p.click(48, false);
            assertInstanceOf(RecipeBookInventory.class, top(p).getHolder());
        }
        assertEquals(1, count(p, new ItemStack(Material.STONE, 1)));

        // From a recipe, slot 23 opens the crafting screen. Slot 49 leaves a recipe view, and also
        // leaves the book itself.
        p.click(items.get(0), false);
        p.click(23, false);
        assertInstanceOf(CustomCraftingInventory.class, top(p).getHolder());
        p.performCommand("scc recipe");
        p.click(items.get(0), false);
        p.click(49, false);
        assertFalse(top(p).getHolder() instanceof RecipeCraftingInventory);
        p.performCommand("scc recipe");
        p.click(49, false);
        assertFalse(top(p).getHolder() instanceof RecipeBookInventory);
    }

    /** Each recipe: one short in any slot is not it, more than needed is, and crafting takes exactly its amounts. */
    @Test
    void everyRecipeGivesItsItemAndTakesExactlyItsAmounts() {
        // Each row gets its own player and crafting screen, so leftovers and given items from one
        // recipe cannot affect the next.
        for (int r = 0; r < RECIPES.length; r++) {
            String name = RECIPES[r];
            ItemStack result = result(name);
            ItemStack[] grid = grid(name);
            CraftPlayer p = server.join("Smith" + r, false);
            p.performCommand("scc craft");
            Inventory top = top(p);
            // For each filled slot the whole grid is reset, then only that slot is made one short,
            // and the result must not appear. For example, the enchanted fish recipe with 31 cod
            // in slot 10.
            for (int shortSlot = 0; shortSlot < 9; shortSlot++) {
                if (grid[shortSlot] == null) {
                    continue;
                }
                for (int i = 0; i < 9; i++) {
                    top.setItem(GRID[i], grid[i]);
                }
                top.getItem(GRID[shortSlot]).setAmount(grid[shortSlot].getAmount() - 1);
                server.tick(1);
                assertFalse(result.isSimilar(top.getItem(23)), name + " one short in slot " + GRID[shortSlot]);
            }
            // extra[i] is the surplus added to slot i. It is 1 where the stack can grow, and 0
            // where the cell is empty or already at its maximum stack size (BLAZE_POWDER*64, or a
            // FISHING_ROD with a maximum of 1). Crafting must leave exactly extra[i] behind in
            // each slot.
            int[] extra = new int[9];
            for (int i = 0; i < 9; i++) {
                top.setItem(GRID[i], grid[i]);
                if (grid[i] != null && grid[i].getAmount() < grid[i].getMaxStackSize()) {
                    extra[i] = 1;
                    top.getItem(GRID[i]).setAmount(grid[i].getAmount() + 1);
                }
            }
            server.tick(1);
            assertStack(result, top.getItem(23), name + " result");
            assertPanes(top, Material.LIME_STAINED_GLASS_PANE);
            p.click(23, false);
            assertNull(p.cursor);
            // The amount given is the result row's amount; for example, healthBoostPotion*3 puts 3
            // potions into storage.
            assertEquals(result.getAmount(), count(p, result), name + " given");
            for (int i = 0; i < 9; i++) {
                assertEquals(extra[i], top.getItem(GRID[i]) == null ? 0 : top.getItem(GRID[i]).getAmount(),
                    name + " left in slot " + GRID[i]);
            }
        }
    }

    @Test
    void aGridThatMatchesNoRecipeShowsTheBarrierAndGivesNothing() {
        CraftPlayer p = server.join("Tinkerer", false);
        p.performCommand("scc craft");
        Inventory top = top(p);
        // Three stacks of 32 cod match the enchanted fish recipe, which shows lime panes first;
        // the stick in slot 19 then makes the grid match nothing.
        for (int slot : new int[] {10, 11, 12}) {
            top.setItem(slot, new ItemStack(Material.COD, 32));
        }
        server.tick(1);
        assertPanes(top, Material.LIME_STAINED_GLASS_PANE);
        top.setItem(19, new ItemStack(Material.STICK, 1));
        server.tick(1);
        assertEquals(Material.BARRIER, top.getItem(23).getType());
        assertEquals("§cInvalid Recipe", top.getItem(23).getItemMeta().getDisplayName());
        assertPanes(top, Material.RED_STAINED_GLASS_PANE);
        p.click(23, false);
        assertNull(p.cursor);
        // firstEmpty() returning 0 means storage slot 0 is still empty, so clicking the barrier
        // gave nothing.
        assertEquals(0, p.getInventory().firstEmpty(), "nothing given");
        assertStack(new ItemStack(Material.COD, 32), top.getItem(10), "grid kept");
        assertStack(new ItemStack(Material.STICK, 1), top.getItem(19), "grid kept");
    }

    @Test
    void closingHandsTheGridBackOrDropsItWhenThereIsNoRoom() {
        CraftPlayer p = server.join("Quitter", false);
        p.performCommand("scc craft");
        // Three different grid items: 20 cod, 2 enchanted fish and an enchanted fishing rod.
        // Closing returns them with one message naming each.
        top(p).setItem(10, new ItemStack(Material.COD, 20));
        ItemStack fish = ItemManager.material_enchanted_fish.clone();
        fish.setAmount(2);
        top(p).setItem(20, fish);
        ItemStack rod = new ItemStack(Material.FISHING_ROD, 1);
        ItemMeta meta = rod.getItemMeta();
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        rod.setItemMeta(meta);
        top(p).setItem(21, rod);
        Inventory closed = top(p);
        p.closeInventory();
        assertEquals("§aCod, §aEnchanted Raw Cod, Fishing_rod refounded!", last(p));
        // A matching grid written into the closed inventory, then two ticks, must not produce a
        // result.
        for (int i = 0; i < 9; i++) {
            closed.setItem(GRID[i], i < 3 ? new ItemStack(Material.COD, 32) : null);
        }
        server.tick(2);
        assertFalse(ItemManager.material_enchanted_fish.isSimilar(closed.getItem(23)), "a closed screen is no longer checked");
        // Only the 20 cod that were in the grid at close are returned; the 32-stacks written
        // afterwards are not.
        assertEquals(20, count(p, new ItemStack(Material.COD, 1)));
        assertEquals(2, count(p, fish));

        // This player's storage is full, so the kelp cannot be returned. The second-to-last
        // message reports the drop, and the last one still lists the kelp.
        CraftPlayer full = server.join("Hoarder", false);
        fillStorage(full);
        full.performCommand("scc craft");
        top(full).setItem(11, new ItemStack(Material.KELP, 5));
        full.closeInventory();
        assertEquals("§cError! You have full inventory, item was dropped on the ground!", full.messages.get(full.messages.size() - 2));
        assertEquals("§aKelp refounded!", last(full));
        boolean dropped = false;
        // Looks in the world for a dropped Item entity whose stack equals 5 kelp.
        for (Entity e : server.getWorld("world").getEntities()) {
            dropped |= e instanceof Item && new ItemStack(Material.KELP, 5).equals(((Item) e).getItemStack());
        }
        assertTrue(dropped, "kelp dropped");
    }
}
