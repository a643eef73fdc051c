// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.event;

/** Kept for events that declare one; the stand-in finds handlers by their parameter type. */
public class HandlerList {
}
