/*
 * Builds and manages a separate Death Valley world with a custom chunk generator, and handles
 * events for it. The constructor only configures the world; createWorld makes it once, turns off
 * autosave and builds a beacon portal at the spawn point. The shared world field ties the parts
 * together: teleport, the spawn and bed listeners and deleteWorld all check or use it. teleport
 * keeps a night, clear-weather view going for each player until they leave. Clicking any beacon
 * sends a player to their bed spawn, or else to the spawn of the world named "world".
 */
package me.selnenor.seacreatureslite.death_valley;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import me.selnenor.seacreatureslite.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.WeatherType;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class DeathValleyWorld implements Listener {
    /**
     * Null until createWorld runs, and stays null if the config turns generation off; the
     * listeners compare worlds against it.
     */
    World world;
    WorldCreator worldCreator;

    Main plugin;

    public DeathValleyWorld(Main plugin) {
        // Structures are off and the terrain comes from DeathValleyChunkGenerator; nothing is
        // loaded or generated until createWorld.
        WorldCreator worldCreator = new WorldCreator("world_sea_creatures_death_valley");
        worldCreator.generateStructures(false);
        worldCreator.type(WorldType.NORMAL);
        worldCreator.environment(World.Environment.NORMAL);
        worldCreator.generator(new DeathValleyChunkGenerator());

        this.worldCreator = worldCreator;
        this.plugin = plugin;
    }

    public void createWorld() {
        if (plugin.getConfig().getBoolean("GenerateDeathValley") == Boolean.FALSE) return;
        // Repeated calls reuse the world already created instead of building it and its portal
        // again.
        if (world != null) return;

        world = worldCreator.createWorld();
        assert world != null;
        world.setAutoSave(false);
        spawnPortal();
    }

    /**
     * Needs createWorld to have made the world first; the player is sent to its spawn location.
     */
    public void teleport(Player player) {
        player.teleport(world.getSpawnLocation());

        // Runs every 10 ticks from now on; it stops on the first run after the player is in
        // another world.
        new BukkitRunnable() {
            public void run() {
                if (player.getWorld() != world) {
                    cancel();
                    return;
                }

                // Sends only this player 275 smoke particles, spread up to 5 blocks on x and z,
                // 0.85 above the highest block at their position.
                player.spawnParticle(Particle.SMOKE_NORMAL, world.getHighestBlockAt(player.getLocation()).getLocation().add(0, .85, 0), 275, 5.0, 0, 5.0, 0);
                // 18000 ticks is midnight, and false fixes the time instead of letting it run on
                // from the world clock.
                player.setPlayerTime(18000, false);
                player.setPlayerWeather(WeatherType.CLEAR);
            }
        }.runTaskTimer(Main.getPlugin(), 0, 10);
    }

    public World getWorld() {
        return world;
    }

    public void deleteWorld() {
        if (world != null) {
            // Unloads first so the server lets go of the world before its files are deleted; a
            // world the server keeps (a player is still in it) is left whole.
            if (!Bukkit.getServer().unloadWorld(world, true)) return;
            // Files.walk lists a folder before its contents, so sorting in reverse order deletes
            // every file before the folder that holds it.
            File folder = world.getWorldFolder();
            try (Stream<Path> files = Files.walk(folder.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
            Main.getPlugin(Main.class).getServer().getConsoleSender().sendMessage(ChatColor.RED + world.getName() + " has been deleted!");
        }
    }

    /**
     * Builds a 9x9 raw gold floor at the highest block under spawn, with a beacon at its centre
     * and a slab-capped pillar on each corner.
     */
    private void spawnPortal() {
        Location l = world.getSpawnLocation();
        Block start = Objects.requireNonNull(l.getWorld()).getHighestBlockAt(l);
        // Offset 4,4 is the centre of the 0..8 square laid out below.
        Block middle = start.getLocation().add(4, 0, 4).getBlock();
        Block beacon = world.getBlockAt(middle.getLocation().add(0, 1, 0));
        // A beacon already in this spot means the portal is standing, so nothing is rebuilt.
        if (beacon.getType().equals(Material.BEACON)) return;
        beacon.setType(Material.BEACON);
        world.getBlockAt(beacon.getLocation().add(1, 0, 0)).setType(Material.DEEPSLATE_BRICK_SLAB);
        world.getBlockAt(beacon.getLocation().add(-1, 0, 0)).setType(Material.DEEPSLATE_BRICK_SLAB);
        world.getBlockAt(beacon.getLocation().add(0, 0, 1)).setType(Material.DEEPSLATE_BRICK_SLAB);
        world.getBlockAt(beacon.getLocation().add(0, 0, -1)).setType(Material.DEEPSLATE_BRICK_SLAB);
        int radius = 8;

        for (int x = 0; x <= radius; x++) {
            for (int z = 0; z <= radius; z++) {
                world.getBlockAt(start.getLocation().add(x, 0, z)).setType(Material.RAW_GOLD_BLOCK);
            }
        }
        List<Material> valid = new ArrayList<>();
        valid.add(Material.RAW_GOLD_BLOCK);
        valid.add(Material.DEEPSLATE_BRICK_SLAB);
        valid.add(Material.DEEPSLATE_BRICKS);
        valid.add(Material.BEACON);
        // Clears one layer above the floor over an 11x11 area, a one-block border past the floor,
        // and keeps only portal blocks such as the beacon and its slabs.
        for (int x = -1; x <= radius + 1; x++) {
            for (int z = -1; z <= radius + 1; z++) {
                if (!valid.contains(world.getBlockAt(start.getLocation().add(x, 1, z)).getType())) {
                    world.getBlockAt(start.getLocation().add(x, 1, z)).setType(Material.AIR);
                }
            }
        }
        Block pillar1 = world.getBlockAt(start.getLocation().add(0, 1, 0));
        pillar1.setType(Material.DEEPSLATE_BRICKS);
        pillars(pillar1);
        Block pillar2 = world.getBlockAt(start.getLocation().add(radius, 1, 0));
        pillar2.setType(Material.DEEPSLATE_BRICKS);
        pillars(pillar2);
        Block pillar3 = world.getBlockAt(start.getLocation().add(0, 1, radius));
        pillar3.setType(Material.DEEPSLATE_BRICKS);
        pillars(pillar3);
        Block pillar4 = world.getBlockAt(start.getLocation().add(radius, 1, radius));
        pillar4.setType(Material.DEEPSLATE_BRICKS);
        pillars(pillar4);


    }

    @EventHandler
    private void customWorldDisableMobs(CreatureSpawnEvent event) {
        List<CreatureSpawnEvent.SpawnReason> reasons = new ArrayList<>();
        reasons.add(CreatureSpawnEvent.SpawnReason.REINFORCEMENTS);
        reasons.add(CreatureSpawnEvent.SpawnReason.NATURAL);
        if (event.getLocation().getWorld() == world && (reasons.contains(event.getSpawnReason()))) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    private void customWorldExplosiveBed(PlayerBedEnterEvent event) {
        Player player = event.getPlayer();
        if (player.getWorld() == world) {
            event.setCancelled(true);
            player.getWorld().createExplosion(player.getLocation(), 5f, true, true);
        }
    }

    @EventHandler
    private void beaconTp(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Block block = event.getClickedBlock();
        if (event.getAction() == Action.LEFT_CLICK_BLOCK || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            if (block != null) {
                if (block.getType() == Material.BEACON) {
                    if (player.getBedSpawnLocation() != null) {
                        player.teleport(player.getBedSpawnLocation());
                    } else {
                        player.teleport(Objects.requireNonNull(Bukkit.getWorld("world")).getSpawnLocation());
                    }
                }
            }
        }
    }

    /**
     * Puts slabs on the four sides of center and one on top of it.
     */
    private void pillars(Block center) {
        world.getBlockAt(center.getLocation().add(1, 0, 0)).setType(Material.DEEPSLATE_BRICK_SLAB);
        world.getBlockAt(center.getLocation().add(-1, 0, 0)).setType(Material.DEEPSLATE_BRICK_SLAB);
        world.getBlockAt(center.getLocation().add(0, 0, 1)).setType(Material.DEEPSLATE_BRICK_SLAB);
        world.getBlockAt(center.getLocation().add(0, 0, -1)).setType(Material.DEEPSLATE_BRICK_SLAB);
        world.getBlockAt(center.getLocation().add(0, 1, 0)).setType(Material.DEEPSLATE_BRICK_SLAB);
    }
}
