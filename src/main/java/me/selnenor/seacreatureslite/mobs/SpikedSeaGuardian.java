/*
 * Builds a guardian-based sea creature named "Spiked Sea Guardian " and drives its combat,
 * particle beam attack and loot through Bukkit events. Setup follows the same branching on the
 * exact Bukkit version string as the Poseidon class: direct calls for the 1.17 strings, reflection
 * plus u() for the 1.18 string, and a plugin disable otherwise. Handlers recognise the creature by
 * a custom name containing getName(). On spawn, a repeating task reads the mob's current target
 * and launches a short second task. That task steps a particle beam along a fixed direction and
 * damages the target whenever the beam passes close to it.
 */
package me.selnenor.seacreatureslite.mobs;

import java.util.Objects;
import java.util.Random;

import me.selnenor.seacreatureslite.Main;
import me.selnenor.seacreatureslite.items.ItemManager;

import net.minecraft.network.chat.ChatComponentText;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.GenericAttributes;
import net.minecraft.world.entity.ai.goal.PathfinderGoalLookAtPlayer;
import net.minecraft.world.entity.ai.goal.PathfinderGoalMeleeAttack;
import net.minecraft.world.entity.ai.goal.PathfinderGoalMoveTowardsRestriction;
import net.minecraft.world.entity.ai.goal.PathfinderGoalRandomLookaround;
import net.minecraft.world.entity.ai.goal.PathfinderGoalRandomStroll;
import net.minecraft.world.entity.ai.goal.PathfinderGoalSelector;
import net.minecraft.world.entity.ai.goal.target.PathfinderGoalHurtByTarget;
import net.minecraft.world.entity.ai.goal.target.PathfinderGoalNearestAttackableTarget;
import net.minecraft.world.entity.monster.EntityGuardian;
import net.minecraft.world.entity.player.EntityHuman;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class SpikedSeaGuardian extends EntityGuardian implements Listener {
  public SpikedSeaGuardian(Location loc) {
    super(EntityTypes.K, Main.getCraftWorld(loc));
    // Unlike the drowned creature, no equipment is set here: only position, two attribute values,
    // health and a visible name.
    if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
      this.setPosition(loc.getX(), loc.getY(), loc.getZ());
      getAttributeInstance(GenericAttributes.a).setValue(120);
      getAttributeInstance(GenericAttributes.d).setValue(0.45);
      this.setHealth(120.0F);
      this.setCustomName(new ChatComponentText(
          ChatColor.RED + "Spiked Sea Guardian "));
      this.setCustomNameVisible(true);
      initPathfinder();
    } else if(Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")){
      // On 1.18 the entity methods are looked up by their obfuscated names at runtime
      try {
        Attributable attributable = (Attributable) this.getClass().getMethod("getBukkitEntity").invoke(this);
        this.getClass().getMethod("e", double.class, double.class, double.class).invoke(this, loc.getX(), loc.getY(), loc.getZ());
        attributable.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(120);
        attributable.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.45);
        this.getClass().getMethod("c", float.class).invoke(this, 120);
        this.getClass().getMethod("a", IChatBaseComponent.class).invoke(this, new ChatComponentText(ChatColor.RED + "Spiked Sea Guardian "));
        this.getClass().getMethod("n", boolean.class).invoke(this, true);
        // A reflective failure at any earlier step skips this call, so the guardian ends up
        // without its custom goals while the exception is only printed.
        u();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Mob Creation)");
      Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
    }
  }

  public void initPathfinder() {
    // The null defaults send a missing field, or a version string with no branch, to the disable
    // branch below.
    PathfinderGoalSelector goalSelector = null, targetSelector = null;
    try {
      if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT")) {
        goalSelector = (PathfinderGoalSelector) this.getClass().getField("bO").get(this);
        targetSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);
      } else if (Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
        goalSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);
        targetSelector = (PathfinderGoalSelector) this.getClass().getField("bQ").get(this);
      }
    } catch (final Exception noSuchFieldException) {
      noSuchFieldException.printStackTrace();
    }
    if (goalSelector != null && targetSelector != null) {
      // Melee attack holds the top priority 0 here and no float goal is added. The movement goals
      // use speed 0.25, half of Poseidon's 0.5.
      goalSelector.a(0, new PathfinderGoalMeleeAttack(this, 1.0D, true));
      goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.25D));
      goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.25D));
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
   * Registers the same goals as initPathfinder, reading the selector fields under the names used
   * with the 1.18 string. With any other string both remain null and the plugin is disabled.
   */
  public void u() {
    PathfinderGoalSelector goalSelector = null, targetSelector = null;
    try {
      if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
        goalSelector = (PathfinderGoalSelector) this.getClass().getField("bR").get(this);
        targetSelector = (PathfinderGoalSelector) this.getClass().getField("bS").get(this);
      }
    } catch (final Exception noSuchFieldException) {
      noSuchFieldException.printStackTrace();
    }
    if (goalSelector != null && targetSelector != null) {
      goalSelector.a(0, new PathfinderGoalMeleeAttack(this, 1.0D, true));
      goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.25D));
      goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.25D));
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
   * The trailing space is required for a name to match in the handlers below.
   */
  public String getName() {
    return "Spiked Sea Guardian ";
  }


  @EventHandler
  public void entityDeathEvent(EntityDeathEvent event) {
    LivingEntity ent = event.getEntity();
    String cname = ent.getCustomName();
    Random random = new Random();
    if (cname != null && cname.contains(getName())) {
      event.getDrops().clear();
      // Replaces default drops with 75 experience, 2 to 6 cod and 2 to 4 prismarine shards. The
      // spiked fins are then dropped as separate items.
      event.setDroppedExp(75);
      int codPlus = random.nextInt(5);
      ent.getWorld().dropItem(ent.getLocation(), new ItemStack(Material.COD, 2 + codPlus));
      int shardPlus = random.nextInt(3);
      ent.getWorld().dropItem(ent.getLocation(), new ItemStack(Material.PRISMARINE_SHARD, 2 + shardPlus));
      int finPlus = random.nextInt(3);
      // The bound is inclusive, so finPlus 0 to 2 gives 3 to 5 fin drops. For example, finPlus 2
      // runs i = 0..4, which is five drops.
      for (int i = 0; i <= 2 + finPlus; i++)
        ent.getWorld().dropItem(ent.getLocation(), ItemManager.spikedFin);
    }
  }

  @EventHandler
  public void entityDamageByEntityEvent(EntityDamageByEntityEvent event) {
    Entity ent = event.getDamager();
    // Whatever amount the guardian's hit would deal is overwritten with a flat 2. Unlike Poseidon,
    // the event is not cancelled, so normal damage processing still applies to that amount.
    if (ent.getCustomName() != null && ent.getCustomName().contains(getName()))
      event.setDamage(2.0D);
  }

  @EventHandler
  private void entitySpawnEvent(EntitySpawnEvent event) {
    Entity ent = event.getEntity();
    // The null check must come before contains(), since unnamed entities return null here.
    if (ent.getCustomName() == null)
      return;
    if (!ent.getCustomName().contains(getName()))
      return;
    // Only a Mob offers getTarget(), which the beam needs. Other entities whose name matches get
    // no task.
    if (ent instanceof Mob) {
      Mob mob = (Mob) ent;
      // Every few seconds fire a particle beam at the current target
      (new BukkitRunnable() {
        // The first run comes 90 ticks after spawn and then repeats every 60 ticks. The task ends
        // only once the entity reports dead at the start of a run.
        public void run() {
          // cancel() only stops future runs, so this pass returns at once.
          if (ent.isDead()) {
            cancel();
            return;
          }
          // The target is read again on each run, so a changed target is aimed at on the next
          // pass. With no target, that pass fires nothing.
          LivingEntity target = mob.getTarget();
          if (target != null)
            (new BukkitRunnable() {
              // t counts ticks and also gives the distance in blocks from the start point, because
              // direction has length 1.
              double t = 0.0D;

              // The start point is fixed half a block above where the guardian stood when this
              // beam began. Later movement of the guardian does not shift it.
              Location location = ent.getLocation().add(0.0D, 0.5D, 0.0D);

              // Computed once, so the beam flies straight toward where the target stood at launch
              // and does not follow it afterwards.
              Vector direction = target.getLocation().subtract(this.location).toVector().normalize();

              public void run() {
                this.t++;
                double x = this.direction.getX() * this.t;
                double y = this.direction.getY() * this.t;
                double z = this.direction.getZ() * this.t;
                // The offset is added here and subtracted after use, so location keeps holding the
                // start point between ticks. Example: t = 3 with direction (0, 0, 1) puts this
                // tick's particle 3 blocks along z.
                this.location.add(x, y, z);
                Objects.requireNonNull(this.location.getWorld()).spawnParticle(Particle.GLOW_SQUID_INK, this.location, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                // The target's current position is checked every tick. Two neighbouring points can
                // both fall within 0.75 blocks of it, in which case the target is hit twice.
                if (this.location.distance(target.getLocation()) < 0.75D)
                  target.damage(5.0D);
                this.location.subtract(x, y, z);
                // After the increment, t reaches 31 on the final pass, so points are placed from 1
                // to 31 blocks out. cancel() only stops later runs, so this tick's particle and
                // damage still happen.
                if (this.t > 30.0D)
                  cancel();
              }
            }).runTaskTimer(Main.getPlugin(), 0L, 1L);
        }
      }).runTaskTimer(Main.getPlugin(), 90L, 60L);
    }
  }

  /**
   * Delegates to the inherited d_() and answers false if that call throws, printing the exception
   * instead of passing it up.
   */
  public boolean d_(){
    boolean baby = false;
    try {
      baby = super.d_();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    return baby;
  }
}
