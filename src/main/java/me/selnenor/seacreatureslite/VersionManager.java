package me.selnenor.seacreatureslite;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.bukkit.ChatColor;

/**
 * Asks Spigot which version of this resource was released last and tells the console whether a
 * newer one exists. The address can be changed with the system property
 * seacreatureslite.updateUrl; the resource id is added to its end.
 */
public class VersionManager {

    private final Main plugin;

    public VersionManager(Main plugin) {
        this.plugin = plugin;
    }

    public void checkVersion() {
        String name = plugin.getDescription().getName();
        String current = plugin.getDescription().getVersion();
        try {
            URLConnection connection = new URL(System.getProperty("seacreatureslite.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=") + plugin.pluginID).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            String latest;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                latest = reader.readLine().trim();
            }
            if (isNewer(latest, current)) {
                plugin.getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + "[" + name + "] There is a new version available! (" + current + " -> " + latest + ")");
            } else {
                plugin.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "[" + name + "] Plugin is up to date!");
            }
        } catch (Exception e) {
            plugin.getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + name + "] Unable to check for updates: " + e);
        }
    }

    /**
     * Compares dotted versions part by part as numbers, so 1.10 is newer than 1.9.
     */
    static boolean isNewer(String latest, String current) {
        String[] l = latest.split("\\.");
        String[] c = current.split("\\.");
        for (int i = 0; i < Math.max(l.length, c.length); i++) {
            int a = i < l.length ? Integer.parseInt(l[i].replaceAll("\\D", "0")) : 0;
            int b = i < c.length ? Integer.parseInt(c[i].replaceAll("\\D", "0")) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }
}
