// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A tree of values addressed by dotted paths ("Players.Alex.Chance"), with a second tree of
 * defaults that reads fall back to.
 */
public abstract class FileConfiguration {
    protected Map<String, Object> root = new LinkedHashMap<>();
    protected final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() {
        return options;
    }

    private static Object find(Map<String, Object> map, String path) {
        Object node = map;
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> m)) {
                return null;
            }
            node = m.get(part);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> map, String path, Object value) {
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = map.get(parts[i]);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new LinkedHashMap<String, Object>();
                map.put(parts[i], next);
            }
            map = (Map<String, Object>) next;
        }
        if (value == null) {
            map.remove(parts[parts.length - 1]);
        } else {
            map.put(parts[parts.length - 1], value);
        }
    }

    /**
     * A path that names a parent node gives its raw Map here, where Bukkit gives a
     * ConfigurationSection.
     */
    public Object get(String path) {
        Object value = find(root, path);
        return value != null ? value : find(defaults, path);
    }

    public void set(String path, Object value) {
        put(root, path, value);
    }

    public void addDefault(String path, Object value) {
        put(defaults, path, value);
    }

    public void setDefaults(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean isSet(String path) {
        return find(root, path) != null || (options.copyDefaults() && find(defaults, path) != null);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return get(path) instanceof Number n ? n.intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean b ? b : def;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> into, Map<String, Object> from) {
        from.forEach((key, value) -> {
            Object have = into.get(key);
            if (have instanceof Map && value instanceof Map) {
                merge((Map<String, Object>) have, (Map<String, Object>) value);
            } else if (have == null) {
                into.put(key, value instanceof Map ? merge(new LinkedHashMap<>(), (Map<String, Object>) value) : value);
            }
        });
        return into;
    }

    public abstract String saveToString();

    public void save(File file) throws IOException {
        // When copyDefaults is on, Bukkit adds the defaults to the saved text without storing
        // them. This stub instead copies any missing defaults into the stored values, and
        // saveToString called on its own leaves them out.
        if (options.copyDefaults()) {
            merge(root, defaults);
        }
        File parent = file.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}
