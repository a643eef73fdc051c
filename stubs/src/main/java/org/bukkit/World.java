// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit;

import java.io.File;
import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();

    File getWorldFolder();

    Location getSpawnLocation();

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    Block getHighestBlockAt(Location location);

    int getHighestBlockYAt(Location location);

    Chunk getChunkAt(int x, int z);

    List<Entity> getEntities();

    List<Player> getPlayers();

    Entity spawnEntity(Location location, EntityType type);

    Item dropItem(Location location, ItemStack item);

    boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks);

    boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks, Entity source);

    void strikeLightningEffect(Location loc);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);

    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data, boolean force);

    void playSound(Location location, Sound sound, float volume, float pitch);

    long getTime();

    void setTime(long time);

    void setClearWeatherDuration(int duration);

    void setAutoSave(boolean value);

    /**
     * Bukkit's Environment also carries a numeric id read by getId; these constants carry none.
     */
    enum Environment {
        NORMAL, NETHER, THE_END
    }
}
