// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Fired before an entity changes a block. */
public class EntityChangeBlockEvent extends EntityEvent {
    public EntityChangeBlockEvent(Entity what) {
        super(what);
    }
}
