// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import net.minecraft.world.entity.EntityLiving;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftProjectile;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;

/**
 * The launcher and its console: starts the server in the working folder, runs 20 ticks a second
 * and reads one line at a time from standard input (see the README for the lines). A thin parser
 * over the server's and the players' own methods.
 */
public final class Console {
    private final CraftServer server;
    private int waitTicks;
    private boolean running = true;

    public Console(CraftServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(new File("."));
        server.print("Starting the stand-in server for Bukkit " + server.getBukkitVersion());
        server.loadPlugins();
        server.enablePlugins();
        server.print("Done! Type stop to stop the server.");
        Console console = new Console(server);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
                // end of input stops the server like "stop"
            }
            lines.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        while (console.running) {
            long start = System.nanoTime();
            while (console.running && console.waitTicks == 0 && !lines.isEmpty()) {
                console.handle(lines.poll());
            }
            if (!console.running) {
                break;
            }
            server.tick();
            if (console.waitTicks > 0) {
                console.waitTicks--;
            }
            // A tick that runs past 50 ms is not made up here, while a vanilla server runs late
            // ticks back to back until it catches up.
            long sleep = 50 - (System.nanoTime() - start) / 1_000_000;
            if (sleep > 0) {
                Thread.sleep(sleep);
            }
        }
        server.print("Stopping the server");
        server.disablePlugins();
        System.exit(0);
    }

    /** Runs one console line. */
    public void handle(String line) {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty() || a[0].startsWith("#")) {
            return;
        }
        try {
            if (a[0].startsWith("@")) {
                CraftPlayer player = server.getPlayer(a[0].substring(1));
                if (player == null) {
                    server.print(a[0].substring(1) + " is not online");
                } else {
                    player(player, line.stripLeading().substring(a[0].length()).stripLeading(), Arrays.copyOfRange(a, 1, a.length));
                }
                return;
            }
            switch (a[0]) {
                case "stop" -> running = false;
                case "wait" -> waitTicks = Integer.parseInt(a[1]);
                case "join" -> server.join(a[1], a.length > 2 && a[2].equals("op"));
                case "quit" -> server.quit(a[1]);
                case "entities" -> server.getWorlds().forEach(w -> w.getEntities().forEach(e -> server.print(describe(e))));
                case "worlds" -> server.getWorlds().forEach(w -> {
                    CraftWorld cw = (CraftWorld) w;
                    server.print(w.getName() + " folder " + w.getWorldFolder().getPath() + (w.getWorldFolder().isDirectory() ? "" : " (missing)")
                            + ", time " + w.getTime() + ", clear weather " + cw.getClearWeatherDuration() + " ticks, spawn " + w.getSpawnLocation());
                });
                case "block" -> server.print(server.getWorld(a[1]).getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])).toString());
                case "natural" -> {
                    CraftWorld world = server.getWorld(a[2]);
                    net.minecraft.world.entity.Entity nms = world.create(EntityType.valueOf(a[1].toUpperCase()),
                            new Location(world, Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5])));
                    boolean spawned = world.addEntity(nms, CreatureSpawnEvent.SpawnReason.NATURAL);
                    server.print(spawned ? "spawned " + nms.getBukkitEntity() : "the spawn of " + a[1] + " was cancelled");
                }
                case "entity" -> entity(server.getEntity(Integer.parseInt(a[1])), a);
                default -> server.dispatchCommand(server.getConsoleSender(), line.trim());
            }
        } catch (RuntimeException e) {
            server.print("Cannot run '" + line.trim() + "': " + e);
        }
    }

    private String describe(Entity e) {
        StringBuilder s = new StringBuilder(e.toString());
        Location l = e.getLocation();
        s.append(" in ").append(l.getWorld().getName()).append(" at ").append(l);
        if (e.getVelocity().length() > 0) {
            s.append(" moving ").append(e.getVelocity());
        }
        if (!e.getPassengers().isEmpty()) {
            s.append(" carrying ").append(e.getPassengers());
        }
        if (((CraftEntity) e).getHandle() instanceof EntityLiving living && !living.equipment.isEmpty()) {
            s.append(" wearing ").append(living.equipment);
        }
        return s.toString();
    }

    /** What the game makes a mob do: hit a player, shoot, or change a block. */
    private void entity(Entity entity, String[] a) {
        switch (a[2]) {
            case "attack" -> {
                CraftLivingEntity mob = (CraftLivingEntity) entity;
                CraftPlayer player = server.getPlayer(a[3]);
                double before = player.getHealth();
                player.damage(mob.attackDamage(), mob);
                server.print(entity + " hit " + player.getName() + ": health " + before + " -> " + player.getHealth());
            }
            case "shoot" -> {
                CraftWorld world = (CraftWorld) entity.getWorld();
                net.minecraft.world.entity.Entity nms = world.create(EntityType.ARROW, entity.getLocation().add(0, 1, 0));
                ((CraftProjectile) nms.getBukkitEntity()).setShooter((LivingEntity) entity);
                boolean launched = world.addEntity(nms, CreatureSpawnEvent.SpawnReason.CUSTOM);
                server.print(entity + (launched ? " shot an arrow" : ": its projectile was cancelled"));
                // The arrow is removed straight after its spawn check, so it never flies or hits
                // anything, as a fired arrow would in the game.
                nms.getBukkitEntity().remove();
            }
            case "break" -> {
                Block block = entity.getWorld().getBlockAt(Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5]));
                // The event is built from the entity alone. Bukkit's EntityChangeBlockEvent also
                // carries the block and its new data, so a listener here cannot tell which block
                // is meant.
                EntityChangeBlockEvent event = new EntityChangeBlockEvent(entity);
                server.getPluginManager().callEvent(event);
                if (event.isCancelled()) {
                    server.print(entity + ": the block change was cancelled");
                } else {
                    block.setType(Material.AIR);
                    server.print(entity + " broke the block; now " + block);
                }
            }
            default -> server.print("entity <id> attack <player> | shoot | break <x> <y> <z>");
        }
    }

    private void player(CraftPlayer p, String rest, String[] a) {
        if (a.length == 0) {
            return;
        }
        if (a[0].startsWith("/")) {
            p.performCommand(rest.substring(1).strip());
            return;
        }
        switch (a[0]) {
            case "tab" -> server.print("[" + p.getName() + "] completions " + server.tabComplete(p, rest.substring(3).stripLeading().substring(1)));
            case "give" -> p.give(Material.valueOf(a[1].toUpperCase()), a.length > 2 ? Integer.parseInt(a[2]) : 1);
            case "inv" -> {
                slots(p, p.getInventory());
                server.print("[" + p.getName() + "] held slot " + p.getInventory().getHeldItemSlot() + ", cursor " + p.cursor);
            }
            case "hold" -> p.hold(Integer.parseInt(a[1]));
            case "swap" -> p.swap();
            case "view" -> {
                Inventory top = p.getOpenInventory().getTopInventory();
                server.print("[" + p.getName() + "] open: " + top.getTitle());
                slots(p, top);
            }
            case "click" -> p.click(Integer.parseInt(a[1]), a.length > 2 && a[2].equals("bottom"));
            case "close" -> p.closeInventory();
            case "tp", "look" -> {
                Location l = p.getLocation();
                if (a[0].equals("tp")) {
                    l = new Location(a.length > 4 ? server.getWorld(a[4]) : p.getWorld(), Double.parseDouble(a[1]), Double.parseDouble(a[2]),
                            Double.parseDouble(a[3]), l.getYaw(), l.getPitch());
                } else {
                    l.setYaw(Float.parseFloat(a[1]));
                    l.setPitch(Float.parseFloat(a[2]));
                }
                p.teleport(l);
                server.print("[" + p.getName() + "] at " + p.getWorld().getName() + " " + p.getLocation() + " yaw " + l.getYaw() + " pitch " + l.getPitch());
            }
            case "info" -> p.info().forEach(s -> server.print("[" + p.getName() + "] " + s));
            case "fish" -> p.fish();
            case "right", "left" -> p.interact(a[0].equals("right"), a.length > 3
                    ? p.getWorld().getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])) : null);
            case "attack" -> p.attack(server.getEntity(Integer.parseInt(a[1])));
            case "shoot" -> p.shoot(server.getEntity(Integer.parseInt(a[1])));
            case "place" -> p.place();
            case "sleep" -> p.sleep();
            case "board" -> {
                Objective o = p.getScoreboard() == null ? null : p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
                if (o == null) {
                    server.print("[" + p.getName() + "] no sidebar");
                } else {
                    server.print("[" + p.getName() + "] sidebar " + ChatColor.stripColor(o.getDisplayName()));
                    for (Score s : o.getSetScores()) {
                        server.print("[" + p.getName() + "]   " + ChatColor.stripColor(s.getEntry()) + " (" + s.getScore() + ")");
                    }
                }
            }
            default -> server.print("unknown player line: " + rest);
        }
    }

    private void slots(CraftPlayer p, Inventory inventory) {
        ItemStack[] contents = inventory.getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) {
                server.print("[" + p.getName() + "]   " + i + ": " + ChatColor.stripColor(contents[i].toString()));
            }
        }
    }
}
