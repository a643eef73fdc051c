/*
 * Defines a custom zombie-based mob called "Baby Dragon" and the Bukkit listener that gives it a
 * boss ability and a drop table. The constructor checks the exact Bukkit version string, then sets
 * stats, name, equipment and AI goals, or disables the plugin on an unknown version. The damage
 * handler starts a timed ability once a matching mob reaches half health, and the death handler
 * replaces its drops. The two handlers recognise the mob only by its custom name containing
 * getName(), and they share the abilityStarted map.
 */
package me.selnenor.seacreatureslite.mobs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import me.selnenor.seacreatureslite.Main;
import me.selnenor.seacreatureslite.items.ItemManager;

import net.minecraft.network.chat.ChatComponentText;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.ai.attributes.GenericAttributes;
import net.minecraft.world.entity.ai.goal.PathfinderGoalFloat;
import net.minecraft.world.entity.ai.goal.PathfinderGoalLookAtPlayer;
import net.minecraft.world.entity.ai.goal.PathfinderGoalMeleeAttack;
import net.minecraft.world.entity.ai.goal.PathfinderGoalMoveTowardsRestriction;
import net.minecraft.world.entity.ai.goal.PathfinderGoalRandomLookaround;
import net.minecraft.world.entity.ai.goal.PathfinderGoalRandomStroll;
import net.minecraft.world.entity.ai.goal.PathfinderGoalSelector;
import net.minecraft.world.entity.ai.goal.target.PathfinderGoalHurtByTarget;
import net.minecraft.world.entity.ai.goal.target.PathfinderGoalNearestAttackableTarget;
import net.minecraft.world.entity.monster.EntityZombie;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.item.Items;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Serves both as the spawned entity and as a listener; the handlers only use getName() and the
 * instance map, so one registered instance handles events for every Baby Dragon.
 */
public class BabyDragon extends EntityZombie implements Listener {

    /**
     * Built by init(); the constructor equips whatever this holds, so it only carries the custom
     * head once init() has run.
     */
    public static ItemStack drgnHelm;

    /**
     * Spawns nothing by itself; it only configures the entity at loc, and the caller must add it
     * to the world. Each supported version gets its own branch because the member names differ
     * between versions.
     */
    public BabyDragon(Location loc) {
        super(EntityTypes.be, Main.getCraftWorld(loc));

        // Exact string match, so any other build, even a patch release, falls through to the
        // disabling branch.
        if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT")) {

            setPosition(loc.getX(), loc.getY(), loc.getZ());

            // The attributes are set before setHealth, because health is clamped to the current
            // maximum and 250 would otherwise not stick.
            getAttributeInstance(GenericAttributes.a).setValue(250);
            getAttributeInstance(GenericAttributes.d).setValue(0.5d);

            setHealth(250);

            // The colour code comes before the name, which is why the listeners match with
            // contains rather than equals.
            setCustomName(new ChatComponentText(ChatColor.RED + getName()));
            setCustomNameVisible(true);


            this.setSlot(EnumItemSlot.a, new net.minecraft.world.item.ItemStack(Items.mM));

            setSlot(EnumItemSlot.f, Main.getNMSItemStack(drgnHelm));

            setSlot(EnumItemSlot.e, new net.minecraft.world.item.ItemStack(Items.nl));

            setSlot(EnumItemSlot.d, new net.minecraft.world.item.ItemStack(Items.nm));

            setSlot(EnumItemSlot.c, new net.minecraft.world.item.ItemStack(Items.nn));



            // Registers the AI goals only after stats and equipment are in place; on 1.17 it looks
            // up the selector fields for this exact version.
            initPathfinder();
        } else if (Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
            setPosition(loc.getX(), loc.getY(), loc.getZ());

            getAttributeInstance(GenericAttributes.a).setValue(250);
            getAttributeInstance(GenericAttributes.d).setValue(0.5d);

            setHealth(250);

            setCustomName(new ChatComponentText(ChatColor.RED + getName()));
            setCustomNameVisible(true);


            this.setSlot(EnumItemSlot.a, new net.minecraft.world.item.ItemStack(Items.mM));

            setSlot(EnumItemSlot.f, Main.getNMSItemStack(drgnHelm));

            setSlot(EnumItemSlot.e, new net.minecraft.world.item.ItemStack(Items.nl));

            setSlot(EnumItemSlot.d, new net.minecraft.world.item.ItemStack(Items.nm));

            setSlot(EnumItemSlot.c, new net.minecraft.world.item.ItemStack(Items.nn));



            initPathfinder();
        } else if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
            // 1.18 renamed the entity methods, so they are called by their obfuscated names
            try {
                // The Bukkit wrapper is fetched so that max health and speed can be set through
                // the stable Bukkit attribute API instead of version-specific members.
                Attributable attributable = (Attributable) this.getClass().getMethod("getBukkitEntity").invoke(this);
                // getMethod only finds public methods, inherited ones included, so every name here
                // must be public on this class or a superclass.
                this.getClass().getMethod("e", double.class, double.class, double.class).invoke(this, loc.getX(), loc.getY(), loc.getZ());

                attributable.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(250);
                attributable.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.5d);

                // Same order as the other branches: health is raised only after max health is 250.
                this.getClass().getMethod("c", float.class).invoke(this, 250);

                this.getClass().getMethod("a", IChatBaseComponent.class).invoke(this, new ChatComponentText(ChatColor.RED + getName()));
                this.getClass().getMethod("n", boolean.class).invoke(this, true);

                this.getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.a, new net.minecraft.world.item.ItemStack(Items.mM));

                this.getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.f, Main.getNMSItemStack(drgnHelm));

                this.getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.e, new net.minecraft.world.item.ItemStack(Items.nl));

                this.getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.d, new net.minecraft.world.item.ItemStack(Items.nm));

                this.getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.c, new net.minecraft.world.item.ItemStack(Items.nn));

                // Uses the 1.18 goal setup instead of initPathfinder, which only knows the 1.17
                // field names.
                this.u();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            // Reports to the console and disables the whole plugin; the half-built entity is still
            // returned to the caller.
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Mob Creation)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
        }
    }


    /**
     * Fetches the goal and target selectors from version-specific public fields and fills them
     * with melee AI. If the version does not match or a lookup fails, both stay null and the
     * plugin is disabled.
     */
    public void initPathfinder() {
        PathfinderGoalSelector goalSelector = null;
        PathfinderGoalSelector targetSelector = null;
        try {
            if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT")) {
                // Field names differ between 1.17 and 1.17.1, e.g. on 1.17.1 the goal selector is
                // bP, which is the target selector's name on 1.17.
                goalSelector = (PathfinderGoalSelector) this.getClass().getField("bO").get(this);
                targetSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);
            } else if (Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
                goalSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);
                targetSelector = (PathfinderGoalSelector) this.getClass().getField("bQ").get(this);
            }
        } catch (Exception noSuchFieldException) {
            noSuchFieldException.printStackTrace();
        }
        // Both selectors are required; a single found field is treated as a failure.
        if (goalSelector != null && targetSelector != null) {
            // A lower number means higher priority: floating at 0 beats melee attack at 4, and
            // wandering and looking fill in at 5 to 7 when there is no target.
            goalSelector.a(0, new PathfinderGoalFloat(this));
            goalSelector.a(4, new PathfinderGoalMeleeAttack(this, 1.0D, true));
            goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.5D));
            goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.5D));
            goalSelector.a(7, new PathfinderGoalRandomLookaround(this));
            goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
            // Retaliating against whoever hurt it at 1 takes precedence over picking the nearest
            // player at 2.
            targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
            targetSelector.a(2, new PathfinderGoalNearestAttackableTarget(this, EntityHuman.class, true));

        } else {
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Pathfinding Setup)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
        }
    }

    // Goal setup for 1.18
    public void u() {
        PathfinderGoalSelector goalSelector = null;
        PathfinderGoalSelector targetSelector = null;

        try {
            if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
                goalSelector = (PathfinderGoalSelector) this.getClass().getField("bR").get(this);
                targetSelector = (PathfinderGoalSelector) this.getClass().getField("bS").get(this);
            }
        } catch (Exception noSuchFieldException) {
            noSuchFieldException.printStackTrace();
        }
        if (goalSelector != null && targetSelector != null) {
            goalSelector.a(0, new PathfinderGoalFloat(this));
            goalSelector.a(4, new PathfinderGoalMeleeAttack(this, 1.0D, true));
            goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.5D));
            goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.5D));
            goalSelector.a(7, new PathfinderGoalRandomLookaround(this));
            goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
            targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
            targetSelector.a(2, new PathfinderGoalNearestAttackableTarget(this, EntityHuman.class, true));
        } else {
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Pathfinding Setup)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
        }
    }

    /**
     * Trailing space included; the listeners match any custom name containing this exact text, so
     * other mobs named the same way also count.
     */
    public String getName() {
        return "Baby Dragon ";
    }


    /**
     * Must run before any Baby Dragon is constructed so drgnHelm is not null when equipped.
     */
    public static void init() {
        createDrgnHelm();
    }

    private static void createDrgnHelm() {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD, 1);
        // Meta comes from the legacy skull material and is applied to a PLAYER_HEAD stack; the
        // cast assumes the factory returns SkullMeta.
        SkullMeta meta = (SkullMeta) Bukkit.getServer().getItemFactory().getItemMeta(Material.LEGACY_SKULL_ITEM);
        // Only checked when assertions are enabled; otherwise a null meta fails on the next line.
        assert meta != null;
        // The owner name decides which player skin the head shows.
        meta.setOwner("HeadSkinUser");
        meta.setUnbreakable(true);
        item.setItemMeta(meta);
        drgnHelm = item;
    }

    /**
     * Entity UUIDs whose half-health ability is running; an entry halves incoming damage and
     * blocks a second start.
     */
    HashMap<UUID, Boolean> abilityStarted = new HashMap<>();

    /**
     * Handles hits from a player or from a projectile shot by a player; any other damager is
     * ignored before the ability logic.
     */
    @EventHandler
    private void entityDamageByEntityEvent(EntityDamageByEntityEvent event) {

        Entity e = event.getEntity();

        if ((e instanceof Damageable)) {

            Damageable entity = (Damageable) e;
            UUID uuid = entity.getUniqueId();
            String cname = entity.getCustomName();

            Entity damager = event.getDamager();
            Player player;
            if (damager instanceof Player) {
                player = ((Player) damager);
            } else {
                if (!(damager instanceof Projectile)) {
                    return;
                }
                ProjectileSource projectileSource = ((Projectile) damager).getShooter();
                if (!(projectileSource instanceof Player)) {
                    return;
                }
                player = (Player) projectileSource;
            }

            // Halving applies before the half-health check, so hits while the ability runs deal,
            // e.g., 10 instead of 20.
            if (abilityStarted.containsKey(uuid)) {
                event.setDamage(event.getDamage() / 2);
            }

            // Health is read before this hit is applied, so with 250 max health the ability starts
            // on the first hit that lands while health is already at or below 125.
            if ((cname != null && cname.contains(getName()) && (entity.getHealth() <= (entity.getMaxHealth() / 2)))) {

                if (abilityStarted.containsKey(uuid)) {
                    return;
                }

                abilityStarted.put(uuid, Boolean.TRUE);

                // The cloud starts at radius 2 and grows 0.05 per tick for 200 ticks, reaching
                // about 12; its radius drives every later stage of the task.
                AreaEffectCloud cloud = (AreaEffectCloud) entity.getLocation().getWorld().spawnEntity(entity.getLocation(), EntityType.AREA_EFFECT_CLOUD);
                cloud.setDuration(200);
                cloud.setColor(Color.BLUE);
                cloud.setRadius(2);
                cloud.setRadiusPerTick(0.05f);
                cloud.setParticle(Particle.REDSTONE, new Particle.DustOptions(Color.WHITE, 1));
                // Runs every tick from the first tick on; it ends when the cloud expires, the
                // player leaves, or the mob dies.
                new BukkitRunnable() {
                    // Counts lightning rounds; since rounds run while it is 0 to 5, at most six
                    // rounds fire.
                    int striked = 0;
                    java.awt.Color lightGray = new java.awt.Color(168, 168, 168);
                    java.awt.Color darkGray = new java.awt.Color(85, 85, 85);
                    // Sound triggers when the integer part of the radius is odd, e.g. every tick
                    // while the radius is between 3 and 4.
                    final List<Integer> when = Arrays.asList(1, 3, 5, 7, 9, 11, 13);

                    public void run() {
                        // When the entity dies the cloud is removed, and the check below then stops
                        // the task on the same tick. Whatever stops the task clears the entry.
                        if (entity.isDead()) {
                            cloud.remove();
                        }
                        // Whatever stops the task clears the entry.
                        if (cloud.isDead() || !(player.isOnline()) || entity.isDead()) {
                            abilityStarted.remove(uuid);
                            cancel();
                            return;

                        }

                        // Zeroing the velocity each tick holds the mob in place during the
                        // ability.
                        entity.setVelocity(new Vector());

                        // The 2.1 check adds one early sound just after the start, since radius 2
                        // itself has an even integer part.
                        if (when.contains((int) cloud.getRadius()) || cloud.getRadius() == 2.1f) {
                            player.getWorld().playSound(cloud.getLocation(), Sound.ENTITY_PUFFER_FISH_DEATH, 1, 1);
                        }

                        // These checks run in order, so at a larger radius the later, darker
                        // colour overwrites the earlier one on the same tick.
                        if (cloud.getRadius() > 3) {
                            // The components are passed in blue, green, red order to match
                            // fromBGR; for these grey shades all three are equal anyway.
                            cloud.setParticle(Particle.REDSTONE, new Particle.DustOptions(Color.fromBGR(lightGray.getBlue(), lightGray.getGreen(), lightGray.getRed()), 1));
                        }

                        if (cloud.getRadius() > 7) {
                            cloud.setParticle(Particle.REDSTONE, new Particle.DustOptions(Color.fromBGR(darkGray.getBlue(), darkGray.getGreen(), darkGray.getRed()), 1));
                        }

                        if (cloud.getRadius() > 9.5) {
                            cloud.setParticle(Particle.REDSTONE, new Particle.DustOptions(Color.BLACK, 1));
                        }

                        // With 0.05 growth per tick the radius passes 11 after about 180 ticks, so
                        // the strikes come near the end of the cloud's life.
                        if (cloud.getRadius() > 11 && (striked <= 5)) {

                            // Eight visual-only strikes ring the cloud: four at distance 10 on the
                            // axes and four at the diagonal offsets of 7 on each axis.
                            player.getWorld().strikeLightningEffect(new Location(cloud.getWorld(), cloud.getLocation().getX() + 10, cloud.getLocation().getY(), cloud.getLocation().getZ()));
                            player.getWorld().strikeLightningEffect(new Location(cloud.getWorld(), cloud.getLocation().getX() - 10, cloud.getLocation().getY(), cloud.getLocation().getZ()));
                            player.getWorld().strikeLightningEffect(new Location(cloud.getWorld(), cloud.getLocation().getX(), cloud.getLocation().getY(), cloud.getLocation().getZ() + 10));
                            player.getWorld().strikeLightningEffect(new Location(cloud.getWorld(), cloud.getLocation().getX(), cloud.getLocation().getY(), cloud.getLocation().getZ() - 10));
                            player.getWorld().strikeLightningEffect(new Location(cloud.getWorld(), cloud.getLocation().getX() + 7, cloud.getLocation().getY(), cloud.getLocation().getZ() + 7));
                            player.getWorld().strikeLightningEffect(new Location(cloud.getWorld(), cloud.getLocation().getX() - 7, cloud.getLocation().getY(), cloud.getLocation().getZ() - 7));
                            player.getWorld().strikeLightningEffect(new Location(cloud.getWorld(), cloud.getLocation().getX() + 7, cloud.getLocation().getY(), cloud.getLocation().getZ() - 7));
                            player.getWorld().strikeLightningEffect(new Location(cloud.getWorld(), cloud.getLocation().getX() - 7, cloud.getLocation().getY(), cloud.getLocation().getZ() + 7));
                            striked++;

                            // On the fifth round the entry is cleared, ending the damage halving,
                            // and the player is hit once if within 12 blocks.
                            if (striked == 5) {
                                abilityStarted.remove(uuid);
                                if (player.getLocation().distance(cloud.getLocation()) < 12) {
                                    // Passing the mob as the source makes the 35 damage count as
                                    // coming from it.
                                    player.damage(35, entity);
                                }
                            }
                        }

                    }
                }.runTaskTimer(Main.getPlugin(Main.class), 0, 1);
            }

        }
    }

    /**
     * Replaces all drops and experience for any entity whose custom name contains getName().
     */
    @EventHandler
    private void entityDeathEvent(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        String cname = entity.getCustomName();
        Random random = new Random();

        if (cname != null && cname.contains(getName())) {
            event.getDrops().clear();
            event.setDroppedExp(100);

            // nextInt(5) yields 0 to 4, so 4 to 8 cod drop.
            int codPlus = random.nextInt(5);
            entity.getWorld().dropItem(entity.getLocation(), new ItemStack(Material.COD, 4 + codPlus));

            double enchantedChance = random.nextDouble();
            // About a 20% chance, rolled separately from the blood roll below.
            if (enchantedChance <= 0.2) {
                entity.getWorld().dropItem(entity.getLocation(), ItemManager.material_enchanted_fish);
            }

            double bloodChance = random.nextDouble();
            // About a 5% chance; both rare drops can come from the same death.
            if (bloodChance <= 0.05) {
                entity.getWorld().dropItem(entity.getLocation(), ItemManager.dragonBlood);
            }

        }
    }

    /**
     * Forwards to the superclass but turns any exception into a printed trace and a false result.
     */
    public boolean d_() {
        try {
            return super.d_();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


}
