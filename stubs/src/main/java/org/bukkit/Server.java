// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Declares only a handful of the methods of Bukkit's Server interface, which has many more.
 */
public interface Server {
    String getName();

    String getVersion();

    String getBukkitVersion();

    boolean getOnlineMode();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(String name);

    OfflinePlayer getOfflinePlayer(String name);

    ConsoleCommandSender getConsoleSender();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ScoreboardManager getScoreboardManager();

    ItemFactory getItemFactory();

    List<World> getWorlds();

    World getWorld(String name);

    World createWorld(WorldCreator creator);

    boolean unloadWorld(World world, boolean save);
}
