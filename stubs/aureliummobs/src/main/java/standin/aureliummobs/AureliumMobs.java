// Stand-in (stubs/) for the AureliumMobs plugin: only the mob level it leaves on spawned creatures.
package standin.aureliummobs;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Gives every creature that spawns a level, stored as an integer under the key isAureliumMob: 1,
 * and one more for each 100 blocks between the creature and its world's spawn.
 */
public class AureliumMobs extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onSpawn(CreatureSpawnEvent event) {
        Location at = event.getLocation();
        int level = 1 + (int) (at.distance(at.getWorld().getSpawnLocation()) / 100);
        event.getEntity().getPersistentDataContainer().set(new NamespacedKey(this, "isAureliumMob"), PersistentDataType.INTEGER, level);
    }
}
