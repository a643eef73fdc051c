/*
 * Checks the Death Valley world end to end, with GenerateDeathValley written as true into the
 * plugin's config before the server starts. The first join builds the valley, the scc deathvalley
 * command sends players there, spawns and beds behave differently inside it, and the beacon on the
 * pad sends players back. All tests share one server and its temp directory, so state carries over
 * between them. Only the first test has an Order, so it runs first, which it must because it
 * asserts the valley does not exist before any join.
 */
package me.selnenor.seacreatureslite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The Death Valley world, with GenerateDeathValley true. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeathValleyTest {
    /**
     * Name of both the valley's world and its folder under the server directory; the first test
     * checks both.
     */
    static final String VALLEY = "world_sea_creatures_death_valley";

    @TempDir
    static Path dir;
    static CraftServer server;

    @BeforeAll
    static void start() throws Exception {
        // The config file is written before the server starts, so the setting is already in place
        // when the server comes up.
        Files.createDirectories(dir.resolve("plugins/SeaCreaturesLite"));
        Files.writeString(dir.resolve("plugins/SeaCreaturesLite/config.yml"), "GenerateDeathValley: true\n");
        server = StandInServer.start(dir);
    }

    @AfterEach
    void noErrors() {
        // The collected errors are the failure message, so any error the server recorded during a
        // test fails that test.
        assertTrue(server.errors.isEmpty(), server.errors.toString());
    }

    /**
     * Counts output lines where the named player got a SMOKE_NORMAL particle. The count covers all
     * output since start, so tests compare running totals, not per-step deltas.
     */
    static long smoke(String name) {
        return server.output.stream().filter(l -> l.startsWith("[" + name + "] particle SMOKE_NORMAL")).count();
    }

    /**
     * The world is compared on its own; the location is compared by its printed string, so
     * coordinates must match exactly as printed.
     */
    static void assertAt(Location expected, CraftPlayer player) {
        assertEquals(expected.getWorld(), player.getWorld());
        assertEquals(expected.toString(), player.getLocation().toString());
    }

    @Test
    @Order(1)
    void joinBuildsTheValleyAndDeathValleyKeepsThePlayerThereAtNightWithSmoke() {
        // Must hold before any join, because the first join creates the valley; this is why this
        // test has Order 1.
        assertNull(server.getWorld(VALLEY));
        CraftPlayer alex = server.join("Alex", true);
        CraftWorld valley = server.getWorld(VALLEY);

        assertTrue(Files.isDirectory(dir.resolve(VALLEY)));
        assertEquals(dir.resolve(VALLEY).toFile(), valley.getWorldFolder());
        // DeathValleyChunkGenerator's ground, away from the pad
        assertEquals(Material.BEDROCK, valley.getBlockAt(100, 0, -100).getType());
        assertEquals(Material.DEEPSLATE, valley.getBlockAt(100, 40, -100).getType());
        assertEquals(Material.COARSE_DIRT, valley.getBlockAt(100, 64, -100).getType());
        assertEquals(Material.AIR, valley.getBlockAt(100, 65, -100).getType());
        // the pad's corner is the highest block by the spawn (the ground's top, y 64)
        Location spawn = valley.getSpawnLocation();
        // The pad is a 9 by 9 square running from the spawn block toward +x and +z at the ground's
        // top. The failure message names the offset, for example "3 5".
        int x = spawn.getBlockX(), y = 64, z = spawn.getBlockZ();
        for (int dx = 0; dx <= 8; dx++) {
            for (int dz = 0; dz <= 8; dz++) {
                assertEquals(Material.RAW_GOLD_BLOCK, valley.getBlockAt(x + dx, y, z + dz).getType(), dx + " " + dz);
            }
        }
        // The beacon sits on the pad's centre (offset 4, 4), one block above the ground, with a
        // slab on each of its four sides.
        assertEquals(Material.BEACON, valley.getBlockAt(x + 4, y + 1, z + 4).getType());
        int[][] sides = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int[] s : sides) {
            assertEquals(Material.DEEPSLATE_BRICK_SLAB, valley.getBlockAt(x + 4 + s[0], y + 1, z + 4 + s[1]).getType());
        }
        // Each of the four pad corners carries a deepslate brick pillar block with a slab on top
        // and slabs on all four sides at y 65.
        for (int[] corner : new int[][] {{0, 0}, {8, 0}, {0, 8}, {8, 8}}) {
            int px = x + corner[0], pz = z + corner[1];
            assertEquals(Material.DEEPSLATE_BRICKS, valley.getBlockAt(px, y + 1, pz).getType());
            assertEquals(Material.DEEPSLATE_BRICK_SLAB, valley.getBlockAt(px, y + 2, pz).getType());
            for (int[] s : sides) {
                assertEquals(Material.DEEPSLATE_BRICK_SLAB, valley.getBlockAt(px + s[0], y + 1, pz + s[1]).getType());
            }
        }

        // The command puts the player exactly on the valley's spawn.
        alex.performCommand("scc deathvalley");
        assertAt(spawn, alex);
        // The totals fix the rate: 1 particle after the first tick, 3 after 21 ticks.
        server.tick(1);
        assertEquals(1, smoke("Alex"));
        server.tick(20);
        assertEquals(3, smoke("Alex"));
        // While in the valley, the player's own time is held at 18000 with clear weather.
        assertTrue(alex.info().contains("player time 18000, player weather CLEAR"), alex.info().toString());

        // After leaving, 30 more ticks add no smoke, so the particles only come while the player
        // is in the valley.
        alex.teleport(server.getWorld("world").getSpawnLocation());
        server.tick(30);
        assertEquals(3, smoke("Alex"));
    }

    @Test
    void deathValleyIsRefusedWhileGenerateDeathValleyIsFalse() {
        CraftPlayer dora = server.join("Dora", true);
        // Undone in finally so later tests, which share the server and its config, still see true
        // even if the command throws.
        Main.getPlugin().getConfig().set("GenerateDeathValley", false);
        try {
            dora.performCommand("scc deathvalley");
        } finally {
            Main.getPlugin().getConfig().set("GenerateDeathValley", true);
        }
        assertTrue(dora.messages.contains("§cThis world is disabled! You can't teleport there"), dora.messages.toString());
        // The refused player stays in the main world.
        assertEquals("world", dora.getWorld().getName());
    }

    @Test
    void onlyNaturalAndReinforcementSpawnsInTheValleyAreCancelled() {
        // The join makes sure the valley exists before it is looked up.
        server.join("Eve", false);
        CraftWorld valley = server.getWorld(VALLEY);
        CraftWorld world = server.getWorld("world");
        Location inValley = new Location(valley, 30, 65, 30);

        // NATURAL and REINFORCEMENTS spawns in the valley are refused, while CUSTOM ones are
        // allowed and NATURAL spawns in the main world go through, so the rule depends on both the
        // world and the reason.
        assertFalse(valley.addEntity(valley.create(EntityType.ZOMBIE, inValley), SpawnReason.NATURAL));
        assertFalse(valley.addEntity(valley.create(EntityType.ZOMBIE, inValley), SpawnReason.REINFORCEMENTS));
        assertTrue(valley.addEntity(valley.create(EntityType.ZOMBIE, inValley), SpawnReason.CUSTOM));
        assertTrue(world.addEntity(world.create(EntityType.ZOMBIE, new Location(world, 30, 65, 30)), SpawnReason.NATURAL));
    }

    @Test
    void aBedInTheValleyExplodes() {
        CraftPlayer bea = server.join("Bea", false);
        bea.performCommand("scc deathvalley");
        Location at = bea.getLocation();

        // Sleeping in the valley fails, sets off a power 5 explosion with fire and block breaking
        // at the player's spot, and sets no bed spawn.
        bea.sleep();

        assertTrue(server.output.contains("[Bea] could not sleep"));
        assertTrue(server.output.contains("[" + VALLEY + "] explosion 5.0 fire breaking at " + at), server.output.toString());
        assertNull(bea.getBedSpawnLocation());
    }

    @Test
    void theBeaconSendsThePlayerToTheSpawnOfWorldOrToTheBed() {
        CraftPlayer cid = server.join("Cid", false);
        CraftWorld world = server.getWorld("world");
        cid.performCommand("scc deathvalley");
        Location spawn = server.getWorld(VALLEY).getSpawnLocation();
        int x = spawn.getBlockX(), z = spawn.getBlockZ();

        // A click on a plain pad block at offset 1, 1 leaves the player in the valley; only the
        // beacon at the centre, one block up, sends them away.
        cid.interact(true, cid.getWorld().getBlockAt(x + 1, 64, z + 1));
        assertEquals(VALLEY, cid.getWorld().getName());
        cid.interact(true, cid.getWorld().getBlockAt(x + 4, 65, z + 4));
        // With no bed set, the beacon sends the player to the main world's spawn.
        assertAt(world.getSpawnLocation(), cid);

        // Once the player has slept in the main world, the bed becomes the spawn and the beacon
        // sends the player there. The interact flag is false here, so the beacon also answers that
        // kind of click.
        Location bed = new Location(world, 20.5, 65, -7.5);
        cid.teleport(bed);
        cid.sleep();
        assertTrue(server.output.contains("[Cid] sleeps; the bed is the spawn now"));
        cid.performCommand("scc deathvalley");
        cid.interact(false, cid.getWorld().getBlockAt(x + 4, 65, z + 4));
        assertAt(bed, cid);
    }
}
