/*
 * Listens to fishing, inventory, interaction, damage, join and quit events for a sea creature
 * fishing plugin. A catch rolls against the player's chance in Main.seaCreatureChance and spawns a
 * creature, and the spawn event then drives a repeating task that keeps the creature's name
 * showing its health. That same per-player chance map is raised and lowered by held-item handlers
 * as rods with a bonus come in and out of the main hand, and it is rebuilt from config on join. A
 * custom crafting screen is checked every tick by checkRecipe and paid for in craftClickEvent,
 * with a read-only recipe book beside it. The remaining handlers run item abilities, apply damage
 * multipliers against sea creatures and show floating damage numbers.
 */
package me.selnenor.seacreatureslite.events;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import me.selnenor.seacreatureslite.Main;
import me.selnenor.seacreatureslite.comands.Commands;
import me.selnenor.seacreatureslite.gui.BrowseInventory;
import me.selnenor.seacreatureslite.gui.CustomCraftingInventory;
import me.selnenor.seacreatureslite.gui.DefaultFontInfo;
import me.selnenor.seacreatureslite.gui.RecipeBookInventory;
import me.selnenor.seacreatureslite.gui.RecipeCraftingInventory;
import me.selnenor.seacreatureslite.items.ItemManager;
import me.selnenor.seacreatureslite.mobs.BabyDragon;
import me.selnenor.seacreatureslite.mobs.DeepSeaCod;
import me.selnenor.seacreatureslite.mobs.Dolphin;
import me.selnenor.seacreatureslite.mobs.DrownedWizard;
import me.selnenor.seacreatureslite.mobs.ExplosiveGlowSquid;
import me.selnenor.seacreatureslite.mobs.Guardian;
import me.selnenor.seacreatureslite.mobs.Pikachu;
import me.selnenor.seacreatureslite.mobs.Poseidon;
import me.selnenor.seacreatureslite.mobs.SpikedSeaGuardian;
import me.selnenor.seacreatureslite.mobs.Squirtle;
import me.selnenor.seacreatureslite.mobs.WitherDefender;
import me.selnenor.seacreatureslite.mobs.WitherKing;
import me.selnenor.seacreatureslite.mobs.WitherKnight;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.minecraft.server.level.WorldServer;
import net.minecraft.world.entity.EntityLiving;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

/**
 * State of its own is limited to the static abilityActivated map shared by the two sea bow
 * handlers and the per-instance finThrowCooldown map; all other per-player data lives in Main's
 * maps keyed by player name.
 */
public class Events implements Listener {
    /**
     * Rolls a sea creature on each fishing event, but acts only on BITE and CAUGHT_FISH states.
     * Both random numbers are drawn on every state, including casts and reels that never use them.
     */
    @EventHandler
    private void fishUpSC(PlayerFishEvent e) {
        Location location = e.getHook().getLocation();
        Player p = e.getPlayer();
        Main main = Main.getPlugin(Main.class);

        // chance is uniform in 0..99 and is compared against the player's stored sea creature
        // chance below.
        Random r = new Random();
        int chance = r.nextInt(100);
        int mob;

        // The list is matched with contains, which uses ItemStack.equals, so the held rod must
        // equal one of the three ItemManager rods in type, meta and amount for the wider roll to
        // apply.
        ArrayList<ItemStack> pokeRods = new ArrayList<>();
        pokeRods.add(ItemManager.oldRod);
        pokeRods.add(ItemManager.goodRod);
        pokeRods.add(ItemManager.superRod);

        // the Pokemon rods can also catch the two extra creatures
        if (pokeRods.contains(p.getInventory().getItem(EquipmentSlot.HAND))) {
            // nextInt(12) gives 0..11, reaching cases 10 and 11; the plain roll of nextInt(10)
            // stops at case 9.
            mob = r.nextInt(12);
        } else {
            mob = r.nextInt(10);
        }

        // The ding plays on BITE, before the player reels in, and only when DingSoundOnCatch is
        // true in config.
        if (e.getState().equals(PlayerFishEvent.State.BITE) && main.getConfig().getBoolean("DingSoundOnCatch")) {
            p.playSound(p.getLocation(), Sound.ENTITY_ARROW_HIT_PLAYER, 1, 1);
        }

        // The stored chance is a percentage checked with >=, so a value of 20 succeeds for rolls
        // 0..20, which is 21 of 100 outcomes; a value of 0 still succeeds on a roll of 0, and any
        // value of 99 or more always succeeds. A missing map entry would fail to unbox here, so
        // setupPlayerInConfig must have run for the player.
        if (e.getState().equals(PlayerFishEvent.State.CAUGHT_FISH) && main.seaCreatureChance.get(p.getName()) >= chance) {
            // Removes the vanilla caught entity so the spawned creature takes its place;
            // requireNonNull throws if the catch carried no entity.
            Objects.requireNonNull(e.getCaught()).remove();
            // The world handle comes from the player's location, while each creature is built at
            // the hook's location captured at the start.
            WorldServer worldServer = Main.getCraftWorld(p.getLocation());
            // Each case builds the creature, passes it to spawnSeaCreature (which adds it and
            // fires SeaCreatureSpawnEvent), then flings it. The fling looks up getBukkitEntity by
            // reflection and sets a velocity of length 1.
            switch (mob) {
                case 0:
                    BabyDragon babyDragon = new BabyDragon(location);
                    spawnSeaCreature(worldServer, babyDragon, babyDragon.getName());
                    try {
                        // Velocity trace: with the creature 4 blocks east and 3 south of the
                        // player, the difference (4, y, 3) becomes (4, -10, 3) after setY, (-120,
                        // 300, -90) after multiply(-30), and about (-0.36, 0.89, -0.27) after
                        // normalize, so it flies up and back toward the player whatever its
                        // height. Any reflection failure is printed and the creature stays where
                        // it spawned.
                        LivingEntity entity = (LivingEntity) babyDragon.getClass().getMethod("getBukkitEntity").invoke(babyDragon);
                        entity.setVelocity(entity.getLocation().toVector().subtract(p.getLocation().toVector()).setY(-10).multiply(-30).normalize());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 1:
                    ExplosiveGlowSquid explosiveGlowSquid = new ExplosiveGlowSquid(location);
                    // This case spawns the creature without the velocity step, so it stays at the
                    // hook.
                    spawnSeaCreature(worldServer, explosiveGlowSquid, explosiveGlowSquid.getName());
                    break;
                case 2:
                    WitherDefender witherDefender = new WitherDefender(location);
                    spawnSeaCreature(worldServer, witherDefender, witherDefender.getName());
                    try {
                        LivingEntity entity = (LivingEntity) witherDefender.getClass().getMethod("getBukkitEntity").invoke(witherDefender);
                        entity.setVelocity(entity.getLocation().toVector().subtract(p.getLocation().toVector()).setY(-10).multiply(-30).normalize());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 3:
                    WitherKnight witherKnight = new WitherKnight(location);
                    spawnSeaCreature(worldServer, witherKnight, witherKnight.getName());
                    try {
                        LivingEntity entity = (LivingEntity) witherKnight.getClass().getMethod("getBukkitEntity").invoke(witherKnight);
                        entity.setVelocity(entity.getLocation().toVector().subtract(p.getLocation().toVector()).setY(-10).multiply(-30).normalize());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 4:
                    WitherKing witherKing = new WitherKing(location);
                    spawnSeaCreature(worldServer, witherKing, witherKing.getName());
                    try {
                        LivingEntity entity = (LivingEntity) witherKing.getClass().getMethod("getBukkitEntity").invoke(witherKing);
                        entity.setVelocity(entity.getLocation().toVector().subtract(p.getLocation().toVector()).setY(-10).multiply(-30).normalize());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 5:
                    Poseidon poseidon = new Poseidon(location);
                    spawnSeaCreature(worldServer, poseidon, poseidon.getName());
                    try {
                        LivingEntity entity = (LivingEntity) poseidon.getClass().getMethod("getBukkitEntity").invoke(poseidon);
                        entity.setVelocity(entity.getLocation().toVector().subtract(p.getLocation().toVector()).setY(-10).multiply(-30).normalize());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 6:
                    DrownedWizard drownedWizard = new DrownedWizard(location);
                    spawnSeaCreature(worldServer, drownedWizard, drownedWizard.getName());
                    try {
                        LivingEntity entity = (LivingEntity) drownedWizard.getClass().getMethod("getBukkitEntity").invoke(drownedWizard);
                        entity.setVelocity(entity.getLocation().toVector().subtract(p.getLocation().toVector()).setY(-10).multiply(-30).normalize());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 7:
                    Guardian guardian = new Guardian(location);
                    spawnSeaCreature(worldServer, guardian, guardian.getName());
                    try {
                        LivingEntity entity = (LivingEntity) guardian.getClass().getMethod("getBukkitEntity").invoke(guardian);
                        entity.setVelocity(entity.getLocation().toVector().subtract(p.getLocation().toVector()).setY(-10).multiply(-30).normalize());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 8:
                    DeepSeaCod deepSeaCod = new DeepSeaCod(location);
                    spawnSeaCreature(worldServer, deepSeaCod, deepSeaCod.getName());
                    try {
                        LivingEntity entity = (LivingEntity) deepSeaCod.getClass().getMethod("getBukkitEntity").invoke(deepSeaCod);
                        entity.setVelocity(entity.getLocation().toVector().subtract(p.getLocation().toVector()).setY(-10).multiply(-30).normalize());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 9:
                    SpikedSeaGuardian spikedSeaGuardian = new SpikedSeaGuardian(location);
                    spawnSeaCreature(worldServer, spikedSeaGuardian, spikedSeaGuardian.getName());
                    try {
                        LivingEntity entity = (LivingEntity) spikedSeaGuardian.getClass().getMethod("getBukkitEntity").invoke(spikedSeaGuardian);
                        entity.setVelocity(entity.getLocation().toVector().subtract(p.getLocation().toVector()).setY(-10).multiply(-30).normalize());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 10:
                    // Cases 10 and 11 are reached only from the 0..11 roll taken when one of the
                    // three rods in pokeRods is held.
                    Squirtle squirtle = new Squirtle(location);
                    spawnSeaCreature(worldServer, squirtle, squirtle.getName());
                    try {
                        LivingEntity entity = (LivingEntity) squirtle.getClass().getMethod("getBukkitEntity").invoke(squirtle);
                        entity.setVelocity(entity.getLocation().toVector().subtract(p.getLocation().toVector()).setY(-10).multiply(-30).normalize());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 11:
                    Pikachu pikachu = new Pikachu(location);
                    spawnSeaCreature(worldServer, pikachu, pikachu.getName());
                    try {
                        LivingEntity entity = (LivingEntity) pikachu.getClass().getMethod("getBukkitEntity").invoke(pikachu);
                        entity.setVelocity(entity.getLocation().toVector().subtract(p.getLocation().toVector()).setY(-10).multiply(-30).normalize());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // No value falls here, since both rolls stay within 0..11.
                default:
                    break;
            }
        }
    }

    /**
     * Starts a timer for each spawned sea creature, first at once and then every 5 ticks. Each run
     * rewrites the custom name so it shows current health, and the task cancels itself once the
     * entity is dead.
     */
    @EventHandler(priority = EventPriority.HIGH)
    private void onSeaCreatureSpawn(SeaCreatureSpawnEvent event) {
        new BukkitRunnable() {
            // Held in the anonymous task, so the level found on one run carries over to the later
            // runs of the same creature.
            int mobLevel = -1;

            @Override
            public void run() {
                // The dead check comes first, so a killed creature stops the timer before any
                // attribute or name is touched.
                if (event.getEntity().isDead()) {
                    cancel();
                    return;
                }

                // The plugin is looked up by name on every run, so loading or disabling it while
                // the creature lives switches which naming branch is used.
                Plugin aureliumMobs = Bukkit.getServer().getPluginManager().getPlugin("AureliumMobs");
                if (aureliumMobs != null && aureliumMobs.isEnabled()) {
                    NamespacedKey key = new NamespacedKey(aureliumMobs, "isAureliumMob");

                    // The AureliumMobs level is read only while mobLevel is still -1 and the key
                    // is present. The key is removed further down, so every later run keeps the
                    // level already found; the name switch gives a level only when none was read.
                    if (mobLevel == -1 && event.getEntity().getPersistentDataContainer().has(key, PersistentDataType.INTEGER)) {
                        mobLevel = event.getEntity().getPersistentDataContainer().get(key, PersistentDataType.INTEGER);
                    } else if (mobLevel == -1) {
                        switch (event.getName()) {
                            // The cases match event names exactly, including the trailing space;
                            // any other name leaves mobLevel at -1, and -1 is then shown as the
                            // level.
                            case "Dolphin ":
                            case "Deep Sea Cod ":
                                mobLevel = 10;
                                break;
                            case "Wither King ":
                                mobLevel = 30;
                                break;
                            default:
                                break;
                        }
                    }

                    // The config value defaults to true when the key is absent.
                    if (Main.getPlugin().getConfig().getBoolean("AureliumMobs", true)) {
                        event.getEntity().getPersistentDataContainer().remove(key);

                        // Max health is reset from the event's value on every run, so a change
                        // made to that attribute elsewhere is overwritten within 5 ticks.
                        Objects.requireNonNull(event.getEntity().getAttribute(Attribute.GENERIC_MAX_HEALTH)).setBaseValue(event.getMaxHealth());
                        // Example: a creature named "Deep Sea Cod " at level 10 with 14.6 of 20
                        // health shows as "Lvl 10. | Deep Sea Cod | ❤ 14/20" in colour, because
                        // both health values are cast to int and so truncated.
                        event.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&', "&6Lvl " + mobLevel + "&8. | &f" + event.getName() + "&8| &c&l❤ &f" + (int) event.getEntity().getHealth() + "&8/&f" + (int) event.getEntity().getMaxHealth()));
                        event.getEntity().setCustomNameVisible(true);
                    } else {
                        event.getEntity().getPersistentDataContainer().remove(key);

                        Objects.requireNonNull(event.getEntity().getAttribute(Attribute.GENERIC_MAX_HEALTH)).setBaseValue(event.getMaxHealth());
                        // Without the level prefix the name reads, for example, red "Deep Sea Cod
                        // " followed by green "14/20"; the trailing space in the event name
                        // separates name and health.
                        event.getEntity().setCustomName(ChatColor.RED + event.getName() + ChatColor.GREEN + (int) event.getEntity().getHealth() + "/" + (int) event.getEntity().getMaxHealth());
                        event.getEntity().setCustomNameVisible(true);
                    }
                } else {
                    // Without the plugin enabled the max health attribute is left as the entity
                    // was built, and only the red name and green health are written.
                    event.getEntity().setCustomName(ChatColor.RED + event.getName() + ChatColor.GREEN + (int) event.getEntity().getHealth() + "/" + (int) event.getEntity().getMaxHealth());
                    event.getEntity().setCustomNameVisible(true);
                }

            }

        }.runTaskTimer(Main.getPlugin(), 0L, 5L);

    }


    /**
     * Turns the browse screen into a giveaway menu: every click in it is cancelled, and a clicked
     * custom item or named player head is given to the player if a slot is free.
     */
    @EventHandler
    public static void browseInventoryOnClick(InventoryClickEvent e) {
        // A click outside any inventory window has no clicked inventory, so nothing is checked.
        if (e.getClickedInventory() == null) {
            return;
        }
        if (e.getClickedInventory().getHolder() instanceof BrowseInventory) {
            // The click is cancelled before any other check, so nothing can be taken out or placed
            // in the browse screen, even on an empty slot.
            e.setCancelled(true);

            Player p = (Player) e.getWhoClicked();
            if (e.getCurrentItem() == null) {
                return;
            }

            // contains uses equals, so the clicked stack must match a registered item exactly; the
            // loop then gives every registered item that isCustomItem pairs with it, so two
            // matching entries would each be given.
            if (ItemManager.getCustomItems().contains(e.getCurrentItem())) {
                for (ItemStack item : ItemManager.getCustomItems()) {
                    if (ItemManager.isCustomItem(e.getCurrentItem(), item)) {
                        // firstEmpty returns -1 when every storage slot is taken; the item is
                        // refused rather than dropped.
                        if (p.getInventory().firstEmpty() == -1) {
                            p.sendMessage("§cError! You have full inventory");
                            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 3, 1);
                        } else {
                            ItemManager.giveItem(item, p);
                            p.playSound(p.getLocation(), Sound.ENTITY_CHICKEN_EGG, 3, 1);
                        }
                    }
                }
            } else if (e.getCurrentItem().getType() == Material.PLAYER_HEAD) {
                // A player head counts only when it has a display name, and the clicked stack
                // itself is given rather than a registered item.
                if (e.getCurrentItem().hasItemMeta() && Objects.requireNonNull(e.getCurrentItem().getItemMeta()).hasDisplayName()) {
                    if (p.getInventory().firstEmpty() == -1) {
                        p.sendMessage("§cError! You have full inventory");
                        p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 3, 1);
                    } else {
                        ItemManager.giveItem(e.getCurrentItem(), p);
                        p.playSound(p.getLocation(), Sound.ENTITY_CHICKEN_EGG, 3, 1);
                    }
                }
            } else {
                // Anything else on the browse screen is refused with an error message and a
                // villager sound.
                p.sendMessage("§cError! It look like you can't get this item");
                p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 3, 1);
            }
        }
    }

    /**
     * Handles clicks on the custom crafting screen, a 54-slot layout whose 3x3 grid is slots
     * 10-12, 19-21 and 28-30, with the result in 23, a close button in 49 and a recipe book button
     * in 16. A result click gives a copy of slot 23 and subtracts that recipe's cost from the
     * grid.
     */
    @EventHandler
    public static void craftClickEvent(InventoryClickEvent e) {
        Inventory inventory = e.getClickedInventory();
        Player p = (Player) e.getWhoClicked();
        // A new recipe book holder is built on every click, whether or not slot 16 was the one
        // clicked.
        RecipeBookInventory recipeBookInventory = new RecipeBookInventory();
        if (inventory == null) {
            return;
        }

        // Only clicks inside the crafting screen itself are handled; clicks in the player's own
        // inventory below pass through.
        if (inventory.getHolder() instanceof CustomCraftingInventory) {
            // every slot except the 3x3 matrix and the result slot 23
            List<Integer> cancel = Arrays.asList(0,1,2,3,4,5,6,7,8,9,13,14,15,17,18,22,24,25,26,27,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,50,51,52,53,49, 16);
            // A click on the result slot is always cancelled, so the item never goes to the
            // cursor. A copy is given through giveItem, and the grid is reduced by hand below.
            if (e.getSlot() == 23) {
                e.setCancelled(true);
                // checkRecipe puts a BARRIER in slot 23 when the grid matches nothing, so a click
                // then does nothing.
                if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.BARRIER) {
                    return;
                }
                // The full-inventory check returns before the grid is touched, so a refused craft
                // costs nothing.
                if (p.getInventory().firstEmpty() == -1) {
                    p.sendMessage("§cError! You have full inventory");
                    p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 3, 1);
                    return;
                }

                // The item is given before the cost is taken; each block below subtracts the same
                // minimum amounts that checkRecipe demands for that result, and the next
                // checkRecipe tick then updates slot 23 from what is left.
                ItemManager.giveItem(e.getCurrentItem(), p);
                p.playSound(p.getLocation(), Sound.BLOCK_ANVIL_USE, 1, 1);
                // contents is indexed by screen slot, so contents[11] is the top middle grid cell
                // and contents[29] the bottom middle.
                ItemStack[] contents = inventory.getContents();
                ItemStack[] matrix = {
                        contents[10],
                        contents[11],
                        contents[12],
                        contents[19],
                        contents[20],
                        contents[21],
                        contents[28],
                        contents[29],
                        contents[30]
                };

                // equals compares the whole stack including amount, so each result here is
                // recognised only while slot 23 holds the exact ItemManager stack that checkRecipe
                // placed. Example: aote takes 16 ender eyes from 11 and from 20 and one diamond
                // from 29.
                if (e.getCurrentItem().equals(ItemManager.aote)) {
                    contents[11].setAmount(contents[11].getAmount() - 16);
                    contents[20].setAmount(contents[20].getAmount() - 16);
                    contents[29].setAmount(contents[29].getAmount() - 1);
                }
                if (e.getCurrentItem().equals(ItemManager.material_enchanted_fish)) {
                    contents[10].setAmount(contents[10].getAmount() - 32);
                    contents[11].setAmount(contents[11].getAmount() - 32);
                    contents[12].setAmount(contents[12].getAmount() - 32);
                }
                if (e.getCurrentItem().equals(ItemManager.kelpBlade)) {
                    contents[11].setAmount(contents[11].getAmount() - 16);
                    contents[20].setAmount(contents[20].getAmount() - 16);
                    contents[29].setAmount(contents[29].getAmount() - 1);
                }
                if (e.getCurrentItem().equals(ItemManager.prismarineBlade)) {
                    contents[11].setAmount(contents[11].getAmount() - 16);
                    contents[20].setAmount(contents[20].getAmount() - 16);
                    contents[29].setAmount(contents[29].getAmount() - 1);
                }
                // The core is recognised with isCustomItem, and its cost takes 64 from each corner
                // and edge cell of the grid and 1 from each middle-row cell.
                if (ItemManager.isCustomItem(e.getCurrentItem(), ItemManager.seaBowCore)) {
                    contents[10].setAmount(contents[10].getAmount() - 64);
                    contents[11].setAmount(contents[11].getAmount() - 64);
                    contents[12].setAmount(contents[12].getAmount() - 64);
                    contents[19].setAmount(contents[19].getAmount() - 1);
                    contents[20].setAmount(contents[20].getAmount() - 1);
                    contents[21].setAmount(contents[21].getAmount() - 1);
                    contents[28].setAmount(contents[28].getAmount() - 64);
                    contents[29].setAmount(contents[29].getAmount() - 64);
                    contents[30].setAmount(contents[30].getAmount() - 64);
                }
                if (e.getCurrentItem().equals(ItemManager.seaBow)) {
                    contents[11].setAmount(contents[11].getAmount() - 1);
                    contents[12].setAmount(contents[12].getAmount() - 64);
                    contents[19].setAmount(contents[19].getAmount() - 1);
                    contents[21].setAmount(contents[21].getAmount() - 64);
                    contents[29].setAmount(contents[29].getAmount() - 64);
                    contents[30].setAmount(contents[30].getAmount() - 64);
                }
                if (e.getCurrentItem().equals(ItemManager.amethystBlade)) {
                    contents[11].setAmount(contents[11].getAmount() - 1);
                    contents[20].setAmount(contents[20].getAmount() - 1);
                    contents[29].setAmount(contents[29].getAmount() - 1);
                }
                if (e.getCurrentItem().equals(ItemManager.sharpenedAmethyst)) {
                    contents[11].setAmount(contents[11].getAmount() - 16);
                    contents[19].setAmount(contents[19].getAmount() - 16);
                    contents[20].setAmount(contents[20].getAmount() - 1);
                    contents[21].setAmount(contents[21].getAmount() - 16);
                    contents[29].setAmount(contents[29].getAmount() - 16);
                }
                if (e.getCurrentItem().equals(ItemManager.fishermansRod)) {
                    contents[12].setAmount(contents[12].getAmount() - 1);
                    contents[20].setAmount(contents[20].getAmount() - 1);
                    contents[21].setAmount(contents[21].getAmount() - 1);
                    contents[28].setAmount(contents[28].getAmount() - 1);
                    contents[30].setAmount(contents[30].getAmount() - 16);
                }
                if (e.getCurrentItem().equals(ItemManager.rodOfThePuddle)) {
                    contents[12].setAmount(contents[12].getAmount() - 1);
                    contents[20].setAmount(contents[20].getAmount() - 1);
                    contents[21].setAmount(contents[21].getAmount() - 1);
                    contents[28].setAmount(contents[28].getAmount() - 1);
                    contents[30].setAmount(contents[30].getAmount() - 1);
                }
                // isSimilar ignores stack size, which matters because checkRecipe sets this result
                // to 3 potions and energy powder to 5.
                if (e.getCurrentItem().isSimilar(ItemManager.healthBoostPotion)) {
                    contents[20].setAmount(contents[20].getAmount() - 1);
                    contents[28].setAmount(contents[28].getAmount() - 1);
                    contents[29].setAmount(contents[29].getAmount() - 1);
                    contents[30].setAmount(contents[30].getAmount() - 1);
                }
                if (e.getCurrentItem().isSimilar(ItemManager.energyPowder)) {
                    // Energy powder has no fixed shape: one dragon blood is taken from whichever
                    // grid stack is dragon blood, and checkRecipe allows exactly one such stack.
                    for (ItemStack itemStack : matrix) {
                        if (itemStack != null && itemStack.isSimilar(ItemManager.dragonBlood)) {
                            itemStack.setAmount(itemStack.getAmount() - 1);
                        }
                    }
                }
                // The old rod costs one item from each of the four lily pad cells and one from the
                // fishing rod cell in the centre.
                if (e.getCurrentItem().equals(ItemManager.oldRod)) {
                    contents[11].setAmount(contents[11].getAmount() - 1);
                    contents[19].setAmount(contents[19].getAmount() - 1);
                    contents[20].setAmount(contents[20].getAmount() - 1);
                    contents[21].setAmount(contents[21].getAmount() - 1);
                    contents[29].setAmount(contents[29].getAmount() - 1);
                }
                if (e.getCurrentItem().equals(ItemManager.rodoftheSea)) {
                    contents[11].setAmount(contents[11].getAmount() - 8);
                    contents[19].setAmount(contents[19].getAmount() - 8);
                    contents[20].setAmount(contents[20].getAmount() - 1);
                    contents[21].setAmount(contents[21].getAmount() - 8);
                    contents[29].setAmount(contents[29].getAmount() - 8);
                }

            }
            // Slot 49 closes the view, which fires InventoryCloseEvent, and onCloseCrafting then
            // returns the grid items.
            if (e.getSlot() == 49) {
                e.getView().close();
            }
            // Slot 16 swaps to the recipe book; the crafting screen's close event fires first, so
            // the grid is refunded.
            if (e.getSlot() == 16) {
                p.openInventory(recipeBookInventory.getInventory());
            }

            // Cancelling these slots keeps the frame, panes and buttons fixed, while the nine grid
            // cells stay free for placing items.
            if (cancel.contains(e.getSlot())) {
                e.setCancelled(true);
            }

        }
    }




    /**
     * Shows the recipe for the item clicked in the recipe book: it opens a fresh recipe crafting
     * view and fills it with the result, a crafting table marker and a nine-entry recipe.
     */
    @EventHandler
    public static void recipeInvClickEvent(InventoryClickEvent e) {
        Inventory inventory = e.getClickedInventory();
        Player p = (Player) e.getWhoClicked();
        RecipeCraftingInventory recipeCraftingInventory = new RecipeCraftingInventory();
        if (inventory == null) {
            return;
        }

        if (inventory.getHolder() instanceof RecipeBookInventory) {
            // Every click in the book is cancelled, so its items can only be looked at.
            e.setCancelled(true);

            // The marker item is built on every click, even a click that opens no recipe.
            ItemStack craftingTable = new ItemStack(Material.CRAFTING_TABLE, 1);
            ItemMeta meta = craftingTable.getItemMeta();
            assert meta != null;
            meta.setDisplayName("§aFishing Crafting");

            List<String> lore = new ArrayList<>();
            lore.add("");
            lore.add("§7This item is crafted inside of §aFishing Crafting§7");
            lore.add("§7You can open this menu using §l/scc craft§r§7 or by clicking on this item");

            meta.setLore(lore);
            // The unbreaking enchant is hidden by HIDE_ENCHANTS, which leaves only its glint.
            meta.addEnchant(Enchantment.DURABILITY, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            meta.setUnbreakable(true);
            meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

            craftingTable.setItemMeta(meta);

            // The marker is built before this return, so an empty-slot click still creates it and
            // then stops.
            if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR) {
                return;
            }
            // Each recipe array lists the grid in the slot order checkRecipe tests, 10, 11, 12,
            // 19, 20, 21, 28, 29, 30, so entry 0 is the top left cell and entry 7 the bottom
            // middle.
            if (e.getCurrentItem().isSimilar(ItemManager.seaBow)) {
                p.openInventory(recipeCraftingInventory.getInventory());

                ItemStack[] recipe ={
                        null,
                        new ItemStack(Material.STICK, 1),
                        new ItemStack(Material.STRING, 64),
                        ItemManager.seaBowCore,
                        null,
                        new ItemStack(Material.STRING, 64),
                        null,
                        ItemManager.material_enchanted_fish.clone(),
                        new ItemStack(Material.STRING, 64)
                };
                // The fish entry is a clone, so setting it to 64 changes only this display and not
                // the shared ItemManager stack.
                recipe[7].setAmount(64);
                recipeCraftingInventory.setupRecipe(ItemManager.seaBow, craftingTable, recipe);
            }

            // Unlike its neighbours, the core is matched with isCustomItem rather than isSimilar.
            if (ItemManager.isCustomItem(e.getCurrentItem(), ItemManager.seaBowCore)){
                p.openInventory(recipeCraftingInventory.getInventory());

                ItemStack[] recipe ={
                    new ItemStack(Material.BLAZE_POWDER, 64),
                    new ItemStack(Material.COBBLED_DEEPSLATE, 64),
                    new ItemStack(Material.BLAZE_POWDER, 64),
                    ItemManager.wizardsSlowPotion,
                    ItemManager.witherKingSoul,
                    ItemManager.wizardsSlowPotion,
                    new ItemStack(Material.BLAZE_POWDER, 64),
                    new ItemStack(Material.COBBLED_DEEPSLATE, 64),
                    new ItemStack(Material.BLAZE_POWDER, 64)
                };

                recipeCraftingInventory.setupRecipe(ItemManager.seaBowCore, craftingTable, recipe);
            }

            if (e.getCurrentItem().isSimilar(ItemManager.material_enchanted_fish)) {
                p.openInventory(recipeCraftingInventory.getInventory());

                // Only the top row is filled, with 32 cod in each cell, matching the amounts
                // checkRecipe requires.
                ItemStack[] recipe = {
                        new ItemStack(Material.COD, 32),
                        new ItemStack(Material.COD, 32),
                        new ItemStack(Material.COD, 32),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null
                };

                recipeCraftingInventory.setupRecipe(ItemManager.material_enchanted_fish, craftingTable, recipe);
            }

            if (e.getCurrentItem().isSimilar(ItemManager.kelpBlade)) {
                p.openInventory(recipeCraftingInventory.getInventory());

               ItemStack[] recipe = {
                       null,
                       new ItemStack(Material.KELP, 16),
                       null,
                       null,
                       new ItemStack(Material.KELP, 16),
                       null,
                       null,
                       new ItemStack(Material.STICK, 1),
                       null
               };

                recipeCraftingInventory.setupRecipe(ItemManager.kelpBlade, craftingTable, recipe);
            }

            if (e.getCurrentItem().isSimilar(ItemManager.prismarineBlade)) {
                p.openInventory(recipeCraftingInventory.getInventory());

                ItemStack[] recipe = {
                        null,
                        new ItemStack(Material.PRISMARINE_SHARD, 16),
                        null,
                        null,
                        new ItemStack(Material.PRISMARINE_SHARD, 16),
                        null,
                        null,
                        new ItemStack(Material.STICK, 1),
                        null
                };

                recipeCraftingInventory.setupRecipe(ItemManager.prismarineBlade, craftingTable, recipe);
            }

            if (e.getCurrentItem().isSimilar(ItemManager.sharpenedAmethyst)) {
                p.openInventory(recipeCraftingInventory.getInventory());

                // The cross shape puts 16 amethyst shards around a trident prong in the centre
                // cell.
                ItemStack[] recipe = {
                        null,
                        new ItemStack(Material.AMETHYST_SHARD, 16),
                        null,
                        new ItemStack(Material.AMETHYST_SHARD, 16),
                        ItemManager.tridentProng,
                        new ItemStack(Material.AMETHYST_SHARD, 16),
                        null,
                        new ItemStack(Material.AMETHYST_SHARD, 16),
                        null
                };

                recipeCraftingInventory.setupRecipe(ItemManager.sharpenedAmethyst, craftingTable, recipe);
            }
            if (e.getCurrentItem().isSimilar(ItemManager.amethystBlade)) {
                p.openInventory(recipeCraftingInventory.getInventory());

                ItemStack[] recipe = {
                        null,
                        ItemManager.sharpenedAmethyst,
                        null,
                        null,
                        ItemManager.sharpenedAmethyst,
                        null,
                        null,
                        new ItemStack(Material.STICK, 1),
                        null
                };

                recipeCraftingInventory.setupRecipe(ItemManager.amethystBlade, craftingTable, recipe);
            }
            if (e.getCurrentItem().isSimilar(ItemManager.fishermansRod)) {
                p.openInventory(recipeCraftingInventory.getInventory());

                ItemStack[] recipe = {
                        null,
                        null,
                        new ItemStack(Material.STICK, 1),
                        null,
                        new ItemStack(Material.STICK, 1),
                        new ItemStack(Material.STRING, 1),
                        new ItemStack(Material.STICK, 1),
                        null,
                        new ItemStack(Material.COD, 16)
                };

                recipeCraftingInventory.setupRecipe(ItemManager.fishermansRod, craftingTable, recipe);
            }
            if (e.getCurrentItem().isSimilar(ItemManager.rodOfThePuddle)) {
                p.openInventory(recipeCraftingInventory.getInventory());

                ItemStack[] recipe = {
                        null,
                        null,
                        new ItemStack(Material.STICK, 1),
                        null,
                        new ItemStack(Material.STICK, 1),
                        new ItemStack(Material.STRING, 1),
                        new ItemStack(Material.STICK, 1),
                        null,
                        new ItemStack(Material.STRING, 1)
                };

                recipeCraftingInventory.setupRecipe(ItemManager.rodOfThePuddle, craftingTable, recipe);
            }
            if (e.getCurrentItem().isSimilar(ItemManager.healthBoostPotion)) {
                p.openInventory(recipeCraftingInventory.getInventory());

                // One soul in the centre over three bottles in the bottom row; the shown result of
                // this recipe is one potion, while checkRecipe hands out 3.
                ItemStack[] recipe = {
                        null,
                        null,
                        null,
                        null,
                        ItemManager.witherKingSoul,
                        null,
                        new ItemStack(Material.GLASS_BOTTLE, 1),
                        new ItemStack(Material.GLASS_BOTTLE, 1),
                        new ItemStack(Material.GLASS_BOTTLE, 1)
                };

                recipeCraftingInventory.setupRecipe(ItemManager.healthBoostPotion, craftingTable, recipe);
            }
            if (e.getCurrentItem().isSimilar(ItemManager.energyPowder)) {
                p.openInventory(recipeCraftingInventory.getInventory());

                // The single dragon blood sits in the centre here, though checkRecipe accepts it
                // in any grid cell.
                ItemStack[] recipe = {
                        null,
                        null,
                        null,
                        null,
                        ItemManager.dragonBlood,
                        null,
                        null,
                        null,
                        null
                };

                recipeCraftingInventory.setupRecipe(ItemManager.energyPowder, craftingTable, recipe);
            }
            if (e.getCurrentItem().isSimilar(ItemManager.oldRod)) {
                p.openInventory(recipeCraftingInventory.getInventory());

                ItemStack[] recipe = {
                        null,
                        new ItemStack(Material.LILY_PAD, 1),
                        null,
                        new ItemStack(Material.LILY_PAD, 1),
                        new ItemStack(Material.FISHING_ROD, 1),
                        new ItemStack(Material.LILY_PAD, 1),
                        null,
                        new ItemStack(Material.LILY_PAD, 1),
                        null
                };

                recipeCraftingInventory.setupRecipe(ItemManager.oldRod, craftingTable, recipe);
            }
            if (e.getCurrentItem().isSimilar(ItemManager.rodoftheSea)) {
                p.openInventory(recipeCraftingInventory.getInventory());

                // The four blood entries are clones so their amounts can be set without changing
                // the shared ItemManager stack; the puddle rod in the centre is the shared stack
                // itself.
                ItemStack[] recipe = {
                        null,
                        ItemManager.dragonBlood.clone(),
                        null,
                        ItemManager.dragonBlood.clone(),
                        ItemManager.rodOfThePuddle,
                        ItemManager.dragonBlood.clone(),
                        null,
                        ItemManager.dragonBlood.clone(),
                        null
                };

                // 8 per cell matches the rodoftheSea branch of checkRecipe, which requires at
                // least 8 dragon blood in each of slots 11, 19, 21 and 29.
                recipe[1].setAmount(8);
                recipe[3].setAmount(8);
                recipe[5].setAmount(8);
                recipe[7].setAmount(8);

                recipeCraftingInventory.setupRecipe(ItemManager.rodoftheSea, craftingTable, recipe);
            }

            // Slot 49 closes the book view.
            if (e.getSlot() == 49) {
                e.getView().close();
            }
        }
    }


    /**
     * Handles the buttons on a single-recipe view: 49 closes it, 23 opens the crafting screen when
     * it holds the crafting table marker, and 48 goes back to the recipe book.
     */
    @EventHandler
    public static void recipeClickEvent(InventoryClickEvent e) {
        Inventory inventory = e.getClickedInventory();
        Player p = (Player) e.getWhoClicked();
        CustomCraftingInventory customCraftingInventory = new CustomCraftingInventory();
        RecipeBookInventory recipeBookInventory = new RecipeBookInventory();

        if (inventory == null) {
            return;
        }
        if (inventory.getHolder() instanceof RecipeCraftingInventory) {
            e.setCancelled(true);
            if (e.getSlot() == 49) {
                e.getView().close();
            }
            // The display name test matches the marker built in recipeInvClickEvent, whose name
            // contains "Fishing Crafting"; this getItem call must return an item with meta for the
            // test to run.
            if (e.getSlot() == 23 && inventory.getItem(23).getItemMeta().getDisplayName().contains("Fishing Crafting")) {
                p.openInventory(customCraftingInventory.getInventory());
            }
            // A new recipe book holder is opened each time, so the book starts over from its first
            // view.
            if (e.getSlot() == 48) {
                p.openInventory(recipeBookInventory.getInventory());
            }
        }

    }

    /**
     * Stops item moves from the player's own inventory while a recipe book or recipe view is on
     * top, since shift-clicks from below would otherwise push items into those screens.
     */
    @EventHandler
    public static void cancelPutItem(InventoryClickEvent e) {
        Inventory inventory = e.getClickedInventory();
        Player p = (Player) e.getWhoClicked();
        // Top and bottom come from the open view, so they show what is on screen even when the
        // clicked inventory is null.
        Inventory top = p.getOpenInventory().getTopInventory();
        Inventory bot = p.getOpenInventory().getBottomInventory();
        if (top.getHolder() instanceof RecipeCraftingInventory || top.getHolder() instanceof RecipeBookInventory) {
            // Identity comparison is enough because the clicked inventory is one of the two
            // inventory objects of the same view.
            if (inventory == bot) {
                e.setCancelled(true);
            }
        }
    }



    /**
     * Each open of the crafting screen starts its own timer, so two opens on the same inventory
     * would each run checkRecipe every tick until the viewer list is empty.
     */
    @EventHandler
    public static void onOpenCrafting(InventoryOpenEvent e) {
        Inventory inventory = e.getInventory();
        // Runs checkRecipe every tick on the server thread, starting at once, so slot 23 and the
        // panes follow the grid as items are placed; it stops once nobody views the screen.
        if (inventory.getHolder() instanceof CustomCraftingInventory) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    // The viewer list is empty once the last viewer closes, and checking before
                    // checkRecipe stops the grid being read after that.
                    if (inventory.getViewers().isEmpty()) {
                        cancel();
                        return;
                    }
                    checkRecipe(inventory);
                }
            }.runTaskTimer(Main.getPlugin(Main.class), 0L, 1L);

        }
    }

    /**
     * Returns every grid item to the player when the crafting screen closes and sends one message
     * listing the returned items. The result slot 23 is not returned, since it only shows what a
     * craft would give.
     */
    @EventHandler
    public static void onCloseCrafting(InventoryCloseEvent e) {
        Inventory inventory = e.getInventory();
        Player p = (Player) e.getPlayer();
        if (inventory.getHolder() instanceof CustomCraftingInventory) {
            ItemStack[] contents = inventory.getContents();
            List<String> refounds = new ArrayList<String>();
            // The nine grid cells get the same steps: add to the inventory, or drop at the
            // player's feet when firstEmpty reports a full inventory, and then record the item's
            // name.
            if (contents[10] != null) {
                // A full storage inventory drops the whole stack, even if it could have merged
                // into a partial stack the player holds.
                if (p.getInventory().firstEmpty() == -1) {
                    p.sendMessage("§cError! You have full inventory, item was dropped on the ground!");
                    p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 3, 1);
                    p.getWorld().dropItem(p.getLocation(), contents[10]);
                } else {
                    p.getInventory().addItem(contents[10]);
                }
                // Custom items are named by display name, so the message shows their coloured
                // names.
                if (contents[10].hasItemMeta() && Objects.requireNonNull(contents[10].getItemMeta()).hasDisplayName()) {
                    refounds.add(Objects.requireNonNull(contents[10].getItemMeta()).getDisplayName());
                } else {
                    // Items without a display name are listed by material name in lower case,
                    // for example BLAZE_POWDER becomes "blaze_powder", and then "Blaze_powder"
                    // after the capitalising step below.
                    refounds.add(contents[10].getType().toString().toLowerCase());
                }
            }
            if (contents[11] != null) {
                if (p.getInventory().firstEmpty() == -1) {
                    p.sendMessage("§cError! You have full inventory, item was dropped on the ground!");
                    p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 3, 1);
                    p.getWorld().dropItem(p.getLocation(), contents[11]);
                } else {
                    p.getInventory().addItem(contents[11]);
                }
                if (contents[11].hasItemMeta() && Objects.requireNonNull(contents[11].getItemMeta()).hasDisplayName()) {
                    refounds.add(Objects.requireNonNull(contents[11].getItemMeta()).getDisplayName());
                } else {
                    refounds.add(contents[11].getType().toString().toLowerCase());
                }
            }
            if (contents[12] != null) {
                if (p.getInventory().firstEmpty() == -1) {
                    p.sendMessage("§cError! You have full inventory, item was dropped on the ground!");
                    p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 3, 1);
                    p.getWorld().dropItem(p.getLocation(), contents[12]);
                } else {
                    p.getInventory().addItem(contents[12]);
                }
                if (contents[12].hasItemMeta() && Objects.requireNonNull(contents[12].getItemMeta()).hasDisplayName()) {
                    refounds.add(Objects.requireNonNull(contents[12].getItemMeta()).getDisplayName());
                } else {
                    refounds.add(contents[12].getType().toString().toLowerCase());
                }
            }
            if (contents[19] != null) {
                if (p.getInventory().firstEmpty() == -1) {
                    p.sendMessage("§cError! You have full inventory, item was dropped on the ground!");
                    p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 3, 1);
                    p.getWorld().dropItem(p.getLocation(), contents[19]);
                } else {
                    p.getInventory().addItem(contents[19]);
                }
                if (contents[19].hasItemMeta() && Objects.requireNonNull(contents[19].getItemMeta()).hasDisplayName()) {
                    refounds.add(Objects.requireNonNull(contents[19].getItemMeta()).getDisplayName());
                } else {
                    refounds.add(contents[19].getType().toString().toLowerCase());
                }
            }
            if (contents[20] != null) {
                if (p.getInventory().firstEmpty() == -1) {
                    p.sendMessage("§cError! You have full inventory, item was dropped on the ground!");
                    p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 3, 1);
                    p.getWorld().dropItem(p.getLocation(), contents[20]);
                } else {
                    p.getInventory().addItem(contents[20]);
                }
                if (contents[20].hasItemMeta() && Objects.requireNonNull(contents[20].getItemMeta()).hasDisplayName()) {
                    refounds.add(Objects.requireNonNull(contents[20].getItemMeta()).getDisplayName());
                } else {
                    refounds.add(contents[20].getType().toString().toLowerCase());
                }
            }
            if (contents[21] != null) {
                if (p.getInventory().firstEmpty() == -1) {
                    p.sendMessage("§cError! You have full inventory, item was dropped on the ground!");
                    p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 3, 1);
                    p.getWorld().dropItem(p.getLocation(), contents[21]);
                } else {
                    p.getInventory().addItem(contents[21]);
                }
                if (contents[21].hasItemMeta() && Objects.requireNonNull(contents[21].getItemMeta()).hasDisplayName()) {
                    refounds.add(Objects.requireNonNull(contents[21].getItemMeta()).getDisplayName());
                } else {
                    refounds.add(contents[21].getType().toString().toLowerCase());
                }
            }
            if (contents[28] != null) {
                if (p.getInventory().firstEmpty() == -1) {
                    p.sendMessage("§cError! You have full inventory, item was dropped on the ground!");
                    p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 3, 1);
                    p.getWorld().dropItem(p.getLocation(), contents[28]);
                } else {
                    p.getInventory().addItem(contents[28]);
                }
                if (contents[28].hasItemMeta() && Objects.requireNonNull(contents[28].getItemMeta()).hasDisplayName()) {
                    refounds.add(Objects.requireNonNull(contents[28].getItemMeta()).getDisplayName());
                } else {
                    refounds.add(contents[28].getType().toString().toLowerCase());
                }
            }
            if (contents[29] != null) {
                if (p.getInventory().firstEmpty() == -1) {
                    p.sendMessage("§cError! You have full inventory, item was dropped on the ground!");
                    p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 3, 1);
                    p.getWorld().dropItem(p.getLocation(), contents[29]);
                } else {
                    p.getInventory().addItem(contents[29]);
                }
                if (contents[29].hasItemMeta() && Objects.requireNonNull(contents[29].getItemMeta()).hasDisplayName()) {
                    refounds.add(Objects.requireNonNull(contents[29].getItemMeta()).getDisplayName());
                } else {
                    refounds.add(contents[29].getType().toString().toLowerCase());
                }
            }
            if (contents[30] != null) {
                if (p.getInventory().firstEmpty() == -1) {
                    p.sendMessage("§cError! You have full inventory, item was dropped on the ground!");
                    p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 3, 1);
                    p.getWorld().dropItem(p.getLocation(), contents[30]);
                } else {
                    p.getInventory().addItem(contents[30]);
                }
                if (contents[30].hasItemMeta() && Objects.requireNonNull(contents[30].getItemMeta()).hasDisplayName()) {
                    refounds.add(Objects.requireNonNull(contents[30].getItemMeta()).getDisplayName());
                } else {
                    refounds.add(contents[30].getType().toString().toLowerCase());
                }
            }
            // Only the first character is upper-cased, so a display name starting with a colour
            // code such as "§aDragon Blood" stays as it is, because the section sign has no upper
            // case.
            for (int i = 0; i < refounds.size(); i++) {
                String refound = refounds.get(i);
                String capitalized = refound.substring(0,1).toUpperCase() + refound.substring(1);
                refounds.set(i, capitalized);
            }
            // Example message for cod in two cells and a stick: "Cod, Cod, Stick refounded!";
            // nothing is sent when the grid was empty.
            if (!refounds.isEmpty()) {
                p.sendMessage(ChatColor.GREEN + StringUtils.join(refounds, ", ") + " refounded!");
            }
            refounds.clear();
        }
    }


    /**
     * Decides what the crafting grid makes, writing the result or a barrier into slot 23 and
     * turning the border panes lime or red. Branches are tested in order and the first match wins,
     * so an earlier pattern hides any later one it overlaps. Each pattern requires the listed
     * cells to be null and the filled ones to hold at least the stated amount, and surplus items
     * stay in the grid after a craft.
     */
    public static void checkRecipe(Inventory inventory) {
        ItemStack[] contents = inventory.getContents();

        // Same nine screen slots as in craftClickEvent, read top row first.
        ItemStack[] matrix = {
                contents[10],
                contents[11],
                contents[12],
                contents[19],
                contents[20],
                contents[21],
                contents[28],
                contents[29],
                contents[30]
        };

        // bottom row panes that show whether the current matrix is a valid recipe
        int[] glassInt = {45,46,47,48,50,51,52,53};
        // The pane stacks are read from contents, so their type is changed on those stacks rather
        // than by setting slots.
        ArrayList<ItemStack> glassArray = new ArrayList<>();
        for (int i : glassInt) {
            glassArray.add(contents[i]);
        }

        // The barrier is rebuilt on every call, and craftClickEvent treats a BARRIER in slot 23 as
        // no valid recipe.
        ItemStack invalid = new ItemStack(Material.BARRIER, 1);
        ItemMeta meta = invalid.getItemMeta();
        assert meta != null;
        meta.setDisplayName("§cInvalid Recipe");
        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§8Invalid Recipe - Check out Recipe Book for more info!");
        meta.setLore(lore);
        invalid.setItemMeta(meta);

        // Counts grid stacks that are dragon blood, whatever their amount; the energy powder
        // branch fires only when exactly one such stack is present.
        int energyMatch = 0;

        for (ItemStack itemStack : matrix) {
            if (itemStack != null && ItemManager.isCustomItem(itemStack, ItemManager.dragonBlood)) {
                energyMatch++;
            }
        }

        if (contents[10] == null && contents[11] != null && contents[11].getType().equals(Material.ENDER_EYE) && contents[11].getAmount() >= 16 && contents[12] == null &&
                contents[19] == null && contents[20] != null && contents[20].getType().equals(Material.ENDER_EYE) && contents[20].getAmount() >= 16 && contents[21] == null &&
                contents[28] == null && contents[29] != null && contents[29].getType().equals(Material.DIAMOND) && contents[30] == null)
            {
                // aote: ender eyes of at least 16 in slots 11 and 20 and a diamond in 29, with the
                // other six cells empty. The diamond has no amount check because any present stack
                // has at least one.
                inventory.setItem(23, ItemManager.aote);
                for (ItemStack glass : glassArray) {
                    if (glass.getType() != Material.LIME_STAINED_GLASS_PANE) {
                        glass.setType(Material.LIME_STAINED_GLASS_PANE);
                    }
                }

        } else if (contents[10] != null && contents[10].getType().equals(Material.COD) && contents[10].getAmount() >= 32 &&
                contents[11] != null && contents[11].getType().equals(Material.COD) && contents[11].getAmount() >= 32 &&
                contents[12] != null && contents[12].getType().equals(Material.COD) && contents[12].getAmount() >= 32 &&
                contents[19] == null && contents[20] == null && contents[21] == null && contents[28] == null && contents[29] == null && contents[30] == null)
        {
            // Enchanted fish: at least 32 cod in each top-row cell and the two lower rows fully
            // empty.
            inventory.setItem(23, ItemManager.material_enchanted_fish);
            for (ItemStack glass : glassArray) {
                if (glass.getType() != Material.LIME_STAINED_GLASS_PANE) {
                    glass.setType(Material.LIME_STAINED_GLASS_PANE);
                }
            }

        } else if (contents[10] == null && contents[11] != null && contents[11].getType().equals(Material.KELP) && contents[11].getAmount() >= 16 && contents[12] == null &&
                contents[19] == null && contents[20] != null && contents[20].getType().equals(Material.KELP) && contents[20].getAmount() >= 16 && contents[21] == null &&
                contents[28] == null && contents[29] != null && contents[29].getType().equals(Material.STICK) && contents[29].getAmount() >= 1 && contents[30] == null)
        {
            // Kelp blade shares its vertical shape with aote and the prismarine blade, and only
            // the materials tell them apart.
            inventory.setItem(23, ItemManager.kelpBlade);
            for (ItemStack glass : glassArray) {
                if (glass.getType() != Material.LIME_STAINED_GLASS_PANE) {
                    glass.setType(Material.LIME_STAINED_GLASS_PANE);
                }
            }

        } else if (contents[10] != null && contents[10].getType().equals(Material.BLAZE_POWDER) && contents[10].getAmount() >= 64 &&
                contents[11] != null && contents[11].getType().equals(Material.COBBLED_DEEPSLATE) && contents[11].getAmount() >= 64 &&
                contents[12] != null && contents[12].getType().equals(Material.BLAZE_POWDER) && contents[12].getAmount() >= 64 &&
                contents[19] != null && contents[19].isSimilar(ItemManager.wizardsSlowPotion) && contents[19].getAmount() >= 1 &&
                contents[20] != null && contents[20].isSimilar(ItemManager.witherKingSoul) && contents[20].getAmount() >= 1 &&
                contents[21] != null && contents[21].isSimilar(ItemManager.wizardsSlowPotion) && contents[21].getAmount() >= 1 &&
                contents[28] != null && contents[28].getType().equals(Material.BLAZE_POWDER) && contents[28].getAmount() >= 64 &&
                contents[29] != null && contents[29].getType().equals(Material.COBBLED_DEEPSLATE) && contents[29].getAmount() >= 64 &&
                contents[30] != null && contents[30].getType().equals(Material.BLAZE_POWDER) && contents[30].getAmount() >= 64 )
        {
            // The core needs every cell filled: blaze powder of 64 in the corners, 64 cobbled
            // deepslate above and below the centre, slow potions beside it and a soul in the
            // middle.
            inventory.setItem(23, ItemManager.seaBowCore);
            for (ItemStack glass : glassArray) {
                if (glass.getType() != Material.LIME_STAINED_GLASS_PANE) {
                    glass.setType(Material.LIME_STAINED_GLASS_PANE);
                }
            }

        } else if (contents[10] == null && contents[11] != null && contents[11].getType().equals(Material.STICK) && contents[11].getAmount() >= 1 &&
                contents[12] != null && contents[12].getType().equals(Material.STRING) && contents[12].getAmount() >= 64 &&
                contents[19] != null && contents[19].getItemMeta().getDisplayName().equals(ItemManager.seaBowCore.getItemMeta().getDisplayName()) && contents[19].getType().equals(ItemManager.seaBowCore.getType()) && contents[19].getAmount() >= 1 &&
                contents[20] == null && contents[21] != null && contents[21].getType().equals(Material.STRING) && contents[21].getAmount() >= 64 && contents[28] == null &&
                contents[29] != null && contents[29].getItemMeta().getDisplayName().equals(ItemManager.material_enchanted_fish.getItemMeta().getDisplayName()) && contents[29].getType().equals(ItemManager.material_enchanted_fish.getType()) && contents[29].getAmount() >= 64 &&
                contents[30] != null && contents[30].getType().equals(Material.STRING) && contents[30].getAmount() >= 64)
        {
            // The core in slot 19 is matched by display name and material rather than isSimilar,
            // and the enchanted fish in 29 the same way with at least 64 of them.
            inventory.setItem(23, ItemManager.seaBow);
            for (ItemStack glass : glassArray) {
                if (glass.getType() != Material.LIME_STAINED_GLASS_PANE) {
                    glass.setType(Material.LIME_STAINED_GLASS_PANE);
                }
            }

        } else if (contents[10] == null && contents[11] != null && contents[11].getType().equals(Material.PRISMARINE_SHARD) && contents[11].getAmount() >= 16 && contents[12] == null &&
                contents[19] == null && contents[20] != null && contents[20].getType().equals(Material.PRISMARINE_SHARD) && contents[20].getAmount() >= 16 && contents[21] == null &&
                contents[28] == null && contents[29] != null && contents[29].getType().equals(Material.STICK) && contents[29].getAmount() >= 1 && contents[30] == null)
        {
            // Same shape as the kelp blade with prismarine shards; the kelp branch is tested first
            // but cannot match shards.
            inventory.setItem(23, ItemManager.prismarineBlade);
            for (ItemStack glass : glassArray) {
                if (glass.getType() != Material.LIME_STAINED_GLASS_PANE) {
                    glass.setType(Material.LIME_STAINED_GLASS_PANE);
                }
            }

        } else if (contents[10] == null && contents[11] != null && contents[11].getType().equals(Material.AMETHYST_SHARD) && contents[11].getAmount() >= 16 && contents[12] == null &&
                contents[19] != null && contents[19].getType().equals(Material.AMETHYST_SHARD) && contents[19].getAmount() >= 16 && contents[20] != null && contents[20].isSimilar(ItemManager.tridentProng) && contents[20].getAmount() >= 1 &&
                contents[21] != null && contents[21].getType().equals(Material.AMETHYST_SHARD) && contents[21].getAmount() >= 16 && contents[28] == null &&
                contents[29] != null && contents[29].getType().equals(Material.AMETHYST_SHARD) && contents[29].getAmount() >= 16 && contents[30] == null)
        {
            // Amethyst shards of at least 16 in the four edge cells around a trident prong, with
            // all four corners empty.
            inventory.setItem(23, ItemManager.sharpenedAmethyst);
            for (ItemStack glass : glassArray) {
                if (glass.getType() != Material.LIME_STAINED_GLASS_PANE) {
                    glass.setType(Material.LIME_STAINED_GLASS_PANE);
                }
            }

        } else if (contents[10] == null && contents[11] != null && contents[11].isSimilar(ItemManager.sharpenedAmethyst) && contents[11].getAmount() >= 1 && contents[12] == null &&
                contents[19] == null && contents[20] != null && contents[20].isSimilar(ItemManager.sharpenedAmethyst) && contents[20].getAmount() >= 1 && contents[21] == null &&
                contents[28] == null && contents[29] != null && contents[29].getType().equals(Material.STICK) && contents[29].getAmount() >= 1 && contents[30] == null)
        {
            // Two sharpened amethysts stacked in the middle column over a stick.
            inventory.setItem(23, ItemManager.amethystBlade);
            for (ItemStack glass : glassArray) {
                if (glass.getType() != Material.LIME_STAINED_GLASS_PANE) {
                    glass.setType(Material.LIME_STAINED_GLASS_PANE);
                }
            }

        } else if (contents[10] == null && contents[11] == null && contents[12] != null && contents[12].getType().equals(Material.STICK) && contents[12].getAmount() >= 1 &&
                contents[19] == null && contents[20] != null && contents[20].getType().equals(Material.STICK) && contents[20].getAmount() >= 1 && contents[21] != null && contents[21].getType().equals(Material.STRING) && contents[21].getAmount() >= 1 &&
                contents[28] != null && contents[28].getType().equals(Material.STICK) && contents[28].getAmount() >= 1 && contents[29] == null && contents[30] != null && contents[30].getType().equals(Material.COD) && contents[30].getAmount() >= 16)
        {
            // The fisherman's rod and the rod of the puddle share the stick and string pattern and
            // differ only in slot 30: 16 cod here, one string in the next branch.
            inventory.setItem(23, ItemManager.fishermansRod);
            for (ItemStack glass : glassArray) {
                if (glass.getType() != Material.LIME_STAINED_GLASS_PANE) {
                    glass.setType(Material.LIME_STAINED_GLASS_PANE);
                }
            }

        } else if (contents[10] == null && contents[11] == null && contents[12] != null && contents[12].getType().equals(Material.STICK) && contents[12].getAmount() >= 1 &&
                contents[19] == null && contents[20] != null && contents[20].getType().equals(Material.STICK) && contents[20].getAmount() >= 1 && contents[21] != null && contents[21].getType().equals(Material.STRING) && contents[21].getAmount() >= 1 &&
                contents[28] != null && contents[28].getType().equals(Material.STICK) && contents[28].getAmount() >= 1 && contents[29] == null && contents[30] != null && contents[30].getType().equals(Material.STRING) && contents[30].getAmount() >= 1)
        {
            // Reached when slot 30 holds string instead of cod.
            inventory.setItem(23, ItemManager.rodOfThePuddle);
            for (ItemStack glass : glassArray) {
                if (glass.getType() != Material.LIME_STAINED_GLASS_PANE) {
                    glass.setType(Material.LIME_STAINED_GLASS_PANE);
                }
            }

        } else if (contents[10] == null && contents[11] == null && contents[12] == null && contents[19] == null && contents[20] != null && contents[20].isSimilar(ItemManager.witherKingSoul) && contents[20].getAmount() >= 1 &&
                contents[21] == null && contents[28] != null && contents[28].getType().equals(Material.GLASS_BOTTLE) && contents[28].getAmount() >= 1 && contents[29] != null && contents[29].getType().equals(Material.GLASS_BOTTLE) && contents[29].getAmount() >= 1 &&
                contents[30] != null && contents[30].getType().equals(Material.GLASS_BOTTLE) && contents[30].getAmount() >= 1)
        {
            // The result shows 3 potions; the getItem call reads back the stack just set so its
            // amount can be raised.
            inventory.setItem(23, ItemManager.healthBoostPotion);
            inventory.getItem(23).setAmount(3);
            for (ItemStack glass : glassArray) {
                if (glass.getType() != Material.LIME_STAINED_GLASS_PANE) {
                    glass.setType(Material.LIME_STAINED_GLASS_PANE);
                }
            }

        } else if (energyMatch == 1) {
            // Placed after the fixed patterns, so any grid whose dragon blood sits in one stack
            // shows 5 energy powder no matter what else it holds, unless an earlier pattern
            // matched. The rod of the sea grid holds four blood stacks, so it does not stop here.
            inventory.setItem(23, ItemManager.energyPowder);
            inventory.getItem(23).setAmount(5);
            for (ItemStack glass : glassArray) {
                if (glass.getType() != Material.LIME_STAINED_GLASS_PANE) {
                    glass.setType(Material.LIME_STAINED_GLASS_PANE);
                }
            }

        } else if (contents[10] == null && contents[11] != null && contents[11].getType().equals(Material.LILY_PAD) && contents[11].getAmount() >= 1 && contents[12] == null &&
                contents[19] != null && contents[19].getType().equals(Material.LILY_PAD) && contents[19].getAmount() >= 1 && contents[20] != null && contents[20].getType().equals(Material.FISHING_ROD) && contents[20].getAmount() >= 1 && contents[21] != null && contents[21].getType().equals(Material.LILY_PAD) && contents[21].getAmount() >= 1 &&
                contents[28] == null && contents[29] != null && contents[29].getType().equals(Material.LILY_PAD) && contents[29].getAmount() >= 1 && contents[30] == null) {
            // Old rod: lily pads in the four edge cells around a vanilla fishing rod.
            inventory.setItem(23, ItemManager.oldRod);
            for (ItemStack glass : glassArray) {
                if (glass.getType() != Material.LIME_STAINED_GLASS_PANE) {
                    glass.setType(Material.LIME_STAINED_GLASS_PANE);
                }
            }
        } else if (contents[10] == null && contents[11] != null && contents[11].isSimilar(ItemManager.dragonBlood) && contents[11].getAmount() >= 8 && contents[12] == null &&
                contents[19] != null && contents[19].isSimilar(ItemManager.dragonBlood) && contents[19].getAmount() >= 8 && contents[20] != null && contents[20].isSimilar(ItemManager.rodOfThePuddle) && contents[20].getAmount() >= 1 && contents[21] != null && contents[21].isSimilar(ItemManager.dragonBlood) && contents[21].getAmount() >= 8 &&
                contents[28] == null && contents[29] != null && contents[29].isSimilar(ItemManager.dragonBlood) && contents[29].getAmount() >= 8 && contents[30] == null)
        {
            // Four dragon blood stacks of at least 8 around a rod of the puddle; energyMatch is 4
            // here, which is why the energy powder branch above lets it through.
            inventory.setItem(23, ItemManager.rodoftheSea);
            for (ItemStack glass : glassArray) {
                if (glass.getType() != Material.LIME_STAINED_GLASS_PANE) {
                    glass.setType(Material.LIME_STAINED_GLASS_PANE);
                }
            }

        } else {
            // No pattern matched: slot 23 shows the barrier and every pane that is not red is made
            // red.
            inventory.setItem(23, invalid);
            for (ItemStack glass : glassArray) {
                if (glass.getType() != Material.RED_STAINED_GLASS_PANE) {
                    glass.setType(Material.RED_STAINED_GLASS_PANE);
                }
            }
        }
    }

    /**
     * PlayerItemHeldEvent fires before the hotbar slot changes, so the hand item read here is the
     * one being put away and is passed as previous.
     */
    @EventHandler
    public static void heldItem(PlayerItemHeldEvent e) {
        Player p = e.getPlayer();
        Main main = Main.getPlugin(Main.class);
        ItemStack item = p.getInventory().getItem(EquipmentSlot.HAND);
        heldItem(p, main, item);
    }
    /**
     * The item moving to the off hand is the one leaving the main hand, so it serves as previous
     * here.
     */
    @EventHandler
    public static void swapHandItem(PlayerSwapHandItemsEvent e) {
        Player p = e.getPlayer();
        Main main = Main.getPlugin(Main.class);
        ItemStack item = e.getOffHandItem();
        heldItem(p, main, item);
    }
    /**
     * Any click in any inventory may change what the main hand holds, so the hand item at click
     * time is kept and compared after the click has applied.
     */
    @EventHandler
    public static void heldInventoryItem(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();
        Main main = Main.getPlugin(Main.class);
        // Read before the click takes effect; the outer delay of 1 tick plus the one inside
        // heldItem means the comparison happens 2 ticks after the click.
        ItemStack item = p.getInventory().getItem(EquipmentSlot.HAND);
        new BukkitRunnable() {
            @Override
            public void run() {
                heldItem(p, main, item);
            }
        }.runTaskLater(main, 1);
    }

    /**
     * One tick after it is called, compares the main-hand item with previous and moves the chance
     * in Main.seaCreatureChance by each rod's bonus: rod of the sea 15, rod of the puddle 3,
     * fisherman's rod 4, old rod 2, good rod 6, super rod 10. A second task one tick later checks
     * the result against the config base and overwrites it with a warning if it drifted.
     */
    public static void heldItem(Player p, Main main, ItemStack previous) {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Read one tick after the event, by which time the held-slot change or swap has
                // happened.
                ItemStack item = p.getInventory().getItem(EquipmentSlot.HAND);
                String differentScc = "§c§lAttention!§r §cYour Sea Creature Chance was different than expected and was recalculated!";

                // re-sync the chance with the stored base value plus the held rod bonus
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        // The config value under Players.<name>.Chance is the base with no rod;
                        // any hand item whose material is not FISHING_ROD must leave the map equal
                        // to it. The rod checks below use equals on the item captured one tick
                        // earlier, so each expects base plus that rod's bonus.
                        if (item.getType() != Material.FISHING_ROD && main.seaCreatureChance.get(p.getName()) != (int) main.getConfig().get("Players." + p.getName() + ".Chance")) {
                            p.sendMessage(differentScc);
                            main.seaCreatureChance.put(p.getName(), (int) main.getConfig().get("Players." + p.getName() + ".Chance"));
                        }
                        // Example: with a base of 20, holding the rod of the sea must give 35, and
                        // any other value is replaced by 35 with the warning.
                        if (item.equals(ItemManager.rodoftheSea) && main.seaCreatureChance.get(p.getName()) != (int) main.getConfig().get("Players." + p.getName() + ".Chance") + 15) {
                            p.sendMessage(differentScc);
                            main.seaCreatureChance.put(p.getName(), (int) main.getConfig().get("Players." + p.getName() + ".Chance") + 15);
                        }
                        if (item.equals(ItemManager.rodOfThePuddle) && main.seaCreatureChance.get(p.getName()) != (int) main.getConfig().get("Players." + p.getName() + ".Chance") + 3) {
                            p.sendMessage(differentScc);
                            main.seaCreatureChance.put(p.getName(), (int) main.getConfig().get("Players." + p.getName() + ".Chance") + 3);
                        }
                        if (item.equals(ItemManager.fishermansRod) && main.seaCreatureChance.get(p.getName()) != (int) main.getConfig().get("Players." + p.getName() + ".Chance") + 4) {
                            p.sendMessage(differentScc);
                            main.seaCreatureChance.put(p.getName(), (int) main.getConfig().get("Players." + p.getName() + ".Chance") + 4);
                        }
                        if (item.equals(ItemManager.oldRod) && main.seaCreatureChance.get(p.getName()) != (int) main.getConfig().get("Players." + p.getName() + ".Chance") + 2) {
                            p.sendMessage(differentScc);
                            main.seaCreatureChance.put(p.getName(), (int) main.getConfig().get("Players." + p.getName() + ".Chance") + 2);
                        }
                        if (item.equals(ItemManager.goodRod) && main.seaCreatureChance.get(p.getName()) != (int) main.getConfig().get("Players." + p.getName() + ".Chance") + 6) {
                            p.sendMessage(differentScc);
                            main.seaCreatureChance.put(p.getName(), (int) main.getConfig().get("Players." + p.getName() + ".Chance") + 6);
                        }
                        if (item.equals(ItemManager.superRod) && main.seaCreatureChance.get(p.getName()) != (int) main.getConfig().get("Players." + p.getName() + ".Chance") + 10) {
                            p.sendMessage(differentScc);
                            main.seaCreatureChance.put(p.getName(), (int) main.getConfig().get("Players." + p.getName() + ".Chance") + 10);
                        }
                    }
                }.runTaskLater(main, 1L);


                // Each rod adds its bonus when it arrives in the hand and takes it away when it
                // was previous; the six blocks run in order. Example with base 20: swapping from
                // the fisherman's rod (24) to the rod of the sea adds 15 to make 39 and then
                // removes 4 to make 35.
                if (!item.equals(previous)) {
                    // Arrival is matched on item meta, so a stack of the rod of the sea with a
                    // different amount still counts, while departure uses equals on the whole
                    // previous stack.
                    if (item.hasItemMeta() && item.getItemMeta().equals(ItemManager.rodoftheSea.getItemMeta())) {
                        main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) + 15);
                    } else if (previous.equals(ItemManager.rodoftheSea)) {
                        main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) - 15);
                    }
                }
                if (!item.equals(previous)) {
                    // The rod of the puddle's arrival is matched with isCustomItem rather than by
                    // comparing meta.
                    if (ItemManager.isCustomItem(item, ItemManager.rodOfThePuddle)) {
                        main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) + 3);
                    } else if (previous.equals(ItemManager.rodOfThePuddle)) {
                        main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) - 3);
                    }
                }
                if (!item.equals(previous)) {
                    if (item.hasItemMeta() && item.getItemMeta().equals(ItemManager.fishermansRod.getItemMeta())) {
                        main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) + 4);
                    } else if (previous.equals(ItemManager.fishermansRod)) {
                        main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) - 4);
                    }
                }
                if (!item.equals(previous)) {
                    if (item.hasItemMeta() && item.getItemMeta().equals(ItemManager.oldRod.getItemMeta())) {
                        main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) + 2);
                    } else if (previous.equals(ItemManager.oldRod)) {
                        main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) - 2);
                    }
                }
                if (!item.equals(previous)) {
                    if (item.hasItemMeta() && item.getItemMeta().equals(ItemManager.goodRod.getItemMeta())) {
                        main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) + 6);
                    } else if (previous.equals(ItemManager.goodRod)) {
                        main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) - 6);
                    }
                }
                if (!item.equals(previous)) {
                    if (item.hasItemMeta() && item.getItemMeta().equals(ItemManager.superRod.getItemMeta())) {
                        main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) + 10);
                    } else if (previous.equals(ItemManager.superRod)) {
                        main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) - 10);
                    }
                }
            }
        }.runTaskLater(main, 1);

    }



    /**
     * Registers the player's defaults and in-memory values first, so the map entries used by the
     * fishing and held-item handlers exist before the player can fish.
     */
    @EventHandler
    private void playerJoin(PlayerJoinEvent e) {
        Main main = Main.getPlugin(Main.class);
        Player p = e.getPlayer();

        setupPlayerInConfig(p);

        // The plugin's custom world is created on the first join that finds it missing.
        if (main.getCustomWorld().getWorld() == null) {
            main.getCustomWorld().createWorld();
        }

        if (main.getConfig().getBoolean("SendWelcomeMessage")) {
            sendWelcomeMessage(p);
        }
    }

    /**
     * Clearing greeted on quit lets the player be greeted again after rejoining; the other
     * per-player maps keep their entries.
     */
    @EventHandler
    private void playerQuit(PlayerQuitEvent e) {
        Main main = Main.getPlugin(Main.class);
        Player p = e.getPlayer();

        main.greeted.put(p.getName(), false);
    }


    /**
     * A right-click with an item equal to the healing circle spawns the cloud at the player's
     * feet; the item is not used up and has no cooldown.
     */
    @EventHandler
    public static void healingCircleBrain(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        if (e.getItem() != null && e.getItem().hasItemMeta()) {
            if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
                // equals includes stack size, so a stack of the item with a different amount does
                // not trigger the circle.
                if (e.getItem().equals(ItemManager.healingCircle)) {
                    spawnHealingCircle(p.getLocation());
                    p.sendMessage("Heal!");
                }
            }
        }
    }
    /**
     * Spawns a stationary healing cloud: it lasts 200 ticks (10 seconds), covers a radius of 8
     * blocks and shows its name above it.
     */
    public static void spawnHealingCircle(Location loc) {
        AreaEffectCloud cloud = (AreaEffectCloud) loc.getWorld().spawnEntity(loc, EntityType.AREA_EFFECT_CLOUD);
        // Regeneration for 60 ticks (3 seconds) at amplifier 5, which is level VI.
        cloud.addCustomEffect(new PotionEffect(PotionEffectType.REGENERATION, 60, 5), false);
        cloud.setDuration(200);
        cloud.setRadius(8.0F);
        cloud.setCustomName("§aHealing Circle");
        cloud.setCustomNameVisible(true);
        cloud.setParticle(Particle.DRAGON_BREATH);
    }
    /**
     * Blocks placing four custom items by comparing display names, so any placeable block renamed
     * to one of those names is blocked too.
     */
    @EventHandler
    public static void disablePlace(BlockPlaceEvent e) {
        Player p = e.getPlayer();
        if (e.getItemInHand() != null) {
            if (e.getItemInHand().hasItemMeta()) {
                // The list is rebuilt from ItemManager on every placement, so it reads those
                // items' current names.
                String item = e.getItemInHand().getItemMeta().getDisplayName();
                List<String> disable = new ArrayList<>();
                disable.add(ItemManager.gengarhelmet.getItemMeta().getDisplayName());
                disable.add(ItemManager.seaBowCore.getItemMeta().getDisplayName());
                disable.add(ItemManager.witherKingSoul.getItemMeta().getDisplayName());
                disable.add(ItemManager.dragonBlood.getItemMeta().getDisplayName());

                if (disable.contains(item)) {
                    e.setCancelled(true);
                    p.sendMessage(ChatColor.RED + "You can't place that!");
                }
            }
        }
    }

    /**
     * Makes an arrow from the explosive bow blow up where it lands; the bow is checked in the
     * shooter's main hand when the arrow hits, not when it was shot.
     */
    @EventHandler
    public static void explosiveBowBrain(ProjectileHitEvent e) {
        Location loc = e.getEntity().getLocation();

        if (e.getEntity().getShooter() instanceof Player) {
            Player p = (Player) e.getEntity().getShooter();
            // A plain main-hand item such as air has no meta, and this return stops the equals
            // check below for it.
            if (p.getInventory().getItemInMainHand().getItemMeta() == null) {
                return;
            }
            if (e.getEntity() instanceof Arrow && e.getEntity().getShooter() instanceof Player && p.getInventory().getItemInMainHand().equals(ItemManager.explosivebow)) {
                ((Arrow) e.getEntity()).setBounce(false);
                // Power 8 with setFire and breakBlocks both false, so entities are hurt but no
                // blocks burn or break.
                p.getWorld().createExplosion(loc, 8.0F, false, false);
            }
        }
    }


    /**
     * Right-click teleport for aote. On a block it moves the player onto a block within 8 blocks;
     * in the air it moves 8 blocks along the view. Each teleport keeps yaw and pitch and gives
     * Speed II for 3 seconds.
     */
    @EventHandler
    public static void aoteOnRightClick(PlayerInteractEvent e) {
        if (e.getItem() != null) {
            if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                // The block path accepts any item with aote's display name that also carries the
                // rare sword lore line, rather than calling isCustomItem as the air path does.
                if (e.getItem().getItemMeta().getDisplayName().equals(ItemManager.aote.getItemMeta().getDisplayName())) {
                    if (e.getItem().getItemMeta().getLore().contains("§9§lRARE SWORD")) {
                        Player p = e.getPlayer();
                        Location loc = p.getLocation();
                        // Distance is measured from the block's corner to the player's feet, so at
                        // most 8 blocks.
                        if (e.getClickedBlock() != null && e.getClickedBlock().getLocation().distance(loc) <= 8) {
                            switch (e.getClickedBlock().getType()) {
                                // For GRASS the player lands inside that block's space, centred at
                                // the same height, since the plant does not block movement.
                                case GRASS -> {
                                    Location block = e.getClickedBlock().getLocation().add(0.5, 0 , 0.5);
                                    Location destination = new Location(block.getWorld(), block.getX(), block.getY(), block.getZ(), loc.getYaw(), loc.getPitch());
                                    p.teleport(destination);

                                    p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60, 1));
                                    p.playSound(p.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 3, 1);
                                }
                                default -> {
                                    // Adding 0.5 and 1.0 gives a point inside the block directly
                                    // above the clicked one; the player lands on top only if that
                                    // space holds water, air or lava.
                                    switch (e.getClickedBlock().getWorld().getBlockAt(e.getClickedBlock().getLocation().add(0.5, 1.0 , 0.5)).getType()) {
                                        case WATER, AIR, LAVA -> {
                                            Location block = e.getClickedBlock().getLocation().add(0.5, 1.0 , 0.5);
                                            Location destination = new Location(block.getWorld(), block.getX(), block.getY(), block.getZ(), loc.getYaw(), loc.getPitch());
                                            p.teleport(destination);

                                            p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60, 1));
                                            p.playSound(p.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 3, 1);
                                        }
                                        default -> p.sendMessage(ChatColor.RED + "There are blocks in your way!");
                                    }

                                }
                            }
                        } else {
                            p.sendMessage(ChatColor.RED + "There are blocks in your way!");
                        }
                    }
                }
            }
            // This check is separate from the block path, so each right-click action reaches at
            // most one of them.
            if (e.getAction() == Action.RIGHT_CLICK_AIR) {
                if (ItemManager.isCustomItem(e.getItem(), ItemManager.aote)) {
                    Player p = e.getPlayer();
                    Location loc = p.getLocation();
                    // The look direction is scaled to 8 blocks from the feet. Example: standing at
                    // (0, 64, 0) and looking along +x gives (8, 64, 0).
                    Vector dir = loc.getDirection();
                    dir.normalize();
                    dir.multiply(8);

                    loc.add(dir);

                    ArrayList<Material> unblocked = new ArrayList<>();
                    unblocked.add(Material.AIR);
                    unblocked.add(Material.WATER);
                    unblocked.add(Material.LAVA);
                    unblocked.add(Material.GRASS);
                    unblocked.add(Material.TALL_GRASS);
                    unblocked.add(Material.SEAGRASS);
                    unblocked.add(Material.TALL_SEAGRASS);

                    // The target point is used as is when its block is air, a liquid or grass-type
                    // plant; the teleport keeps the direction the location already carries.
                    if (unblocked.contains(loc.getWorld().getBlockAt(loc).getType())) {
                        p.teleport(loc);

                        p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60, 1));
                        p.playSound(p.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 3, 1);
                    } else {
                        // With a null set only air counts as see-through, so this finds the first
                        // solid block along the view within 8 blocks, and the player is placed on
                        // its top centre if the block above is air.
                        Block block = p.getTargetBlock(null, 8);
                        if (p.getWorld().getBlockAt(block.getLocation().add(0.0, 1.0, 0.0)).getType() != Material.AIR) {
                            p.sendMessage(ChatColor.RED + "There are blocks in your way!");
                            return;
                        }
                        Location destination = new Location(block.getWorld(), block.getX() + 0.5, block.getY() + 1 , block.getZ() + 0.5, loc.getYaw(), loc.getPitch());
                        p.teleport(destination);

                        p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60, 1));
                        p.playSound(p.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 3, 1);
                    }
                }
            }
        }
    }



    /**
     * Right-clicking the air with an item equal to boomstick triggers an explosion at the block
     * the player looks at, up to 150 blocks away.
     */
    @EventHandler
    public static void boomstickOnRightClick(PlayerInteractEvent e) {
    if (e.getItem() != null) {
        if (e.getItem().hasItemMeta()) {
            if (e.getAction() == Action.RIGHT_CLICK_AIR) {
                if (e.getItem() != null) {
                    if (e.getItem().equals(ItemManager.boomstick)) {
                        Player p = e.getPlayer();

                        // With a null set only air is skipped, so the first non-air block along
                        // the view is chosen.
                        Block block = p.getTargetBlock(null, 150);
                        p.getWorld().createExplosion(block.getLocation(), 5.0F, false, false);
                    }
                }
            }
        }
    }
    }


    /**
     * Per-player flag, keyed by the Player object, that is true from the left-click that spends
     * energy powder until the next qualifying arrow hit clears it.
     */
    static HashMap<Player, Boolean> abilityActivated = new HashMap<>();
    /**
     * Left-click with the sea bow arms its ability: it spends energy powder, sets the flag and
     * slows the player. A second left-click while armed only sends a warning.
     */
    @EventHandler
    public static void seaBowOnLeftClick(PlayerInteractEvent e) {
        if (e.getItem() != null && e.getItem().hasItemMeta()) {
            if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) {
                Player player = e.getPlayer();

                if (ItemManager.isCustomItem(player.getItemInHand(), ItemManager.seaBow)) {
                    // A missing entry or a false value both mean the ability is free to arm.
                    if (abilityActivated.containsKey(player) && abilityActivated.get(player) != false) {
                        player.sendMessage(ChatColor.RED + "You are currently using this ability!");
                    } else {
                        if (Commands.getAmount(player, ItemManager.energyPowder) >= 1) {
                            // removeItem takes items matching the ItemManager stack from the
                            // inventory, and the count of at least one was checked just before.
                            player.getInventory().removeItem(ItemManager.energyPowder);
                            abilityActivated.put(player, true);

                            // Slowness at amplifier 5, level VI, for 125 ticks, which is 6.25
                            // seconds.
                            PotionEffect slowness = new PotionEffect(PotionEffectType.SLOW, 125, 5);
                            player.addPotionEffect(slowness);
                        } else {
                            player.sendMessage(ChatColor.RED + "Not enough Energy Power!");
                        }
                    }
                }
            }
        }
    }

    /**
     * While armed, the next arrow or other projectile from a player holding the sea bow calls
     * lightning and deals extra damage, then disarms.
     */
    @EventHandler
    public static void seaBowLightning(EntityDamageByEntityEvent e) {
        Entity damager = e.getDamager();
        if (e.getEntity() instanceof Damageable) {
            Damageable entity = (Damageable) e.getEntity();
            if (damager instanceof Projectile) {
                ProjectileSource projectileSource = ((Projectile) damager).getShooter();
                if (projectileSource instanceof  Player) {
                    Player player = (Player) projectileSource;
                    if (ItemManager.isCustomItem(player.getItemInHand(), ItemManager.seaBow)) {
                        if (abilityActivated.containsKey(player) && abilityActivated.get(player) == true) {
                            // strikeLightningEffect shows the bolt and sound only, so the extra
                            // damage comes from the next line.
                            player.getWorld().strikeLightningEffect(entity.getLocation());
                            // Extra damage equals the shooter's current health, credited to the
                            // shooter. Example: a shooter at 14 health deals 14 on top of the
                            // arrow. This second hit has the player as its damager, not a
                            // projectile, so this handler does not run again for it.
                            entity.damage(player.getHealth(), player);

                            // Cleared after one hit, so each powder spent powers a single strike.
                            abilityActivated.put(player, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * End time in epoch milliseconds of each player's throw cooldown, keyed by UUID.
     */
    HashMap<UUID, Long> finThrowCooldown = new HashMap<>();
    /**
     * Pixel position of the chat line's middle, used by sendCenteredMessage to pad text toward it.
     */
    private static final int CENTER_PX = 154;

    /**
     * Right-clicking with a spiked fin throws a copy of it: an invisible armour stand that holds
     * the fin moves one block per tick, spins and damages living entities it touches. Each throw
     * uses up one fin and starts a 500 ms cooldown.
     */
    @EventHandler
    private void finThrowAbility(PlayerInteractEvent e) {
        if (e.getItem() != null && e.getItem().hasItemMeta()) {
            if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                Player player = e.getPlayer();
                ItemStack item = e.getItem();
                // Guards against a stack already at zero, since one fin is taken from it further
                // down.
                if (item.getAmount() == 0) {
                    return;
                }

                if (ItemManager.isCustomItem(item, ItemManager.spikedFin)) {
                    // The cooldown is kept as an end time, so an entry in the past counts as no
                    // cooldown.
                    if (finThrowCooldown.containsKey(player.getUniqueId()) && finThrowCooldown.get(player.getUniqueId()) > System.currentTimeMillis()) {
                        // Whole seconds by integer division, so with a 500 ms cooldown the message
                        // always reads 0; 499 ms left gives 0.
                        long timeLeft = (finThrowCooldown.get(player.getUniqueId()) - System.currentTimeMillis()) / 1000;

                        player.sendMessage(ChatColor.RED + "This ability is on cooldown! You can use it again in " + timeLeft + " seconds");
                        player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 3F, 0.35F);
                        return;
                    }

                    // The cooldown starts before the stand spawns.
                    finThrowCooldown.put(player.getUniqueId(), System.currentTimeMillis() + 500);
                    // A small marker stand with no gravity and no visibility shows only the held
                    // fin, raised 0.5 blocks from the player's feet.
                    ArmorStand armorStand = (ArmorStand) player.getWorld().spawnEntity(player.getLocation().add(0, 0.5, 0), EntityType.ARMOR_STAND);
                    armorStand.setArms(true);
                    armorStand.setGravity(false);
                    armorStand.setVisible(false);
                    armorStand.setSmall(true);
                    armorStand.setMarker(true);
                    armorStand.setItemInHand(ItemManager.spikedFin);
                    armorStand.setRightArmPose(new EulerAngle(Math.toRadians(90), Math.toRadians(0), Math.toRadians(0)));
                    // The thrown fin is taken from the clicked stack itself.
                    item.setAmount(item.getAmount() - 1);

                    // Location.subtract changes dest in place, and the result is the look
                    // direction times 10, which only sets the heading since it is normalised per
                    // tick.
                    Location dest = player.getLocation().add(player.getLocation().getDirection().multiply(10));
                    Vector vector = dest.subtract(player.getLocation()).toVector();

                    // moves the spinning fin forward each tick and hurts entities it touches
                    new BukkitRunnable() {
                        // Maximum tick count: the stand is removed on the run where i passes 24,
                        // the 26th run, having moved 26 blocks.
                        final int distance = 24;
                        int i = 0;

                        @Override
                        public void run() {
                            EulerAngle rot = armorStand.getRightArmPose();
                            // EulerAngle holds radians, so each tick adds 20 radians to the arm's
                            // x angle to spin the fin.
                            EulerAngle newRot = rot.add(20, 0, 0);

                            // normalize gives a step of one block per tick along the throw
                            // direction.
                            armorStand.teleport(armorStand.getLocation().add(vector.normalize()));
                            armorStand.setRightArmPose(newRot);

                            // The stand stops when the block 0.75 above it is not air and the
                            // block at its position is not passable. The current run still
                            // finishes after cancel, which is why the later steps also check
                            // isDead.
                            if (armorStand.getWorld().getBlockAt(armorStand.getLocation().add(0, 0.75, 0)).getType() != Material.AIR &&
                                    !armorStand.getWorld().getBlockAt(armorStand.getLocation()).isPassable() && !armorStand.isDead()) {
                                armorStand.remove();
                                cancel();
                            }

                            // Only entities in the stand's current chunk are tested, and the test
                            // runs every tick, so an entity that stays within reach is damaged
                            // again on each tick.
                            for (Entity entity : armorStand.getLocation().getChunk().getEntities()) {
                                if (!armorStand.isDead() && entity != player && entity != armorStand && entity instanceof LivingEntity) {
                                    LivingEntity livingEntity = (LivingEntity) entity;

                                    if (finCanDamage(armorStand, livingEntity)) {
                                        // 7 damage credited to the thrower, so plugins and kill
                                        // tracking see the player as the attacker.
                                        livingEntity.damage(7, player);
                                    }
                                }
                            }

                            // The isDead check keeps this from removing and cancelling a second
                            // time after a block hit on the same run.
                            if (i > distance && !armorStand.isDead()) {
                                armorStand.remove();
                                cancel();
                            }

                            i++;
                        }
                    }.runTaskTimer(Main.getPlugin(), 0, 1L);
                }
            }
        }
    }

    /**
     * Tests whether the fin stand is close enough to hit by checking a few points along the
     * target's body. The threshold is compared against squared distance, so 1.0 means one block,
     * 2.0 about 1.41 blocks and 3.0 about 1.73 blocks.
     */
    private boolean finCanDamage(ArmorStand armorStand, LivingEntity entity) {
        List<Location> locations = new ArrayList<>();
        locations.add(entity.getLocation());
        locations.add(entity.getEyeLocation());

        // Points tested are the feet, the eyes and the point halfway between them; giants add the
        // two quarter points, because their body is much taller.
        Location feetHeadMidpoint = entity.getLocation().toVector().midpoint(entity.getEyeLocation().toVector()).toLocation(entity.getWorld());
        locations.add(feetHeadMidpoint);

        final double minimalDistance;
        switch (entity.getType()) {
            case GHAST:
                minimalDistance = 2.0;
                break;
            case GIANT:
                minimalDistance = 3.0;
                locations.add(entity.getLocation().toVector().midpoint(feetHeadMidpoint.toVector()).toLocation(entity.getWorld()));
                locations.add(entity.getEyeLocation().toVector().midpoint(feetHeadMidpoint.toVector()).toLocation(entity.getWorld()));
                break;
            default:
                minimalDistance = 1.0;
                break;
        }

        for (Location location : locations) {
            // Any single point within the threshold is enough for a hit.
            if (armorStand.getLocation().distanceSquared(location) <= minimalDistance) {
                return true;
            }
        }

        return false;
    }


    /**
     * Multiplies damage dealt by a player, in melee or by projectile, to entities whose custom
     * name contains one of the sea creature names, by the held weapon: kelp blade 1.75, prismarine
     * blade 2.0, sea bow 2.0, amethyst blade 2.5.
     */
    @EventHandler
    public static void bladeMultipliers(EntityDamageByEntityEvent e) {
        Entity damager = e.getDamager();
        Player player;
        if (damager instanceof Player) {
            player = (Player) damager;
        } else if (damager instanceof Projectile){
            ProjectileSource projectileSource = ((Projectile) damager).getShooter();
            if (projectileSource instanceof Player) {
                player = (Player) projectileSource;
            } else {
                return;
            }
        } else {
            return;
        }

        Entity entity = e.getEntity();
        String cname = entity.getCustomName();
        if (cname == null) {
            return;
        }
        // Each creature is built at the first world's spawn only to read its name, and none is
        // added to a world here; this happens on every qualifying damage event.
        Location location = Bukkit.getServer().getWorlds().get(0).getSpawnLocation();
        List<String> creatures = new ArrayList<>();
        BabyDragon babyDragon = new BabyDragon(location);
        creatures.add(babyDragon.getName());
        ExplosiveGlowSquid explosiveGlowSquid = new ExplosiveGlowSquid(location);
        creatures.add(explosiveGlowSquid.getName());
        WitherKnight witherKnight = new WitherKnight(location);
        creatures.add(witherKnight.getName());
        WitherDefender witherDefender = new WitherDefender(location);
        creatures.add(witherDefender.getName());
        WitherKing witherKing = new WitherKing(location);
        creatures.add(witherKing.getName());
        Poseidon poseidon = new Poseidon(location);
        creatures.add(poseidon.getName());
        DrownedWizard drownedWizard = new DrownedWizard(location);
        creatures.add(drownedWizard.getName());
        Guardian guardian = new Guardian(location);
        creatures.add(guardian.getName());
        DeepSeaCod cod = new DeepSeaCod(location);
        creatures.add(cod.getName());
        Squirtle squirtle = new Squirtle(location);
        creatures.add(squirtle.getName());
        Pikachu pikachu = new Pikachu(location);
        creatures.add(pikachu.getName());
        Dolphin dolphin = new Dolphin(location);
        creatures.add(dolphin.getName());
        SpikedSeaGuardian spikedSeaGuardian = new SpikedSeaGuardian(location);
        creatures.add(spikedSeaGuardian.getName());

        // The held item is read when the damage event fires, so for a projectile it is whatever
        // the shooter holds when the projectile lands.
        if (player.getInventory().getItemInMainHand() != null) {
            if (player.getInventory().getItemInMainHand().hasItemMeta()) {
                if (ItemManager.isCustomItem(player.getInventory().getItemInMainHand(), ItemManager.kelpBlade)) {
                    for (String name : creatures) {
                        // The loop has no break, so a custom name that contains two listed names
                        // multiplies twice. Example: 8 damage with the amethyst blade on a
                        // creature matching once becomes 20.
                        if (cname.contains(name)) {
                            e.setDamage(e.getDamage() * 1.75);
                            player.playSound(player.getLocation(), Sound.BLOCK_BEEHIVE_SHEAR, 1.5F, 1.0F);
                        }
                    }

                }
                if (ItemManager.isCustomItem(player.getItemInHand(), ItemManager.prismarineBlade)) {
                    for (String name : creatures) {
                        if (cname.contains(name)) {
                            e.setDamage(e.getDamage() * 2.0);
                            player.playSound(player.getLocation(), Sound.BLOCK_BEEHIVE_SHEAR, 1.5F, 1.0F);
                        }
                    }
                }
                if (ItemManager.isCustomItem(player.getItemInHand(), ItemManager.seaBow)) {
                    for (String name : creatures) {
                        if (cname.contains(name)) {
                            e.setDamage(e.getDamage() * 2.0);
                            player.playSound(player.getLocation(), Sound.BLOCK_BEEHIVE_SHEAR, 1.5F, 1.0F);
                        }
                    }
                }
                if (ItemManager.isCustomItem(player.getItemInHand(), ItemManager.amethystBlade)) {
                    for (String name : creatures) {
                        if (cname.contains(name)) {
                            e.setDamage(e.getDamage() * 2.5);
                            player.playSound(player.getLocation(), Sound.BLOCK_BEEHIVE_SHEAR, 1.5F, 1.0F);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the damage of each hit on a non-player, non-armour-stand entity as a floating number
     * for 11 ticks, when DamageIndicator is on in config (default true). The event is read one
     * tick later, so the value includes changes made by other handlers such as bladeMultipliers,
     * and cancelled events are not filtered out.
     */
    @EventHandler(priority = EventPriority.HIGH)
    private void damageIndicator(EntityDamageEvent event) {
        if (Main.getPlugin().getConfig().getBoolean("DamageIndicator", true)) {
            new BukkitRunnable() {

                @Override
                public void run() {
                    // Armour stands are skipped so the indicator stands, and the fin stand, never
                    // produce numbers of their own.
                    if (event.getEntity() instanceof Player) {
                        return;
                    }
                    if (event.getEntityType().equals(EntityType.ARMOR_STAND)) {
                        return;
                    }
                    // The "0.##" pattern keeps at most two decimals and drops trailing zeros: 7.5
                    // shows as "7.5", 3.333 as "3.33" and 4.0 as "4".
                    double dmg = event.getDamage();
                    DecimalFormat format = new DecimalFormat("0.##");
                    String damage = format.format(dmg);
                    Random random = new Random();

                    // Each coordinate is offset by a random value from -1 to 1, and the height is
                    // centred one block up, so numbers from rapid hits do not stack on top of each
                    // other.
                    ArmorStand as = (ArmorStand) event.getEntity().getWorld().spawnEntity(event
                            .getEntity().getLocation().add(random.nextDouble() * 2.0 - 1.0, 1 + (random.nextDouble() * 2.0 - 1.0), random.nextDouble() * 2.0 - 1.0), EntityType.ARMOR_STAND);
                    as.setMarker(true);
                    as.setVisible(false);
                    as.setGravity(false);
                    as.setSmall(true);
                    as.setCustomName(damage);
                    as.setCustomNameVisible(true);
                    // Removal after 11 ticks, just over half a second, keeps the number on screen
                    // briefly.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            as.remove();
                        }
                    }.runTaskLater(Main.getPlugin(), 11L);
                }
            }.runTaskLater(Main.getPlugin(), 1L);
        }
    }







    /**
     * Builds and sends the join message: a struck-through bar, centred lines for the server name,
     * a greeting and the player count with world time, an optional invite link component and a
     * clickable greeting command, then a closing bar.
     */
    private void sendWelcomeMessage(Player p) {


        // Click and hover events are attached to the component, so this line opens a link when
        // clicked and shows the hover text, and is sent only when ScDiscordInWelcomeMessage is
        // true.
        TextComponent discord = new TextComponent("          ➤ CLICK HERE for Discord invite link");
        discord.setColor(net.md_5.bungee.api.ChatColor.of(new java.awt.Color(114, 137, 217)));
        discord.setBold(true);
        discord.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://discord.gg/exampleinvite"));
        discord.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                new ComponentBuilder("Invites you to Sea Creatures Official Discord server.\nYou can report bugs there, see change log and more").color(net.md_5.bungee.api.ChatColor.DARK_GRAY).create()));

        TextComponent sayHello = new TextComponent("        ➤ CLICK HERE to greet everyone online");
        sayHello.setColor(net.md_5.bungee.api.ChatColor.of(new java.awt.Color(48, 167, 41)));
        sayHello.setBold(true);
        sayHello.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/scc sdfghjkjhgfdsfghjk"));







        // A run of 80 spaces with strikethrough draws a horizontal line across the chat.
        p.sendMessage(ChatColor.GREEN  + "" + ChatColor.STRIKETHROUGH + StringUtils.repeat(" ",80));
        sendCenteredMessage(p, Main.getPlugin(Main.class).getConfig().getString("ServerName"));
        sendCenteredMessage(p, " ");
        sendCenteredMessage(p, "§fHello, " + p.getDisplayName() + ", welcome to the server!");

        // The count includes the joining player, so a count of 1 means the player is alone and the
        // singular wording is used.
        if (Bukkit.getOnlinePlayers().size() == 1) {
            sendCenteredMessage(p, "§fThere is " + Bukkit.getOnlinePlayers().size() + " online and current time is " + parseTime(p.getWorld().getTime()));
        } else {
            sendCenteredMessage(p, "§fThere are " + Bukkit.getOnlinePlayers().size() + " online and current time is " + parseTime(p.getWorld().getTime()));
        }
        sendCenteredMessage(p, " ");
        if (Main.getPlugin().getConfig().getBoolean("ScDiscordInWelcomeMessage")) {
            p.spigot().sendMessage(discord);
        }
        p.spigot().sendMessage(sayHello);
        p.sendMessage(ChatColor.GREEN  + "" + ChatColor.STRIKETHROUGH + StringUtils.repeat(" ",80));
    }




    /**
     * Pads a chat line with leading spaces so it appears centred, working out the text's width
     * from the font's per-character pixel widths. An empty or null message sends an empty line.
     */
    private void sendCenteredMessage(Player player, String message) {
        if (message == null || message.equals("")) {
            player.sendMessage("");
            return;
        }

        message = ChatColor.translateAlternateColorCodes('&', message);


        int messagePxSize = 0;
        boolean previousCode = false;
        boolean isBold = false;

        // measure the message width in pixels, skipping color codes
        for (char c : message.toCharArray()) {
            // A section sign marks a formatting code, so the character after it is read as the
            // code and not measured.
            if (c == '§') {
                previousCode = true;
            } else if (previousCode) {
                previousCode = false;
                // Any code other than l switches bold off, so a colour code after bold text ends
                // bold for width purposes.
                isBold = c == 'l' || c == 'L';
            } else {
                DefaultFontInfo dFI = DefaultFontInfo.getDefaultFontInfo(c);
                messagePxSize += (isBold) ? dFI.getBoldLength() : dFI.getLength();
                messagePxSize++;
            }
        }

        // Padding fills from the left up to CENTER_PX minus half the width. Example: a 100-pixel
        // message needs 104 pixels, reached by adding spaces of spaceLength pixels until at least
        // 104 are covered. A message wider than 308 pixels gets no padding.
        int halvedMessageSize = messagePxSize / 2;
        int toCompensate = CENTER_PX - halvedMessageSize;
        int spaceLength = DefaultFontInfo.SPACE.getLength() + 1;
        int compensated = 0;
        StringBuilder sb = new StringBuilder();
        while (compensated < toCompensate) {
            sb.append(" ");
            compensated += spaceLength;
        }
        player.sendMessage(sb + message);
    }

    /**
     * Turns world ticks into clock time: 1000 ticks is one hour and tick 0 is 6:00 AM. Examples: 0
     * gives "6:00 AM", 6500 gives "12:30 PM" and 18000 gives "12:00 AM".
     */
    private String parseTime(long time) {
        // Within a day of 0..23999 ticks hours run from 6 to 29, so the two subtractions below
        // bring every value into range.
        long hours = time / 1000 + 6L;
        long minutes = time % 1000 * 60 / 1000;
        String ampm = "AM";
        if (hours >= 12) {
            hours -= 12;
            ampm = "PM";
        }
        // Hours of 24 or more are the next morning, so after the first 12 is removed a second
        // subtraction moves them back to AM.
        if (hours >= 12) {
            hours = hours - 12;
            ampm = "AM";
        }
        if (hours == 0)
            hours = 12;
        // Prefixing a zero and keeping the last two characters pads single-digit minutes, so 5
        // becomes "05".
        String mm = "0" + minutes;
        mm = mm.substring(mm.length() - 2);
        return hours + ":" + mm + " " + ampm;
    }


    /**
     * Writes missing per-player defaults under Players.<name> in config and loads the player's
     * values into Main's maps. The chance map gets the config base plus the bonus of a rod already
     * in the main hand, so a rejoin while holding a rod starts from the right value.
     */
    private void setupPlayerInConfig(Player p) {
        Main main = Main.getPlugin();

        DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

        // Each default is saved at once when written, and the key is skipped if the player already
        // has one.
        if (!main.getConfig().contains("Players." + p.getName() + ".LastJoined")) {
            main.getConfig().set("Players." + p.getName() + ".LastJoined", LocalDateTime.now().format(myFormatObj));
            main.saveConfig();
        }
        if (!main.getConfig().contains("Players." + p.getName() + ".Scoreboard")) {
            main.getConfig().set("Players." + p.getName() + ".Scoreboard", main.getConfig().get("ScoreboardDefalut"));
            main.saveConfig();
        }
        if (!main.getConfig().contains("Players." + p.getName() + ".Chance")) {
            main.getConfig().set("Players." + p.getName() + ".Chance", main.getConfig().get("DefalutChance"));
            main.saveConfig();
        }
        if (!main.getConfig().contains("Players." + p.getName() + ".Experience")) {
            main.getConfig().set("Players." + p.getName() + ".Experience", 0);
            main.saveConfig();
        }

        // The join time is rewritten on every join, and the saveConfig at the end stores it.
        main.getConfig().set("Players." + p.getName() + ".LastJoined", LocalDateTime.now().format(myFormatObj));

        // The map is filled only when the player has no entry, so a rejoin in the same server
        // session keeps the value adjusted by the held-item handlers. Rod bonuses use equals, so
        // the held stack must equal the ItemManager rod exactly.
        if (!main.seaCreatureChance.containsKey(p.getName())) {
            main.seaCreatureChance.put(p.getName(), main.getConfig().getInt("Players." + p.getName() + ".Chance"));
            if (p.getInventory().getItemInMainHand().equals(ItemManager.rodoftheSea)) {
                main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) + 15);
            }
            if (p.getInventory().getItemInMainHand().equals(ItemManager.rodOfThePuddle)) {
                main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) + 3);
            }
            if (p.getInventory().getItemInMainHand().equals(ItemManager.fishermansRod)) {
                main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) + 4);
            }
            if (p.getInventory().getItemInMainHand().equals(ItemManager.oldRod)) {
                main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) + 2);
            }
            if (p.getInventory().getItemInMainHand().equals(ItemManager.goodRod)) {
                main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) + 6);
            }
            if (p.getInventory().getItemInMainHand().equals(ItemManager.superRod)) {
                main.seaCreatureChance.put(p.getName(), main.seaCreatureChance.get(p.getName()) + 10);
            }
        }
        if (!main.fishingExperience.containsKey(p.getName())) {
            main.fishingExperience.put(p.getName(), (Integer) main.getConfig().get("Players." + p.getName() + ".Experience"));
        }
        // createBoard runs only the first time the player is seen this session, and the put after
        // the final save refreshes the flag from config on every join.
        if (!main.scoreboard.containsKey(p.getName())) {
            main.scoreboard.put(p.getName(), main.getConfig().getBoolean("Players." + p.getName() + ".Scoreboard"));
            main.createBoard(p);
        }
        // Sets greeted to false for a new player or one marked true, so every join starts
        // ungreeted.
        if (!main.greeted.containsKey(p.getName()) || main.greeted.get(p.getName()) == true) {
            main.greeted.put(p.getName(), false);
        }

        // This save writes the join time set above along with any earlier changes.
        main.saveConfig();
        main.scoreboard.put(p.getName(), main.getConfig().getBoolean("Players." + p.getName() + ".Scoreboard"));
    }


    /**
     * Adds a sea creature to the world and then fires SeaCreatureSpawnEvent with its name and a
     * max health value, whose handler starts the name task. The exact Bukkit version string picks
     * the path, and a server with any other version string gets no creature and no event.
     */
    private void spawnSeaCreature(WorldServer worldServer, EntityLiving entityLiving, String name) {
        // Both exact 1.17 version strings use the direct addEntity call with the CUSTOM spawn
        // reason.
        if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
            worldServer.addEntity(entityLiving, CreatureSpawnEvent.SpawnReason.CUSTOM);
            Bukkit.getServer().getPluginManager().callEvent(new SeaCreatureSpawnEvent(entityLiving, name, entityLiving.getMaxHealth()));
        }
        if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
            // on 1.18 the spawn and max health methods are looked up reflectively
            try {
                worldServer.getClass()
                        .getMethod("addFreshEntity", net.minecraft.world.entity.Entity.class, CreatureSpawnEvent.SpawnReason.class)
                        .invoke(worldServer, entityLiving, CreatureSpawnEvent.SpawnReason.CUSTOM);
                // The event is fired only after the entity has been added, so the name task finds
                // it alive. The third argument comes from invoking a method named el and parsing
                // its result as a double; any failure is printed and the event is not fired.
                Bukkit.getServer().getPluginManager().callEvent(new SeaCreatureSpawnEvent(entityLiving, name, Double.parseDouble(entityLiving.getClass().getMethod("el").invoke(entityLiving).toString())));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }


}
