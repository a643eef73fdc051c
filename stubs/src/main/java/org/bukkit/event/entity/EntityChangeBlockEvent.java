// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.event.entity;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class EntityChangeBlockEvent extends EntityEvent {
    private final Block block;
    private final Material to;

    public EntityChangeBlockEvent(Entity what, Block block, Material to) {
        super(what);
        this.block = block;
        this.to = to;
    }

    public Block getBlock() {
        return block;
    }

    public Material getTo() {
        return to;
    }
}
