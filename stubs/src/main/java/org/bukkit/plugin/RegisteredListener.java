// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/** One handler method of a listener, for the events its parameter accepts. */
public record RegisteredListener(Plugin plugin, Listener listener, Method method, EventPriority priority) {
}
