// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.Vector;

/**
 * Unlike Bukkit, where Entity also extends CommandSender, this stub extends only
 * PersistentDataHolder; Player adds CommandSender itself.
 */
public interface Entity extends PersistentDataHolder {
    int getEntityId();

    UUID getUniqueId();

    EntityType getType();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    Vector getVelocity();

    void setVelocity(Vector velocity);

    String getCustomName();

    void setCustomName(String name);

    void setCustomNameVisible(boolean flag);

    boolean isDead();

    void remove();

    List<Entity> getNearbyEntities(double x, double y, double z);

    List<Entity> getPassengers();

    boolean addPassenger(Entity passenger);

    int getFireTicks();

    void setFireTicks(int ticks);

    void setGravity(boolean gravity);
}
