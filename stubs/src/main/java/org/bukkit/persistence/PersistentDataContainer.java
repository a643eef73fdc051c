// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;

/** Typed values kept on an entity under namespaced keys. */
public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key, value);
    }

    public <T> boolean has(NamespacedKey key, PersistentDataType<T> type) {
        return type.getComplexType().isInstance(values.get(key));
    }

    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        return has(key, type) ? type.getComplexType().cast(values.get(key)) : null;
    }

    public void remove(NamespacedKey key) {
        values.remove(key);
    }
}
