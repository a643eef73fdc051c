// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.EntityHuman;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_17_R1.command.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_17_R1.inventory.CraftItemFactory;
import org.bukkit.craftbukkit.v1_17_R1.scheduler.CraftScheduler;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * The stand-in server: worlds, players, plugins, scheduler and commands, in one working folder.
 * The Bukkit version is the system property standin.bukkitVersion (1.17.1-R0.1-SNAPSHOT by default).
 */
public class CraftServer implements Server {
    private static CraftServer instance;

    private final File root;
    private final List<CraftWorld> worlds = new CopyOnWriteArrayList<>();
    private final List<CraftPlayer> players = new CopyOnWriteArrayList<>();
    private final ConsoleCommandSender console = new CraftConsoleCommandSender(this);
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final ItemFactory itemFactory = new CraftItemFactory();
    /** Every line printed, for tests to read. */
    public final List<String> output = Collections.synchronizedList(new ArrayList<>());
    /** Exceptions thrown by handlers, tasks and commands. */
    public final List<Throwable> errors = Collections.synchronizedList(new ArrayList<>());
    private final SimplePluginManager pluginManager = new SimplePluginManager(this::print, errors::add);
    private final CraftScheduler scheduler = new CraftScheduler(errors::add);
    private final PluginLoader loader = new PluginLoader() {
        @Override
        public void enablePlugin(Plugin plugin) {
            if (!plugin.isEnabled()) {
                print("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
                try {
                    ((JavaPlugin) plugin).setEnabled(true);
                } catch (Throwable t) {
                    print("Error occurred while enabling " + plugin.getDescription().getFullName() + ": " + t);
                    errors.add(t);
                    disablePlugin(plugin);
                }
            }
        }

        @Override
        public void disablePlugin(Plugin plugin) {
            if (plugin.isEnabled()) {
                print("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
                try {
                    ((JavaPlugin) plugin).setEnabled(false);
                } catch (Throwable t) {
                    print("Error occurred while disabling " + plugin.getDescription().getFullName() + ": " + t);
                    errors.add(t);
                }
                pluginManager.unregisterAll(plugin);
                scheduler.cancelTasks(plugin);
            }
        }
    };

    public CraftServer(File root) {
        this.root = root;
        instance = this;
        Bukkit.setServer(this);
        worlds.add(new CraftWorld(this, "world", null));
    }

    public static CraftServer get() {
        return instance;
    }

    public File getRoot() {
        return root;
    }

    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    @Override
    public String getName() {
        // A fixed name in this stub; CraftBukkit answers "CraftBukkit", and its getVersion is
        // built from its own build string.
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "StandIn (MC: 1.17.1)";
    }

    @Override
    public String getBukkitVersion() {
        return System.getProperty("standin.bukkitVersion", "1.17.1-R0.1-SNAPSHOT");
    }

    @Override
    public boolean getOnlineMode() {
        // Always false in this stub, while a real server reports its online-mode setting.
        return false;
    }

    // ---- plugins

    /** Loads a plugin jar by its plugin.yml. */
    public JavaPlugin loadPlugin(File jar) throws Exception {
        PluginDescriptionFile description;
        try (JarFile file = new JarFile(jar); Reader in = new InputStreamReader(file.getInputStream(file.getEntry("plugin.yml")), StandardCharsets.UTF_8)) {
            description = new PluginDescriptionFile(in);
        }
        return loadPlugin(description, new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
    }

    /** Loads the plugin whose plugin.yml the class loader holds (tests load the plugin this way). */
    public JavaPlugin loadPlugin(ClassLoader classLoader) throws Exception {
        try (Reader in = new InputStreamReader(classLoader.getResource("plugin.yml").openStream(), StandardCharsets.UTF_8)) {
            return loadPlugin(new PluginDescriptionFile(in), classLoader);
        }
    }

    private JavaPlugin loadPlugin(PluginDescriptionFile description, ClassLoader classLoader) throws Exception {
        print("[" + description.getName() + "] Loading " + description.getFullName());
        File dataFolder = new File(new File(root, "plugins"), description.getName());
        JavaPlugin.pending = new JavaPlugin.Init(this, loader, description, dataFolder, classLoader);
        JavaPlugin plugin = Class.forName(description.getMain(), true, classLoader).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        pluginManager.addPlugin(plugin);
        return plugin;
    }

    /** Loads every plugins/*.jar of the working folder. */
    public void loadPlugins() {
        File[] jars = new File(root, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) {
            return;
        }
        Arrays.sort(jars);
        for (File jar : jars) {
            try {
                loadPlugin(jar);
            } catch (Exception | LinkageError e) {
                print("Could not load '" + jar + "': " + e);
            }
        }
    }

    public void enablePlugins() {
        for (Plugin plugin : pluginManager.getPlugins()) {
            loader.enablePlugin(plugin);
        }
    }

    /** Disables the plugins, last loaded first. */
    public void disablePlugins() {
        List<Plugin> plugins = new ArrayList<>(List.of(pluginManager.getPlugins()));
        Collections.reverse(plugins);
        plugins.forEach(loader::disablePlugin);
    }

    @Override
    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginLoader getPluginLoader() {
        return loader;
    }

    /** Whether a player without op holds the permission: only when plugin.yml gives it to everyone. */
    public boolean defaultPermission(String name) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            Map<String, Object> permission = plugin.getDescription().getPermissions().get(name);
            if (permission != null) {
                return "true".equals(String.valueOf(permission.get("default")));
            }
        }
        return false;
    }

    // ---- commands

    private PluginCommand findCommand(String label) {
        // Only commands that loaded plugins declare are found here; the real command map also
        // holds the vanilla and Bukkit commands.
        for (Plugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = ((JavaPlugin) plugin).getCommand(label);
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    /** Runs a command line (without the slash) for the sender, as the server's command map does. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().split(" ");
        PluginCommand command = findCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        if (!command.getPlugin().isEnabled()) {
            sender.sendMessage("Cannot execute command '" + parts[0] + "' in plugin " + command.getPlugin().getDescription().getFullName() + " - plugin is disabled.");
            return false;
        }
        try {
            // The executor is called directly, so the command's permission is not tested first, as
            // PluginCommand does on a real server before it runs the executor.
            if (!command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length))) {
                if (command.getUsage() != null) {
                    sender.sendMessage(command.getUsage().replace("<command>", parts[0]));
                }
            }
            return true;
        } catch (Throwable t) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            print("Unhandled exception executing '" + line + "' in " + command.getPlugin().getDescription().getFullName() + ": " + t);
            errors.add(t);
            return false;
        }
    }

    /** The completions of the last argument; without a tab completer (or when it gives null), player names. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand command = findCommand(parts[0]);
        if (command == null || parts.length < 2 || !command.getPlugin().isEnabled()) {
            return List.of();
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        List<String> result = command.getTabCompleter() == null ? null
                : command.getTabCompleter().onTabComplete(sender, command, parts[0], args);
        if (result == null) {
            result = new ArrayList<>();
            for (CraftPlayer p : players) {
                if (p.getName().toLowerCase().startsWith(args[args.length - 1].toLowerCase())) {
                    result.add(p.getName());
                }
            }
        }
        return result;
    }

    // ---- players

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(players);
    }

    @Override
    public CraftPlayer getPlayer(String name) {
        // Only an exact, case-insensitive name matches here; Bukkit's getPlayer also falls back to
        // the online player whose name starts with the given text.
        for (CraftPlayer p : players) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayer(name);
        // Each call makes a new object that knows only its name and that it is offline;
        // CraftBukkit keeps one offline player per profile, with its UUID.
        return online != null ? online : new OfflinePlayer() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public boolean isOnline() {
                return false;
            }
        };
    }

    /** A player joins at the spawn of the first world. */
    public CraftPlayer join(String name, boolean op) {
        if (getPlayer(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        CraftWorld world = worlds.get(0);
        EntityHuman handle = new EntityHuman(EntityTypes.of(EntityType.PLAYER), world.getHandle());
        CraftPlayer player = new CraftPlayer(handle, name, op);
        player.teleport(world.getSpawnLocation());
        world.moveIn(handle);
        players.add(player);
        print(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        CraftPlayer player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
        player.getWorld().moveOut(player.getHandle());
        print(name + " left the game");
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    @Override
    public ItemFactory getItemFactory() {
        return itemFactory;
    }

    // ---- worlds

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    @Override
    public CraftWorld getWorld(String name) {
        for (CraftWorld world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }

    @Override
    public World createWorld(WorldCreator creator) {
        World world = getWorld(creator.name());
        if (world == null) {
            print("Preparing level \"" + creator.name() + "\"");
            CraftWorld created = new CraftWorld(this, creator.name(), creator.generator());
            worlds.add(created);
            world = created;
        }
        return world;
    }

    /** The first world and worlds with players in them stay loaded. */
    @Override
    public boolean unloadWorld(World world, boolean save) {
        // The save flag is ignored and no WorldUnloadEvent fires, unlike CraftBukkit, which fires
        // that event and saves the world when asked.
        if (world == worlds.get(0) || !world.getPlayers().isEmpty()) {
            return false;
        }
        return worlds.remove(world);
    }

    /** The entity of that id, in any world. */
    public Entity getEntity(int id) {
        for (CraftWorld world : worlds) {
            for (Entity e : world.getEntities()) {
                if (e.getEntityId() == id) {
                    return e;
                }
            }
        }
        return null;
    }

    /** One server tick: the scheduler's tasks, then the worlds. */
    public void tick() {
        scheduler.tick();
        worlds.forEach(CraftWorld::tick);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }
}
