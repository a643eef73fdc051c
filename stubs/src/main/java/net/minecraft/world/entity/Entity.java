// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.world.level.World;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftEntity;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

/** A server entity: it holds the state that its Bukkit entity reads and writes. */
public class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    public final int id = IDS.incrementAndGet();
    public final UUID uuid = UUID.randomUUID();
    public final EntityTypes<?> type;
    public World world;
    public double locX, locY, locZ;
    public float yaw, pitch;
    public Vector motion = new Vector();
    public IChatBaseComponent customName;
    public boolean customNameVisible, silent, noGravity, dead;
    public int fireTicks;
    public final List<Entity> passengers = new ArrayList<>();
    public Entity vehicle;
    public final PersistentDataContainer persistentData = new PersistentDataContainer();
    public CraftEntity bukkitEntity;

    public Entity(EntityTypes<?> type, World world) {
        this.type = type;
        this.world = world;
    }

    public void setPosition(double x, double y, double z) {
        locX = x;
        locY = y;
        locZ = z;
    }

    public void setCustomName(IChatBaseComponent name) {
        customName = name;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Asked by the game's own code, which the stand-in does not run; the plugin's creatures override it. */
    public boolean d_() {
        return false;
    }

    public CraftEntity getBukkitEntity() {
        if (bukkitEntity == null) {
            bukkitEntity = CraftEntity.create(this);
        }
        return bukkitEntity;
    }
}
