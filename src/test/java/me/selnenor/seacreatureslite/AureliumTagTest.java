/*
 * Starts one server for the class with an extra plugin jar loaded ahead of this plugin, and with
 * the catch ding and damage indicator turned off in config.yml. It then checks the creature name
 * tag in that setup. Each test joins a player, spawns a creature with the mob command, and reads
 * the tag, the server output or the world's entities. After every test the server's error list
 * must be empty.
 */
package me.selnenor.seacreatureslite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The name tag with the AureliumMobs stand-in's jar loaded too; DingSoundOnCatch and DamageIndicator false in config.yml. */
class AureliumTagTest {
    @TempDir
    static Path dir;
    static CraftServer server;

    @BeforeAll
    static void start() throws Exception {
        Path config = dir.resolve("plugins/SeaCreaturesLite/config.yml");
        Files.createDirectories(config.getParent());
        // The config must exist before the server is built and plugins load, so that the plugin
        // reads these two settings at startup.
        Files.writeString(config, "DingSoundOnCatch: false\nDamageIndicator: false\n");
        // Keeps an address given from outside; otherwise it points the update check at a local
        // port so the check ends without any network access.
        System.setProperty("seacreatureslite.updateUrl", System.getProperty("seacreatureslite.updateUrl", "http://127.0.0.1:9/"));
        server = new CraftServer(dir.toFile());
        // Loaded before this plugin so the other plugin is already present when this one enables.
        server.loadPlugin(new File("stubs/aureliummobs/target/aureliummobs-standin-1.0.jar"));
        server.loadPlugin(AureliumTagTest.class.getClassLoader());
        server.enablePlugins();
    }

    @AfterEach
    void noErrors() {
        assertEquals(List.of(), server.errors);
    }

    /** A player 250 blocks from the spawn (level 3 there) spawns a creature. */
    static LivingEntity mob(String player, String name) {
        CraftPlayer p = server.join(player, true);
        p.teleport(new Location(server.getWorld("world"), 250.5, 65, 0.5));
        p.performCommand("mob " + name);
        List<Entity> all = server.getWorld("world").getEntities();
        // Takes the last entity in the world's list, relying on the new creature being appended
        // last.
        return (LivingEntity) all.get(all.size() - 1);
    }

    @Test
    void withAureliumMobsTheTagShowsLevelNameAndLiveHealth() {
        LivingEntity cod = mob("Al", "DEEP_SEA_COD");
        server.tick(1);
        assertEquals("Lvl 3. | Deep Sea Cod | \u2764 50/50", ChatColor.stripColor(cod.getCustomName()));
        cod.damage(12);
        // Five ticks let the tag refresh after the hit, and 50 - 12 = 38 is the health shown.
        server.tick(5);
        assertEquals("Lvl 3. | Deep Sea Cod | \u2764 38/50", ChatColor.stripColor(cod.getCustomName()));
    }

    @Test
    void withTheAureliumMobsSettingFalseTheTagIsThePlainOne() {
        LivingEntity guardian = mob("Bo", "GUARDIAN");
        // Changes the setting on the live config after spawning. The finally block puts it back to
        // true because later tests share the static server.
        Main.getPlugin().getConfig().set("AureliumMobs", false);
        try {
            server.tick(1);
            assertEquals("§cGuardian §a40/40", guardian.getCustomName());
        } finally {
            Main.getPlugin().getConfig().set("AureliumMobs", true);
        }
    }

    @Test
    void withDingSoundOnCatchAndDamageIndicatorFalseNeitherDingNorStandComes() {
        LivingEntity cod = mob("Cy", "DEEP_SEA_COD");
        CraftPlayer cy = server.getPlayer("Cy");
        // Records the output length so that only lines printed after the cast and the hit are
        // searched.
        int from = server.output.size();
        cy.fish();
        cod.damage(5, cy);
        server.tick(2);
        assertFalse(server.output.subList(from, server.output.size()).contains("[Cy] sound ENTITY_ARROW_HIT_PLAYER"));
        assertFalse(server.getWorld("world").getEntities().stream().anyMatch(e -> e.getType().name().equals("ARMOR_STAND")));
    }
}
