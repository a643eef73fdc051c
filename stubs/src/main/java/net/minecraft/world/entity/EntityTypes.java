// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.level.World;
import org.bukkit.entity.EntityType;

/** An entity type, known to the Bukkit side by its EntityType. */
public final class EntityTypes<T extends Entity> {
    private static final Map<EntityType, EntityTypes<?>> BY_BUKKIT = new EnumMap<>(EntityType.class);

    public static final EntityTypes<net.minecraft.world.entity.animal.EntitySquid> I = new EntityTypes<>(EntityType.GLOW_SQUID);
    public static final EntityTypes<net.minecraft.world.entity.monster.EntityGuardian> K = new EntityTypes<>(EntityType.GUARDIAN);
    public static final EntityTypes<net.minecraft.world.entity.boss.wither.EntityWither> aZ = new EntityTypes<>(EntityType.WITHER);
    public static final EntityTypes<net.minecraft.world.entity.monster.EntityPillager> aq = new EntityTypes<>(EntityType.PILLAGER);
    public static final EntityTypes<net.minecraft.world.entity.monster.EntitySkeletonWither> ba = new EntityTypes<>(EntityType.WITHER_SKELETON);
    public static final EntityTypes<net.minecraft.world.entity.monster.EntityZombie> be = new EntityTypes<>(EntityType.ZOMBIE);
    public static final EntityTypes<net.minecraft.world.entity.animal.EntityCod> m = new EntityTypes<>(EntityType.COD);
    public static final EntityTypes<net.minecraft.world.entity.animal.EntityDolphin> p = new EntityTypes<>(EntityType.DOLPHIN);
    public static final EntityTypes<net.minecraft.world.entity.monster.EntityDrowned> s = new EntityTypes<>(EntityType.DROWNED);

    public final EntityType bukkit;

    private EntityTypes(EntityType bukkit) {
        this.bukkit = bukkit;
        BY_BUKKIT.put(bukkit, this);
    }

    public static EntityTypes<?> of(EntityType type) {
        return BY_BUKKIT.computeIfAbsent(type, EntityTypes::new);
    }

    /** A plain server entity of this type: a mob, a living entity or neither. */
    public Entity create(World world) {
        if (bukkit == EntityType.ARMOR_STAND) {
            return new EntityLiving(this, world);
        }
        return bukkit.isAlive() ? new EntityInsentient(this, world) : new Entity(this, world);
    }
}
