/*
 * Starts a server in a temporary folder and checks that the plugin enables and logs its start
 * line. It also checks that it writes config.yml with a help text whose documented defaults match
 * that file, and binds all four commands and both tab completers to its own classes, with no
 * server errors.
 */
package me.selnenor.seacreatureslite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.selnenor.seacreatureslite.comands.Commands;
import me.selnenor.seacreatureslite.comands.MobAutoTab;
import me.selnenor.seacreatureslite.comands.SccAutoTab;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @Test
    void startWritesTheConfigAndItsHelpAndRegistersTheCommands(@TempDir Path dir) throws Exception {
        CraftServer server = StandInServer.start(dir);
        Main main = Main.getPlugin();

        assertTrue(main.isEnabled());
        assertTrue(server.output.contains("[SeaCreaturesLite] Plugin started!"));
        Path folder = dir.resolve("plugins/SeaCreaturesLite");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(folder.resolve("config.yml").toFile());
        // Each help line with "  →  " is read as key, ": ", default. The text before the arrow is
        // split at the first ": ", and quotes are stripped from the value before comparing it with
        // config.yml.
        List<String> help = Files.readAllLines(folder.resolve("config.yml - help.txt"), StandardCharsets.UTF_8);
        int defaults = 0;
        for (String line : help) {
            if (line.contains("  →  ")) {
                String[] setting = line.substring(0, line.indexOf("  →  ")).split(": ", 2);
                assertEquals(setting[1].replace("\"", ""), config.getString(setting[0]), setting[0]);
                defaults++;
            }
        }
        // Exactly 11 help lines carry a default, and each one matched its config value.
        assertEquals(11, defaults);
        // Every command runs through Commands; only mob and scc have a tab completer checked.
        for (String command : List.of("mob", "browse", "scc", "spawn")) {
            assertInstanceOf(Commands.class, main.getCommand(command).getExecutor(), command);
        }
        assertInstanceOf(MobAutoTab.class, main.getCommand("mob").getTabCompleter());
        assertInstanceOf(SccAutoTab.class, main.getCommand("scc").getTabCompleter());
        assertTrue(server.errors.isEmpty(), server.errors.toString());
    }
}
