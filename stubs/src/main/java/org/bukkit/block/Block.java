// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** One block position of a world; reads and writes go to the world's storage. */
public class Block {
    private final World world;
    private final int x, y, z;
    private final BlockStore store;

    public Block(World world, BlockStore store, int x, int y, int z) {
        this.world = world;
        this.store = store;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return store.getType(x, y, z);
    }

    public void setType(Material type) {
        store.setType(x, y, z, type);
    }

    public boolean isPassable() {
        return !getType().isSolid();
    }

    @Override
    public String toString() {
        return getType() + " at " + x + " " + y + " " + z;
    }

    /** Where a world keeps its blocks. */
    public interface BlockStore {
        Material getType(int x, int y, int z);

        void setType(int x, int y, int z, Material type);
    }
}
