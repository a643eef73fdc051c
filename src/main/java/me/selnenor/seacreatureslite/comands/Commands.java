/*
 * Runs the plugin's player commands: spawn, mob, browse and the many scc subcommands. Each is
 * picked by comparing the command name, then for scc the first argument. State shared with the
 * rest of the plugin sits on the Main instance: the seaCreatureChance, scoreboard and greeted maps
 * and the config file, which set and scoreboard write together and save at once. Custom mobs go
 * through spawnSeaCreature, which adds the entity to the world and fires a SeaCreatureSpawnEvent,
 * choosing a direct or a reflective call by the server's Bukkit version string. getAmount counts
 * matching items over a whole player inventory and backs the amount subcommand.
 */
package me.selnenor.seacreatureslite.comands;

import java.util.Objects;

import me.selnenor.seacreatureslite.Main;
import me.selnenor.seacreatureslite.death_valley.DeathValleyWorld;
import me.selnenor.seacreatureslite.events.Events;
import me.selnenor.seacreatureslite.events.SeaCreatureSpawnEvent;
import me.selnenor.seacreatureslite.gui.BrowseInventory;
import me.selnenor.seacreatureslite.gui.CustomCraftingInventory;
import me.selnenor.seacreatureslite.gui.RecipeBookInventory;
import me.selnenor.seacreatureslite.mobs.BabyDragon;
import me.selnenor.seacreatureslite.mobs.DeepSeaCod;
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

import net.minecraft.server.level.WorldServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityLiving;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * One executor serves several command names, and the name checks are separate ifs on distinct
 * names, so at most one top-level branch runs per call.
 */
public class Commands implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every branch needs a Player for its location, inventory, permissions or name, so any
        // other sender gets only a message.
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // The plugin instance is fetched once and used by the scc subcommands for their maps
            // and config.
            Main plugin = Main.getPlugin();
            if (command.getName().equalsIgnoreCase("spawn")) {
                if (player.hasPermission("seacreatureslite.admin")) {
                    if (args.length >= 2) {
                        try {
                            // An unknown name makes EntityType.valueOf throw
                            // IllegalArgumentException, and a bad amount makes Integer.parseInt
                            // throw NumberFormatException, a subclass, so one catch handles both.
                            // Example: "/spawn zombie 3" uppercases to ZOMBIE and spawns three.
                            EntityType entity = EntityType.valueOf(args[0].toUpperCase());
                            // Looks along the player's line of sight for up to 250 blocks; the
                            // mobs appear one block above the block found.
                            Block block = player.getTargetBlock(null, 250);
                            int amount = Integer.parseInt(args[1]);
                            // An amount of zero or less skips the loop, so nothing spawns and no
                            // message is sent.
                            for (int i = 0; i < amount; i++) {
                                player.getWorld().spawnEntity(block.getLocation().add(0, 1, 0), entity);
                            }
                        } catch (IllegalArgumentException e) {
                            player.sendMessage("§cError! Please use /spawn {mob} {amount}");
                        }
                    } else {
                        player.sendMessage("§cError! Please use /spawn {mob} {amount}");
                    }
                } else {
                    player.sendMessage(ChatColor.RED + "You are not allowed to use this command");
                }

            }
            if (command.getName().equalsIgnoreCase("mob")) {
                if (player.hasPermission("seacreatureslite.admin")) {
                    if (args.length>=1) {
                        // The world is looked up before the name is checked, and every case spawns
                        // at the player's own location rather than at a target block.
                        WorldServer worldServer = Main.getCraftWorld(player.getLocation());
                        // Unlike /spawn, the name is not uppercased, so "/mob pikachu" falls
                        // through to the usage message and only the exact uppercase names match.
                        switch(args[0]) {
                            // Each case builds the mob at the player's location and passes its
                            // getName() as the name carried by the spawn event.
                            case "BABY_DRAGON" -> {
                                BabyDragon babyDragon = new BabyDragon(player.getLocation());
                                spawnSeaCreature(worldServer,babyDragon,babyDragon.getName());
                            }
                            case "EXPLOSIVE_GLOW_SQUID" -> {
                                ExplosiveGlowSquid explosiveGlowSquid = new ExplosiveGlowSquid(player.getLocation());
                                spawnSeaCreature(worldServer,explosiveGlowSquid,explosiveGlowSquid.getName());
                            }
                            case "WITHER_KNIGHT" -> {
                                WitherKnight witherKnight = new WitherKnight(player.getLocation());
                                spawnSeaCreature(worldServer,witherKnight,witherKnight.getName());
                            }
                            case "WITHER_DEFENDER" -> {
                                WitherDefender witherDefender = new WitherDefender(player.getLocation());
                                spawnSeaCreature(worldServer,witherDefender,witherDefender.getName());
                            }
                            case "WITHER_KING" -> {
                                WitherKing witherKing = new WitherKing(player.getLocation());
                                spawnSeaCreature(worldServer,witherKing,witherKing.getName());
                            }
                            case "POSEIDON" -> {
                                Poseidon poseidon = new Poseidon(player.getLocation());
                                spawnSeaCreature(worldServer,poseidon,poseidon.getName());
                            }
                            case "DROWNED_WIZARD" -> {
                                DrownedWizard drownedWizard = new DrownedWizard(player.getLocation());
                                spawnSeaCreature(worldServer,drownedWizard,drownedWizard.getName());
                            }
                            case "GUARDIAN" -> {
                                Guardian guardian = new Guardian(player.getLocation());
                                spawnSeaCreature(worldServer,guardian,guardian.getName());
                            }
                            case "DEEP_SEA_COD" -> {
                                DeepSeaCod cod = new DeepSeaCod(player.getLocation());
                                spawnSeaCreature(worldServer,cod,cod.getName());
                            }
                            case "SQUIRTLE" -> {
                                Squirtle squirtle = new Squirtle(player.getLocation());
                                spawnSeaCreature(worldServer,squirtle,squirtle.getName());
                            }
                            case "PIKACHU" -> {
                                Pikachu pikachu = new Pikachu(player.getLocation());
                                spawnSeaCreature(worldServer,pikachu,pikachu.getName());
                            }
                            case "SPIKED_SEA_GUARDIAN" -> {
                                SpikedSeaGuardian spikedSeaGuardian = new SpikedSeaGuardian(player.getLocation());
                                spawnSeaCreature(worldServer,spikedSeaGuardian,spikedSeaGuardian.getName());
                            }
                            default -> player.sendMessage("§cError! Usage /mob <CustomMob>");
                        }
                    } else {
                        player.sendMessage("§cError! Usage /mob <CustomMob>");
                    }
                } else {
                    player.sendMessage(ChatColor.RED + "You are not allowed to use this command");
                }

            }
            if (command.getName().equalsIgnoreCase("browse")) {
                if (player.hasPermission("seacreatureslite.admin")) {
                    BrowseInventory gui = new BrowseInventory();
                    player.openInventory(gui.getInventory());
                } else {
                    player.sendMessage(ChatColor.RED + "You are not allowed to use this command");
                }

            }
            // No permission check guards scc as a whole; each admin-only subcommand checks on its
            // own, so get, scoreboard, craft, amount with two arguments, recipe, deathvalley and
            // the sound subcommands are open to every player.
            if (command.getName().equalsIgnoreCase("scc")) {
                // Every subcommand check below reads args[0], so an empty argument list has to
                // stop here.
                if (args.length == 0) return false;
                if (args[0].equalsIgnoreCase("get")) {
                    if (args.length < 2) return false;
                    String target = args[1];
                    // A missing entry in seaCreatureChance is what decides the offline reply; the
                    // player's real online state is not checked.
                    Integer scc = plugin.seaCreatureChance.get(target);
                    if (scc == null) {
                        player.sendMessage(ChatColor.RED + "This player doesn't appear to be online!");
                    } else if (player.getName().equals(target)) {
                        player.sendMessage(ChatColor.GREEN + "Your current Sea Creature Chance is: " + scc);
                    } else {
                        player.sendMessage(ChatColor.GREEN + target + "'s current Sea Creature Chance is: " + scc);
                    }
                }
                // The map and the "Players.<name>.Scoreboard" config entry are written together
                // and saved at once so the choice lasts past a restart; any second argument other
                // than true or false does nothing.
                if (args[0].equalsIgnoreCase("scoreboard")) {
                    if (args.length < 2) return false;
                    if (args[1].equalsIgnoreCase("true")) {
                        plugin.scoreboard.put(player.getName(), true);
                        plugin.getConfig().set("Players." + player.getName() + ".Scoreboard", true);
                        plugin.saveConfig();
                        player.sendMessage(ChatColor.GREEN + "Sea Creature scoreboard was enabled");
                    }
                    if (args[1].equalsIgnoreCase("false")) {
                        plugin.scoreboard.put(player.getName(), false);
                        plugin.getConfig().set("Players." + player.getName() + ".Scoreboard", false);
                        plugin.saveConfig();
                        // Disabling also gives the player a new empty scoreboard so the old
                        // display goes away at once; enabling draws nothing here.
                        player.setScoreboard(Objects.requireNonNull(Bukkit.getScoreboardManager()).getNewScoreboard());
                        player.sendMessage(ChatColor.GREEN + "Sea Creature scoreboard was disabled");
                    }
                }
                if (args[0].equalsIgnoreCase("craft")) {
                    CustomCraftingInventory gui = new CustomCraftingInventory();
                    player.openInventory(gui.getInventory());
                }
                // With three arguments the subcommand is admin-only and removes items; with two it
                // only reports the count to anyone. Other lengths do nothing and the call still
                // returns true.
                if (args[0].equalsIgnoreCase("amount")) {
                    try {
                        if (args.length == 3 && args[2] != null) {
                            if (player.hasPermission("seacreatureslite.admin")) {
                                // The counting template is a one-item stack, and getAmount matches
                                // with isSimilar, which ignores stack size, so stacks of any size
                                // count.
                                player.sendMessage(ChatColor.GREEN + "Amount Before: " + getAmount(player, new ItemStack(Material.valueOf(args[1].toUpperCase()))));
                                // removeItem takes up to the given number spread over several
                                // stacks; the "Removed" line repeats args[2] as typed. Example:
                                // holding 5 cod, "/scc amount cod 8" prints Before 5, Removed 8
                                // and After 0.
                                player.getInventory().removeItem(new ItemStack(Material.valueOf(args[1].toUpperCase()), Integer.parseInt(args[2])));
                                player.sendMessage(ChatColor.RED + "Removed: " + args[2]);
                                player.sendMessage(ChatColor.GREEN + "Amount After: " + getAmount(player, new ItemStack(Material.valueOf(args[1].toUpperCase()))));
                            } else {
                                player.sendMessage(ChatColor.RED + "You are not allowed to use this command");
                            }
                        }
                        if (args.length == 2) {
                            player.sendMessage(ChatColor.GREEN + "Amount: " + getAmount(player, new ItemStack(Material.valueOf(args[1].toUpperCase()))));
                        }
                    } catch (IllegalArgumentException e) {
                        // A misspelled material or a non-numeric amount: Bukkit shows the usage.
                        return false;
                    }
                }
                if (args[0].equalsIgnoreCase("recipe")) {
                    RecipeBookInventory recipeBookInventory = new RecipeBookInventory();
                    player.openInventory(recipeBookInventory.getInventory());
                }
                if (args[0].equalsIgnoreCase("deathvalley")) {
                    // getBoolean yields false for a missing key unless a default is set, so an
                    // absent GenerateDeathValley entry counts as disabled.
                    if (plugin.getConfig().getBoolean("GenerateDeathValley") == false) {
                        player.sendMessage(ChatColor.RED + "This world is disabled! You can't teleport there");
                    } else {
                        DeathValleyWorld world = plugin.getCustomWorld();
                        // The world is created only when getWorld() is null, and teleport runs
                        // right after in both paths.
                        if (world.getWorld()==null) {
                            world.createWorld();
                            player.sendMessage(ChatColor.AQUA + "Death Valley isn't generated yet it may take few second before you will be teleported");
                        }
                        world.teleport(player);
                    }
                }
                if (args[0].equalsIgnoreCase("set")) {
                    if (player.hasPermission("seacreatureslite.admin")) {
                        // Arguments are checked before parsing, and the parsed value has no range
                        // check, so zero or negative chances are stored as given.
                        if (args.length < 3) return false;
                        String target = args[1];
                        int value;
                        try {
                            value = Integer.parseInt(args[2]);
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        // The in-memory chance and the config entry are written only when the
                        // target is online.
                        if (Bukkit.getOfflinePlayer(target).isOnline()) {
                            plugin.seaCreatureChance.put(target, value);
                            plugin.getConfig().set("Players." + target + ".Chance", value);
                            plugin.saveConfig();
                            if (player.getName().equals(target)) {
                                player.sendMessage(ChatColor.GREEN + "Your base Sea Creature Chance was set to: " + value);
                                // The map is written first, so these calls for the main hand and
                                // then the off hand see the new base value.
                                Events.heldItem(player, plugin, player.getInventory().getItemInMainHand());
                                Events.heldItem(player, plugin, player.getInventory().getItemInOffHand());
                            } else {
                                player.sendMessage(ChatColor.GREEN + target + "'s base Sea Creature Chance was set to: " + value);
                                // Bukkit.getPlayer(target) is looked up again for each call;
                                // requireNonNull throws NullPointerException if no player by that
                                // name is found at this point.
                                Events.heldItem(Bukkit.getPlayer(target), plugin, Objects.requireNonNull(Bukkit.getPlayer(target)).getInventory().getItemInMainHand());
                                Events.heldItem(Bukkit.getPlayer(target), plugin, Objects.requireNonNull(Bukkit.getPlayer(target)).getInventory().getItemInOffHand());
                            }
                        } else {
                            player.sendMessage(ChatColor.RED + "This player doesn't appear to be online!");
                        }
                    } else {
                        player.sendMessage(ChatColor.RED + "You are not allowed to use this command");
                    }
                }
                if (args[0].equalsIgnoreCase("fly")) {
                    if (player.hasPermission("seacreatureslite.admin")) {
                        // Only permission to fly is toggled; the player's current flying state is
                        // not set here.
                        if (player.getAllowFlight()) {
                            player.setAllowFlight(false);
                            player.sendMessage(ChatColor.GREEN + "Fly: disabled");
                        } else {
                            player.setAllowFlight(true);
                            player.sendMessage(ChatColor.GREEN + "Fly: enabled");
                        }
                    } else {
                        player.sendMessage(ChatColor.RED + "You are not allowed to use this command");
                    }
                }
                if (args[0].equalsIgnoreCase("day")) {
                    if (player.hasPermission("seacreatureslite.admin")) {
                        // World time is set in ticks, and clear weather is held for 20000 ticks,
                        // which is 1000 seconds at 20 ticks per second; nothing is sent to the
                        // player on success.
                        player.getWorld().setTime(1200);
                        player.getWorld().setClearWeatherDuration(20000);
                    } else {
                        player.sendMessage(ChatColor.RED + "You are not allowed to use this command");
                    }
                }
                // Flint and steel plays now and the iron golem attack 6 ticks, about 0.3 seconds,
                // later. The delayed task reads the player's location when it runs, so the second
                // sound follows a player who moved.
                if(args[0].equalsIgnoreCase("ferocitySFX")) {
                    player.playSound(player.getLocation(), Sound.ITEM_FLINTANDSTEEL_USE,1.5F,1);
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            player.playSound(player.getLocation(), Sound.ENTITY_IRON_GOLEM_ATTACK,1.25F,1.25F);
                        }
                    }.runTaskLater(Main.getPlugin(Main.class),6L);
                }
                if (args[0].equalsIgnoreCase("sdfghjkjhgfdsfghjk")){
                    // Only an entry holding false lets the greeting through; a name with no entry
                    // gets null, which is not Boolean.FALSE, so it takes the else branch.
                    if (plugin.greeted.get(player.getName())==Boolean.FALSE){
                        plugin.greeted.put(player.getName(), true);
                        for (Player online: Bukkit.getOnlinePlayers()){
                            // The sender is told apart by display name, and every online player,
                            // sender included, gets exactly one message.
                            if (!online.getDisplayName().equals(player.getDisplayName())){
                                online.sendMessage(""+ChatColor.GOLD+ChatColor.BOLD+player.getDisplayName()+ ChatColor.RESET+" "+ChatColor.GOLD+"greets you, you should write him something nice :D");
                            } else {
                                online.sendMessage(ChatColor.AQUA+"You just greeted everyone");
                            }
                        }
                    } else {
                        player.sendMessage(ChatColor.RED+"You've already greeted everyone, there's no need to do it again ");
                    }
                }

                // The ghast scream plays now and the breath sound 4 ticks, about 0.2 seconds,
                // later at the player's location at that time.
                if(args[0].equalsIgnoreCase("testSFX")) {
                    player.playSound(player.getLocation(), Sound.ENTITY_GHAST_SCREAM,1.5F,1);
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_BREATH,2,1.6F);
                        }
                    }.runTaskLater(Main.getPlugin(Main.class),4L);
                }
                if (args[0].equalsIgnoreCase("testSFX2")){
                    player.playSound(player.getLocation(),Sound.ENTITY_SKELETON_HORSE_DEATH,2F,1);
                }
            }
            // An unknown scc subcommand also ends here with true, so it gets no reply at all.
            return true;
        } else {
            // Only a missing or wrong scc argument returns false, so Bukkit prints the plugin.yml
            // usage text for it.
            sender.sendMessage("Only players can use this command");
        }
        return true;
    }

    /**
     * Walks every slot of the player's inventory, skipping nulls, and sums the sizes of stacks
     * similar to the template. Example: plain cod stacks of 64 and 10 give 74. A null template
     * returns 0 without reading the inventory.
     */
    public static int getAmount(Player player, ItemStack item){
        if (item == null) return 0;
        int amount = 0;
        for (int i =0;i<player.getInventory().getSize();i++){
            ItemStack slot = player.getInventory().getItem(i);
            if (slot != null) {
                if (slot.isSimilar(item)) {
                    amount += slot.getAmount();
                }
            }
        }
        return amount;
    }
    /**
     * The exact Bukkit version string picks the spawn call; on any other string nothing is spawned
     * and no event fires. The event carries the entity, the name and a health number.
     */
    private void spawnSeaCreature(WorldServer worldServer, EntityLiving entityLiving, String name){
        if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")){
            // On the listed 1.17 versions the entity is added with the CUSTOM reason, and the
            // event gets getMaxHealth() as its number.
            worldServer.addEntity(entityLiving, CreatureSpawnEvent.SpawnReason.CUSTOM);
            Bukkit.getServer().getPluginManager().callEvent(new SeaCreatureSpawnEvent(entityLiving, name,entityLiving.getMaxHealth()));
        }
        if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")){
            try {
                // 1.18 renamed these methods, so they are called reflectively
                worldServer.getClass().getMethod("addFreshEntity", Entity.class, CreatureSpawnEvent.SpawnReason.class).invoke(worldServer,entityLiving,CreatureSpawnEvent.SpawnReason.CUSTOM);
                // The third event argument is the result of invoking el on the entity, turned into
                // text and parsed as a double. The event sits in the same try as the add, so a
                // failed add skips it, and the stack trace is printed with no message to the
                // player.
                Bukkit.getServer().getPluginManager().callEvent(new SeaCreatureSpawnEvent(entityLiving,name,Double.parseDouble(entityLiving.getClass().getMethod("el").invoke(entityLiving).toString())));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
