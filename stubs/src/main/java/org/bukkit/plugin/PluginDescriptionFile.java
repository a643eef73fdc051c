// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.configuration.file.YamlConfiguration;

/** The contents of a plugin's plugin.yml. */
public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    public PluginDescriptionFile(Reader reader) {
        map = YamlConfiguration.read(reader);
    }

    public String getName() {
        // A missing key reads as the text null here, whereas Bukkit rejects a plugin.yml lacking
        // name, version or main when it is parsed.
        return String.valueOf(map.get("name"));
    }

    public String getVersion() {
        return String.valueOf(map.get("version"));
    }

    public String getMain() {
        return String.valueOf(map.get("main"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> section(String key) {
        Object value = map.get(key);
        return value instanceof Map ? (Map<String, Map<String, Object>>) value : new LinkedHashMap<>();
    }

    public Map<String, Map<String, Object>> getCommands() {
        return section("commands");
    }

    public Map<String, Map<String, Object>> getPermissions() {
        return section("permissions");
    }

    public String getFullName() {
        return getName() + " v" + getVersion();
    }
}
