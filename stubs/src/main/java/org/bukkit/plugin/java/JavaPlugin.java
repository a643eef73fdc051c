// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

/**
 * A plugin loaded from a jar (or, in tests, from a class loader). The loader hands the
 * description over before the plugin's own constructor runs, so field initialisers can read it.
 */
public abstract class JavaPlugin implements Plugin {
    /** What the loader hands to the next plugin constructed. */
    public record Init(Server server, PluginLoader loader, PluginDescriptionFile description, File dataFolder, ClassLoader classLoader) {
    }

    public static Init pending;
    private static final Map<Class<?>, JavaPlugin> INSTANCES = new ConcurrentHashMap<>();

    private final Init init;
    private final Logger logger;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private FileConfiguration config;
    private volatile boolean enabled;

    /**
     * Bukkit's constructor demands that the class was loaded by its plugin class loader and throws
     * otherwise; here the static pending record plays that part, and one construction uses it up.
     */
    protected JavaPlugin() {
        if (pending == null) {
            throw new IllegalStateException("JavaPlugin requires the plugin loader");
        }
        init = pending;
        pending = null;
        String name = init.description().getName();
        logger = Logger.getLogger(name);
        // Records go straight to standard output as [LEVEL] [name] message, whereas Bukkit's
        // PluginLogger prefixes the name and passes records on to the server's logger.
        logger.setUseParentHandlers(false);
        ConsoleHandler handler = new ConsoleHandler() {
            {
                setOutputStream(System.out);
            }
        };
        handler.setFormatter(new Formatter() {
            @Override
            public String format(LogRecord r) {
                return "[" + r.getLevel() + "] [" + name + "] " + formatMessage(r) + "\n";
            }
        });
        for (var old : logger.getHandlers()) {
            logger.removeHandler(old);
        }
        logger.addHandler(handler);
        init.description().getCommands().forEach((cmd, values) ->
                commands.put(cmd.toLowerCase(), new PluginCommand(cmd, values == null ? null : (String) values.get("usage"), this)));
        INSTANCES.put(getClass(), this);
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // The map is filled by the constructor, so the most recently constructed instance of a
        // class is returned; Bukkit finds the plugin through the class's plugin class loader.
        JavaPlugin plugin = INSTANCES.get(clazz);
        if (plugin == null) {
            throw new IllegalArgumentException(clazz + " is not a loaded plugin");
        }
        return clazz.cast(plugin);
    }

    @Override
    public String getName() {
        return init.description().getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return init.description();
    }

    @Override
    public File getDataFolder() {
        return init.dataFolder();
    }

    @Override
    public Server getServer() {
        return init.server();
    }

    public PluginLoader getPluginLoader() {
        return init.loader();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        // Only the exact command names from plugin.yml, lower-cased, are found here; Bukkit also
        // resolves the pluginname:command form through the server.
        return commands.get(name.toLowerCase());
    }

    public Map<String, PluginCommand> getCommands() {
        return commands;
    }

    public InputStream getResource(String filename) {
        return init.classLoader().getResourceAsStream(filename);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml of the data folder, with the jar's config.yml as its defaults. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
        try (InputStream in = getResource("config.yml")) {
            if (in != null) {
                config.setDefaults(YamlConfiguration.read(new InputStreamReader(in, StandardCharsets.UTF_8)));
            }
        } catch (IOException e) {
            logger.severe("Cannot read the default config.yml: " + e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(getDataFolder(), "config.yml"));
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /** Enabling runs onEnable, disabling onDisable, each only on a change. */
    public final void setEnabled(boolean value) {
        if (enabled != value) {
            enabled = value;
            if (value) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
