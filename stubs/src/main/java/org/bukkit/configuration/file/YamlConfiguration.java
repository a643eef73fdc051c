// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options);
    }

    /** Reads YAML into a map; an empty text gives an empty map. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> read(Reader reader) {
        Object loaded = yaml().load(reader);
        // A top level that is not a map gives an empty map here, where Bukkit's loadFromString
        // rejects it with an InvalidConfigurationException.
        return loaded instanceof Map ? (Map<String, Object>) loaded : new LinkedHashMap<>();
    }

    public void loadFromString(String contents) {
        root = read(new StringReader(contents));
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.isFile()) {
                config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            System.out.println("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }

    @Override
    public String saveToString() {
        String header = options().header();
        String text = root.isEmpty() ? "" : yaml().dump(root);
        return header == null ? text : "# " + header.replace("\n", "\n# ") + "\n" + text;
    }
}
