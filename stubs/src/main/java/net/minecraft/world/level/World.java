// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.level;

import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;

/** The server side of a world; its state lives in the CraftWorld it belongs to. */
public abstract class World {
    private final CraftWorld world;

    protected World(CraftWorld world) {
        this.world = world;
    }

    public CraftWorld getWorld() {
        return world;
    }
}
