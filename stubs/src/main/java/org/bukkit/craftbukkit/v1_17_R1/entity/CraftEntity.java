// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.ChatComponentText;
import net.minecraft.world.entity.EntityInsentient;
import net.minecraft.world.entity.EntityLiving;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

/** The Bukkit view of a server entity: every read and write goes to the server entity. */
public class CraftEntity implements Entity {
    protected final net.minecraft.world.entity.Entity handle;

    public CraftEntity(net.minecraft.world.entity.Entity handle) {
        this.handle = handle;
        handle.bukkitEntity = this;
    }

    /** The Bukkit entity of the kind the server entity's type needs. */
    public static CraftEntity create(net.minecraft.world.entity.Entity e) {
        EntityType type = e.type.bukkit;
        if (e instanceof EntityInsentient) {
            return type == EntityType.DOLPHIN ? new CraftDolphin(e) : new CraftMob(e);
        }
        if (e instanceof EntityLiving) {
            return type == EntityType.ARMOR_STAND ? new CraftArmorStand(e) : new CraftLivingEntity(e);
        }
        return switch (type) {
            case ARROW -> new CraftProjectile.Arrow(e);
            case SPLASH_POTION -> new CraftProjectile.Potion(e);
            case FISHING_HOOK -> new CraftProjectile.Hook(e);
            case DROPPED_ITEM -> new CraftItem(e);
            case AREA_EFFECT_CLOUD -> new CraftAreaEffectCloud(e);
            default -> new CraftEntity(e);
        };
    }

    public net.minecraft.world.entity.Entity getHandle() {
        return handle;
    }

    protected static CraftServer server() {
        return CraftServer.get();
    }

    @Override
    public int getEntityId() {
        return handle.id;
    }

    @Override
    public UUID getUniqueId() {
        return handle.uuid;
    }

    @Override
    public EntityType getType() {
        return handle.type.bukkit;
    }

    @Override
    public CraftWorld getWorld() {
        return handle.world.getWorld();
    }

    @Override
    public Location getLocation() {
        return new Location(getWorld(), handle.locX, handle.locY, handle.locZ, handle.yaw, handle.pitch);
    }

    /** Moves the entity, into another world too; an entity carrying passengers stays. */
    @Override
    public boolean teleport(Location location) {
        // An entity that is itself riding something is not dismounted here, unlike CraftBukkit,
        // which makes it stop riding before the move; the next tick() snaps it back onto its
        // vehicle.
        if (!handle.passengers.isEmpty()) {
            return false;
        }
        CraftWorld to = (CraftWorld) location.getWorld();
        if (to != getWorld()) {
            getWorld().moveOut(handle);
            handle.world = to.getHandle();
            to.moveIn(handle);
        }
        handle.setPosition(location.getX(), location.getY(), location.getZ());
        handle.yaw = location.getYaw();
        handle.pitch = location.getPitch();
        return true;
    }

    @Override
    public Vector getVelocity() {
        return handle.motion.clone();
    }

    @Override
    public void setVelocity(Vector velocity) {
        handle.motion = velocity.clone();
    }

    @Override
    public String getCustomName() {
        return handle.customName == null ? null : handle.customName.getString();
    }

    @Override
    public void setCustomName(String name) {
        handle.customName = name == null ? null : new ChatComponentText(name);
    }

    @Override
    public void setCustomNameVisible(boolean flag) {
        handle.customNameVisible = flag;
    }

    @Override
    public boolean isDead() {
        return handle.dead;
    }

    @Override
    public void remove() {
        handle.dead = true;
        getWorld().moveOut(handle);
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> list = new ArrayList<>();
        // Only entity positions are compared, unlike the server, which tests bounding boxes grown
        // by x, y and z, so a large entity can be missed here although it touches the box.
        for (Entity e : getWorld().getEntities()) {
            Location l = e.getLocation();
            if (e != this && Math.abs(l.getX() - handle.locX) <= x && Math.abs(l.getY() - handle.locY) <= y
                    && Math.abs(l.getZ() - handle.locZ) <= z) {
                list.add(e);
            }
        }
        return list;
    }

    @Override
    public List<Entity> getPassengers() {
        List<Entity> list = new ArrayList<>();
        handle.passengers.forEach(p -> list.add(p.getBukkitEntity()));
        return list;
    }

    @Override
    public boolean addPassenger(Entity passenger) {
        net.minecraft.world.entity.Entity p = ((CraftEntity) passenger).handle;
        if (p.vehicle != null || p == handle) {
            return false;
        }
        p.vehicle = handle;
        handle.passengers.add(p);
        return true;
    }

    @Override
    public int getFireTicks() {
        return handle.fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        handle.fireTicks = ticks;
    }

    @Override
    public void setGravity(boolean gravity) {
        handle.noGravity = !gravity;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return handle.persistentData;
    }

    /** One tick of the world: moves by the velocity (slowing down) or rides the vehicle. */
    public void tick() {
        if (handle.vehicle != null) {
            handle.setPosition(handle.vehicle.locX, handle.vehicle.locY + 1, handle.vehicle.locZ);
        } else if (handle.motion.length() > 0) {
            // Movement is a straight line with 0.9 drag per tick, and noGravity is not read,
            // unlike the game, where entities also fall and are stopped by blocks.
            handle.setPosition(handle.locX + handle.motion.getX(), handle.locY + handle.motion.getY(), handle.locZ + handle.motion.getZ());
            handle.motion.multiply(0.9);
            if (handle.motion.length() < 0.01) {
                handle.motion = new Vector();
            }
        }
        if (handle.fireTicks > 0) {
            handle.fireTicks--;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftEntity e && e.handle == handle;
    }

    @Override
    public int hashCode() {
        return handle.id;
    }

    @Override
    public String toString() {
        String name = getCustomName() == null ? "" : " \"" + org.bukkit.ChatColor.stripColor(getCustomName()) + "\"";
        return "#" + handle.id + " " + getType() + name;
    }
}
