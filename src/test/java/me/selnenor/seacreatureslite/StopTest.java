/*
 * Writes GenerateDeathValley: true into config.yml before the first start, then stops the plugin
 * twice. With a player online, the Death Valley world and its folder remain. After a restart, the
 * player quitting and a second stop, the plugin logs the deletion, and both the world and its
 * folder are gone.
 */
package me.selnenor.seacreatureslite;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Stop, with Death Valley generated. */
class StopTest {
    static final String VALLEY = "world_sea_creatures_death_valley";

    @Test
    void stopDeletesDeathValleyOnlyWithNobodyOnline(@TempDir Path dir) throws Exception {
        // config.yml is written before start so the plugin reads this one key.
        Files.createDirectories(dir.resolve("plugins/SeaCreaturesLite"));
        Files.writeString(dir.resolve("plugins/SeaCreaturesLite/config.yml"), "GenerateDeathValley: true\n");
        CraftServer server = StandInServer.start(dir);
        // nothing listens at StandInServer's update address: the check fails and start goes on
        assertTrue(server.output.stream().anyMatch(l -> l.startsWith("[SeaCreaturesLite] Unable to check for updates")));
        assertTrue(Main.getPlugin().isEnabled());
        server.join("Alex", true);
        // The folder path is kept now, because once the world is deleted getWorld returns null.
        Path folder = server.getWorld(VALLEY).getWorldFolder().toPath();
        assertTrue(Files.isDirectory(folder));

        // stopped with Alex online: the world stays
        server.disablePlugins();
        assertTrue(server.output.contains("[SeaCreaturesLite] Plugin closed!"));
        assertFalse(server.output.contains(VALLEY + " has been deleted!"));
        assertNotNull(server.getWorld(VALLEY));
        assertTrue(Files.isDirectory(folder));

        // started again, Alex leaves, stopped with nobody online
        server.enablePlugins();
        server.quit("Alex");
        // from marks where the second stop's output begins, since the first stop already logged
        // "Plugin closed!".
        int from = server.output.size();
        server.disablePlugins();
        var stop = server.output.subList(from, server.output.size());
        assertTrue(stop.contains("[SeaCreaturesLite] Plugin closed!"), stop.toString());
        assertTrue(stop.contains(VALLEY + " has been deleted!"), stop.toString());
        assertNull(server.getWorld(VALLEY));
        assertFalse(Files.exists(folder));
        assertTrue(server.errors.isEmpty(), server.errors.toString());
    }
}
