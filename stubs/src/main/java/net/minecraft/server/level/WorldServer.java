// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.World;
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class WorldServer extends World {
    public WorldServer(CraftWorld world) {
        super(world);
    }

    /** Puts the entity into this world after its spawn event; false when the event was cancelled. */
    public boolean addEntity(Entity entity, CreatureSpawnEvent.SpawnReason reason) {
        return getWorld().addEntity(entity, reason);
    }
}
