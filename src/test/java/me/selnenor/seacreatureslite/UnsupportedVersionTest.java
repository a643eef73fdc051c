/*
 * Sets the system property standin.bukkitVersion to 1.16.5 before start. The plugin then logs its
 * start, reports the version as unsupported with the accepted list, and ends up disabled. Its
 * commands stay bound to Main, a joining player gets no messages over 100 ticks, and no config.yml
 * is written.
 */
package me.selnenor.seacreatureslite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UnsupportedVersionTest {

    @Test
    void anotherBukkitVersionDisablesThePluginAfterTwoRedLines(@TempDir Path dir) throws Exception {
        // Set before start so it is in place when the plugin enables.
        System.setProperty("standin.bukkitVersion", "1.16.5-R0.1-SNAPSHOT");
        CraftServer server = StandInServer.start(dir);
        Main main = Main.getPlugin();

        assertFalse(main.isEnabled());
        // The two version lines are searched for only from the start line onward.
        int started = server.output.indexOf("[SeaCreaturesLite] Plugin started!");
        List<String> after = server.output.subList(started, server.output.size());
        assertTrue(after.contains("[SeaCreaturesLite] Detected unsupported Minecraft Version! (1.16.5)"), after.toString());
        assertTrue(after.contains("[SeaCreaturesLite] Please use one of these versions:  1.17.1 1.17 1.18"), after.toString());
        // Unlike a normal start, each command's executor is still Main itself, not Commands.
        for (String command : List.of("mob", "browse", "scc", "spawn")) {
            assertSame(main, main.getCommand(command).getExecutor(), command);
        }
        CraftPlayer alex = server.join("Alex", true);
        server.tick(100);
        assertEquals(List.of(), alex.messages);
        assertFalse(dir.resolve("plugins/SeaCreaturesLite/config.yml").toFile().exists());
    }
}
