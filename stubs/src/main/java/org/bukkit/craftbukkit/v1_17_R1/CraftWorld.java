// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.level.WorldServer;
import net.minecraft.world.entity.EntityTypes;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftItem;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.ItemStack;

/**
 * A world with its own folder: blocks come from its ChunkGenerator when a chunk is first touched
 * ("world" is flat ground with grass on top), and its entities move by their velocity each tick.
 */
public class CraftWorld implements World, Block.BlockStore {
    private final CraftServer server;
    private final String name;
    private final File folder;
    private final ChunkGenerator generator;
    private final WorldServer handle;
    private final Map<Long, ChunkGenerator.ChunkData> chunks = new HashMap<>();
    private final List<net.minecraft.world.entity.Entity> entities = new CopyOnWriteArrayList<>();
    private final Location spawn;
    private long time;
    private int clearWeatherDuration;

    public CraftWorld(CraftServer server, String name, ChunkGenerator generator) {
        this.server = server;
        this.name = name;
        this.folder = new File(server.getRoot(), name);
        folder.mkdirs();
        this.generator = generator != null ? generator : new Flat();
        this.handle = new WorldServer(this);
        this.spawn = new Location(this, 0.5, highestY(0, 0) + 1, 0.5);
    }

    /** Bedrock, stone, dirt and grass up to y 64. */
    static class Flat extends ChunkGenerator {
        @Override
        public ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome) {
            ChunkData data = createChunkData(world);
            data.setRegion(0, 0, 0, 16, 1, 16, Material.BEDROCK);
            data.setRegion(0, 1, 0, 16, 61, 16, Material.STONE);
            data.setRegion(0, 61, 0, 16, 64, 16, Material.DIRT);
            data.setRegion(0, 64, 0, 16, 65, 16, Material.GRASS_BLOCK);
            return data;
        }
    }

    public WorldServer getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public File getWorldFolder() {
        return folder;
    }

    @Override
    public Location getSpawnLocation() {
        return spawn.clone();
    }

    private ChunkGenerator.ChunkData chunk(int cx, int cz) {
        long key = ((long) cx << 32) ^ (cz & 0xffffffffL);
        return chunks.computeIfAbsent(key, k -> generator.generateChunkData(this, new Random(k), cx, cz, null));
    }

    @Override
    public synchronized Material getType(int x, int y, int z) {
        return y < 0 || y >= 256 ? Material.AIR : chunk(x >> 4, z >> 4).getType(x & 15, y, z & 15);
    }

    @Override
    public synchronized void setType(int x, int y, int z, Material type) {
        chunk(x >> 4, z >> 4).setBlock(x & 15, y, z & 15, type);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location l) {
        return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
    }

    private int highestY(int x, int z) {
        for (int y = 255; y > 0; y--) {
            if (getType(x, y, z) != Material.AIR) {
                return y;
            }
        }
        return 0;
    }

    @Override
    public Block getHighestBlockAt(Location l) {
        // Any block other than air counts as the top here, while CraftBukkit uses the
        // MOTION_BLOCKING height map, which passes over blocks such as flowers that do not block
        // movement.
        return getBlockAt(l.getBlockX(), highestY(l.getBlockX(), l.getBlockZ()), l.getBlockZ());
    }

    @Override
    public int getHighestBlockYAt(Location l) {
        return highestY(l.getBlockX(), l.getBlockZ());
    }

    @Override
    public Chunk getChunkAt(int cx, int cz) {
        return () -> getEntities().stream()
                .filter(e -> e.getLocation().getBlockX() >> 4 == cx && e.getLocation().getBlockZ() >> 4 == cz)
                .toArray(Entity[]::new);
    }

    @Override
    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<>();
        entities.forEach(e -> list.add(e.getBukkitEntity()));
        return list;
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> list = new ArrayList<>();
        getEntities().forEach(e -> {
            if (e instanceof Player p) {
                list.add(p);
            }
        });
        return list;
    }

    /** Fires the spawn event of the entity's kind; when nobody cancels it, the entity is in the world. */
    public boolean addEntity(net.minecraft.world.entity.Entity nms, CreatureSpawnEvent.SpawnReason reason) {
        Entity entity = nms.getBukkitEntity();
        Event event = entity instanceof LivingEntity living ? new CreatureSpawnEvent(living, reason)
                : entity instanceof Projectile projectile ? new ProjectileLaunchEvent(projectile) : new EntitySpawnEvent(entity);
        server.getPluginManager().callEvent(event);
        if (((Cancellable) event).isCancelled()) {
            nms.dead = true;
            return false;
        }
        nms.world = handle;
        moveIn(nms);
        return true;
    }

    public void moveIn(net.minecraft.world.entity.Entity nms) {
        if (!entities.contains(nms)) {
            entities.add(nms);
        }
    }

    public void moveOut(net.minecraft.world.entity.Entity nms) {
        entities.remove(nms);
    }

    public net.minecraft.world.entity.Entity create(EntityType type, Location at) {
        net.minecraft.world.entity.Entity nms = EntityTypes.of(type).create(handle);
        nms.setPosition(at.getX(), at.getY(), at.getZ());
        return nms;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        net.minecraft.world.entity.Entity nms = create(type, location);
        addEntity(nms, CreatureSpawnEvent.SpawnReason.CUSTOM);
        return nms.getBukkitEntity();
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        net.minecraft.world.entity.Entity nms = create(EntityType.DROPPED_ITEM, location);
        CraftItem dropped = (CraftItem) nms.getBukkitEntity();
        dropped.stack = item.clone();
        if (addEntity(nms, CreatureSpawnEvent.SpawnReason.CUSTOM)) {
            server.print("[" + name + "] item " + dropped.stack + " at " + location);
        }
        return dropped;
    }

    @Override
    public boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks) {
        return createExplosion(loc, power, setFire, breakBlocks, null);
    }

    @Override
    public boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks, Entity source) {
        // Only prints and always returns true: no block breaks, nothing is damaged or set on fire
        // and no explode event fires, unlike a real world.
        server.print("[" + name + "] explosion " + power + (setFire ? " fire" : "") + (breakBlocks ? " breaking" : "") + " at " + loc
                + (source == null ? "" : " by " + source));
        return true;
    }

    @Override
    public void strikeLightningEffect(Location loc) {
        server.print("[" + name + "] lightning at " + loc);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, null, false);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data, boolean force) {
        // Nothing is sent to players and the data is not checked against the particle's data type,
        // which CraftBukkit does, throwing IllegalArgumentException on a mismatch; offsets, extra
        // and force are ignored.
        server.print("[" + name + "] particle " + particle + " x" + count + " at " + location);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[" + name + "] sound " + sound + " at " + location);
    }

    @Override
    public long getTime() {
        return time % 24000;
    }

    @Override
    public void setTime(long time) {
        // The value is stored as given; CraftBukkit's setTime moves the full time forward to that
        // time of day, so its getTime never goes negative, while a negative value here gives a
        // negative getTime.
        this.time = time;
    }

    public int getClearWeatherDuration() {
        return clearWeatherDuration;
    }

    @Override
    public void setClearWeatherDuration(int duration) {
        clearWeatherDuration = duration;
    }

    /** The stand-in saves no world. */
    @Override
    public void setAutoSave(boolean value) {
    }

    public void tick() {
        time++;
        if (clearWeatherDuration > 0) {
            clearWeatherDuration--;
        }
        for (net.minecraft.world.entity.Entity e : entities) {
            if (!e.dead) {
                ((CraftEntity) e.getBukkitEntity()).tick();
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
