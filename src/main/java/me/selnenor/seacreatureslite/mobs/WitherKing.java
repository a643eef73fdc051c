/*
 * A custom wither boss entity that also acts as a Bukkit event listener, recognising its own
 * entities by the custom name "Wither King ". The constructor places it at the given location and
 * sets its health, speed, name and goals, using direct calls on 1.17 and 1.17.1, reflection on
 * 1.18, and disabling the plugin on any other version. When a named entity spawns, a per-tick task
 * pulls it toward the nearest player. Hits from players, direct or by projectile, play sounds, may
 * schedule a delayed flame burst, and at health thresholds spawn WitherDefender and WitherKnight
 * helpers through spawnSeaCreature. Three per-UUID maps make each threshold fire once per boss,
 * and the death handler replaces the drops.
 */
package me.selnenor.seacreatureslite.mobs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import me.selnenor.seacreatureslite.Main;
import me.selnenor.seacreatureslite.events.SeaCreatureSpawnEvent;
import me.selnenor.seacreatureslite.items.ItemManager;

import net.minecraft.network.chat.ChatComponentText;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.server.level.WorldServer;
import net.minecraft.world.entity.EntityLiving;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.GenericAttributes;
import net.minecraft.world.entity.ai.goal.PathfinderGoalFloat;
import net.minecraft.world.entity.ai.goal.PathfinderGoalLookAtPlayer;
import net.minecraft.world.entity.ai.goal.PathfinderGoalSelector;
import net.minecraft.world.entity.boss.wither.EntityWither;
import net.minecraft.world.entity.player.EntityHuman;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Every handler matches any entity whose custom name contains getName() and never compares against
 * this instance, so one registered instance handles events for every Wither King.
 */
public class WitherKing extends EntityWither implements Listener {

	@SuppressWarnings("unchecked")
	public WitherKing(Location loc) {
		super(EntityTypes.aZ, Main.getCraftWorld(loc));
		// Versions are matched by exact string. A string such as "1.18.1-R0.1-SNAPSHOT" matches
		// none of the three, so it reaches the disable branch.
		if (!Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT")
				&& !Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
			if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
				// 1.18 mappings differ, so the setup goes through reflection
				try {
					// The Bukkit entity is fetched reflectively and cast to Attributable, so the
					// two attribute values below are set through the Bukkit API.
					Attributable attributable = (Attributable) this.getClass().getMethod("getBukkitEntity").invoke(this);
					this.getClass().getMethod("e", double.class, double.class, double.class).invoke(this, loc.getX(), loc.getY(), loc.getZ());
					attributable.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(1000D);
					attributable.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.45D);
					this.getClass().getMethod("c", float.class).invoke(this, 1000);
					this.getClass().getMethod("a", IChatBaseComponent.class).invoke(this, new ChatComponentText(ChatColor.RED.toString() + "Wither King "));
					this.getClass().getMethod("n", boolean.class).invoke(this, true);
					this.getClass().getMethod("a", int.class, int.class).invoke(this, 0, 0);
					this.getClass().getMethod("d", boolean.class).invoke(this, true);
					// Goals are installed last and sit inside the same try block, so an exception
					// in any earlier reflective call skips goal setup; that exception is only
					// printed.
					u();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				// Construction still completes after the plugin is disabled, and the caller
				// receives an entity that was never configured.
				Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Mob Creation)");
				Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
			}
		} else {
			this.setPosition(loc.getX(), loc.getY(), loc.getZ());
			this.getAttributeInstance(GenericAttributes.a).setValue(1000D);
			this.getAttributeInstance(GenericAttributes.d).setValue(0.45D);
			// Health starts at 1000, the scale on which the damage handler's thresholds of 750,
			// 500 and 250 are set.
			this.setHealth(1000F);
			// The trailing space is part of the string that getName() returns and that every
			// handler matches with contains.
			this.setCustomName(new ChatComponentText(ChatColor.RED + "Wither King "));
			this.setCustomNameVisible(true);
			this.setHeadTarget(0, 0);
			this.setSilent(true);
			initPathfinder();
		}
	}

	/**
	 * Goal setup for 1.17 and 1.17.1, which is called only from the constructor's branch for those
	 * versions. The selectors are read from public fields whose names differ between the two
	 * versions.
	 */
	public void initPathfinder() {
		PathfinderGoalSelector goalSelector = null;
		PathfinderGoalSelector targetSelector = null;
		try {
			if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT")) {
				// getField sees only public fields, inherited ones included. A missing field
				// throws, the exception is printed, and the selector stays null, which leads to
				// the disable branch.
				goalSelector = (PathfinderGoalSelector) this.getClass().getField("bO").get(this);
				targetSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);
			} else if (Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
				goalSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);
				targetSelector = (PathfinderGoalSelector) this.getClass().getField("bQ").get(this);
			}
		} catch (Exception noSuchFieldException) {
			noSuchFieldException.printStackTrace();
		}
		// Both selectors must resolve, even though only the goal selector receives goals below.
		if (goalSelector == null || targetSelector == null) {
			Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Pathfinding Setup)");
			Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
		} else {
			// Lower numbers take priority, so the float goal at 0 runs ahead of looking at players
			// within 8 blocks at 1.
			goalSelector.a(0, new PathfinderGoalFloat(this));
			goalSelector.a(1, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
		}
	}


	/**
	 * Goal setup for 1.18 only, using that version's field names. On any other version both
	 * selectors stay null and the plugin is disabled.
	 */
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
		if (goalSelector == null || targetSelector == null) {
			Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Pathfinding Setup)");
			Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
		} else {
			goalSelector.a(0, new PathfinderGoalFloat(this));
			goalSelector.a(1, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
		}
	}


	/**
	 * This marker string is how every handler identifies a boss, so any entity whose custom name
	 * contains it is treated as one.
	 */
	public String getName() {
		return "Wither King ";
	}

	@EventHandler
	public void projectileLaunchEvent(ProjectileLaunchEvent event) {
		// Block sources such as dispensers are not entities, so their projectiles return here
		// untouched.
		if (!(event.getEntity().getShooter() instanceof Entity)) return;
		Entity e = (Entity) event.getEntity().getShooter();
		if (e == null) return;
		if (e.getCustomName() == null) return;
		// Cancels every projectile launched by a named entity, which stops the boss from firing
		// anything.
		if (e.getCustomName().contains(getName()))
			event.setCancelled(true);
	}

	@EventHandler
	public void entityChangeBlockEvent(EntityChangeBlockEvent event) {
		// Cancels block changes made by a named entity, so the boss leaves terrain intact.
		if (event.getEntity().getCustomName() == null) return;
		if (event.getEntity().getCustomName().contains(this.getName()))
			event.setCancelled(true);
	}

	/**
	 * Keyed by boss UUID. The presence of a key, not its value, records that the threshold has
	 * already fired for that boss.
	 */
	HashMap<UUID, Boolean> seventyFivePercent = new HashMap<UUID, Boolean>();
	HashMap<UUID, Boolean> fiftyPercent = new HashMap<UUID, Boolean>();
	HashMap<UUID, Boolean> twentyFivePercent = new HashMap<UUID, Boolean>();

	/**
	 * Only damage from a player, or from a projectile a player shot, is handled. Anything else
	 * returns before the name is even checked.
	 */
	@EventHandler
	public void entityDamageByEntityEvent(EntityDamageByEntityEvent event) {
		final Entity e = event.getEntity();
		if (!(e instanceof Damageable)) return;
		final Damageable entity = (Damageable) e;
		String cname = entity.getCustomName();
		Entity damager = event.getDamager();
		Player player;
		Random random = new Random();
		if (damager instanceof Player) {
			player = (Player) damager;
		} else {
			if (!(damager instanceof Projectile)) return;
			ProjectileSource projectileSource = ((Projectile) damager).getShooter();
			if (!(projectileSource instanceof Player)) return;
			player = (Player) projectileSource;
		}
		// Helpers are spawned in the world the attacking player is in.
		WorldServer worldServer = Main.getCraftWorld(player.getLocation());
		if (cname != null && cname.contains(getName())) {
			player.playSound(entity.getLocation(), Sound.ENTITY_WITHER_HURT, 1F, 1F);
			// The delay is 1 to 60 ticks and the roll is 1 to 100, so the burst fires 20% of the
			// time. For example, a roll of 17 fires and a roll of 21 does not.
			final int randomTicksAfterHit = random.nextInt(60) + 1;
			int randomChance = random.nextInt(100) + 1;
			int chance = 20;
			if (randomChance <= chance) {
				new BukkitRunnable() {

					@Override
					public void run() {
						// The location is read when the task runs, so the burst follows the boss's
						// position at that moment.
						drawParticle(entity.getLocation().add(0, 1.75, 0), player);
					}

				}.runTaskLater(Main.getPlugin(Main.class), randomTicksAfterHit);
			}
			// The location is captured once, and every helper below is placed around this point.
			Location location = entity.getLocation();
			// This event fires before the damage is applied, so this is the pre-hit health. From
			// 760, a 20-point hit does not trigger; the next hit, starting at 740, does. A single
			// event can pass several checks: with no keys stored and health at 240, all three
			// blocks run and 13 helpers spawn.
			if (entity.getHealth() <= 750 && !seventyFivePercent.containsKey(entity.getUniqueId())) {
				seventyFivePercent.put(entity.getUniqueId(), true);
				player.playSound(player.getLocation(), Sound.ENTITY_GHAST_SCREAM, 1.5F, 1F);

				new BukkitRunnable() {

					@Override
					public void run() {
						player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_BREATH, 2F, 1.6F);
					}

				}.runTaskLater(Main.getPlugin(Main.class), 4L);

				// Four defenders are placed at the diagonal offsets of ±5 on x and z, each
				// standing on the top block of its own column.
				WitherDefender witherDefender1 = new WitherDefender(new Location(location.getWorld(), location.getX() + 5, getY(entity, location.clone().add(5, 0, 5)), location.getZ() + 5));
				WitherDefender witherDefender2 = new WitherDefender(new Location(location.getWorld(), location.getX() + 5, getY(entity, location.clone().add(5, 0, -5)), location.getZ() - 5));
				WitherDefender witherDefender3 = new WitherDefender(new Location(location.getWorld(), location.getX() - 5, getY(entity, location.clone().add(-5, 0, -5)), location.getZ() - 5));
				WitherDefender witherDefender4 = new WitherDefender(new Location(location.getWorld(), location.getX() - 5, getY(entity, location.clone().add(-5, 0, 5)), location.getZ() + 5));
				spawnSeaCreature(worldServer, witherDefender1, witherDefender1.getName());
				spawnSeaCreature(worldServer, witherDefender2, witherDefender2.getName());
				spawnSeaCreature(worldServer, witherDefender3, witherDefender3.getName());
				spawnSeaCreature(worldServer, witherDefender4, witherDefender4.getName());
			}
			if (entity.getHealth() <= 250 && !twentyFivePercent.containsKey(entity.getUniqueId())) {
				twentyFivePercent.put(entity.getUniqueId(), true);
				player.playSound(player.getLocation(), Sound.ENTITY_GHAST_SCREAM, 1.5F, 1F);

				new BukkitRunnable() {

					@Override
					public void run() {
						player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_BREATH, 2F, 1.6F);
					}

				}.runTaskLater(Main.getPlugin(Main.class), 4L);
				WitherDefender witherDefender1 = new WitherDefender(new Location(location.getWorld(), location.getX() + 5, getY(entity, location.clone().add(5, 0, 5)), location.getZ() + 5));
				WitherDefender witherDefender2 = new WitherDefender(new Location(location.getWorld(), location.getX() + 5, getY(entity, location.clone().add(5, 0, -5)), location.getZ() - 5));
				WitherDefender witherDefender3 = new WitherDefender(new Location(location.getWorld(), location.getX() - 5, getY(entity, location.clone().add(-5, 0, -5)), location.getZ() - 5));
				WitherDefender witherDefender4 = new WitherDefender(new Location(location.getWorld(), location.getX() - 5, getY(entity, location.clone().add(-5, 0, 5)), location.getZ() + 5));
				spawnSeaCreature(worldServer, witherDefender1, witherDefender1.getName());
				spawnSeaCreature(worldServer, witherDefender2, witherDefender2.getName());
				spawnSeaCreature(worldServer, witherDefender3, witherDefender3.getName());
				spawnSeaCreature(worldServer, witherDefender4, witherDefender4.getName());
			}
			if (entity.getHealth() <= 500 && !fiftyPercent.containsKey(entity.getUniqueId())) {
				fiftyPercent.put(entity.getUniqueId(), true);
				player.playSound(player.getLocation(), Sound.ENTITY_GHAST_SCREAM, 1.5F, 1F);

				new BukkitRunnable() {

					@Override
					public void run() {
						player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_BREATH, 2F, 1.6F);
					}

				}.runTaskLater(Main.getPlugin(Main.class), 4L);
				WitherDefender witherDefender1 = new WitherDefender(new Location(location.getWorld(), location.getX() + 5, getY(entity, location.clone().add(5, 0, 5)), location.getZ() + 5));
				WitherDefender witherDefender2 = new WitherDefender(new Location(location.getWorld(), location.getX() + 5, getY(entity, location.clone().add(5, 0, -5)), location.getZ() - 5));
				WitherDefender witherDefender3 = new WitherDefender(new Location(location.getWorld(), location.getX() - 5, getY(entity, location.clone().add(-5, 0, -5)), location.getZ() - 5));
				WitherDefender witherDefender4 = new WitherDefender(new Location(location.getWorld(), location.getX() - 5, getY(entity, location.clone().add(-5, 0, 5)), location.getZ() + 5));
				// Only the 500 threshold adds a knight, placed at the boss's current location.
				WitherKnight witherKnight = new WitherKnight(entity.getLocation());
				spawnSeaCreature(worldServer, witherDefender1, witherDefender1.getName());
				spawnSeaCreature(worldServer, witherDefender2, witherDefender2.getName());
				spawnSeaCreature(worldServer, witherDefender3, witherDefender3.getName());
				spawnSeaCreature(worldServer, witherDefender4, witherDefender4.getName());
				spawnSeaCreature(worldServer, witherKnight, witherKnight.getName());
			}
		}
	}

	/**
	 * A new timer starts for each named entity that spawns, and each timer runs every tick from
	 * the moment of spawn.
	 */
	@EventHandler
	public void entitySpawnEvent(EntitySpawnEvent event) {
		final Entity entity = event.getEntity();
		if (entity.getCustomName() == null || !entity.getCustomName().contains(this.getName()))
			return;
		entity.getWorld().playSound(entity.getLocation(), Sound.ENTITY_WITHER_SPAWN, 2F, 1F);
		// Every tick, pull the boss towards the closest player within 30 blocks
		new BukkitRunnable() {

			@Override
			public void run() {
				if (entity.isDead()) {
					cancel();
				}
				// The search area is a box with a half-size of 30, not a sphere. A player at
				// offset (25, 0, 25) is about 35 blocks away but is still included.
				List<Entity> nearAll = entity.getNearbyEntities(30, 30, 30);
				List<Player> nearPlayers = new ArrayList<Player>();
				for (Entity e : nearAll) {
					if (e instanceof Player)
						nearPlayers.add((Player) e);
				}
				if (nearPlayers.size() == 0)
					return;

				// The scan starts with the first player and replaces it only on a strictly smaller
				// distance, so ties keep the earlier player.
				Player closePlayer = nearPlayers.get(0);
				for (Player p : nearPlayers) {
					if (entity.getLocation().distance(p.getLocation()) < entity.getLocation().distance(closePlayer.getLocation())) {
						closePlayer = p;
					}
				}
				Location playerLoc = closePlayer.getLocation();
				// Within 5 blocks no velocity is set, and the boss keeps its own movement.
				if (entity.getLocation().distance(playerLoc) > 5) {
					// Subtracting the aim point (1.6 above the player's feet) from the boss gives
					// a vector pointing away from the player; the factor -0.5 flips it toward the
					// player at 0.5 per tick. With the boss at (0,10,0) and the player's feet at
					// (10,8.4,0), the aim point is (10,10,0), the difference is (-10,0,0), the
					// unit vector is (-1,0,0), and the velocity is (0.5,0,0).
					entity.setVelocity(entity.getLocation().toVector().subtract(playerLoc.add(0, 1.6, 0).toVector()).normalize().multiply(-0.5));
				}
			}

		}.runTaskTimer(Main.getPlugin(Main.class), 0, 1);

	}

	/**
	 * Spawns 5000 flame particles spread 1.5 blocks on each axis at speed 0.125, with the force
	 * flag set so distant players see them. Only the player who made the hit, and only if within 6
	 * blocks of the burst, burns for 80 ticks.
	 */
	public void drawParticle(Location location, Player player) {
		location.getWorld().playSound(location, Sound.ITEM_FIRECHARGE_USE, 2F, 1.2F);
		location.getWorld().spawnParticle(Particle.FLAME, location, 5000, 1.5, 1.5, 1.5, 0.125, null, true);
		if (player.getLocation().distance(location) <= 6)
			player.setFireTicks(80);
	}

	@EventHandler
	public void entityDeathEvent(EntityDeathEvent event) {
		LivingEntity entity = event.getEntity();
		String cname = entity.getCustomName();
		if (cname != null && cname.contains(getName())) {
			// The vanilla drops are cleared, and the soul is spawned as a separate item that is
			// not added to the drop list.
			event.getDrops().clear();
			event.setDroppedExp(1250);
			entity.getWorld().dropItem(entity.getLocation(), ItemManager.witherKingSoul);
		}

	}

	public boolean d_() {
		try {
			// If the parent's call throws, the error is logged and false is returned.
			return super.d_();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Adds the entity to the world with the CUSTOM spawn reason, then fires SeaCreatureSpawnEvent
	 * with the given name and a health value. On a version other than the three listed, it does
	 * nothing.
	 */
	@SuppressWarnings("deprecation")
	private void spawnSeaCreature(WorldServer worldServer, EntityLiving entityLiving, String name) {
		if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
			worldServer.addEntity(entityLiving, CreatureSpawnEvent.SpawnReason.CUSTOM);
			Bukkit.getServer().getPluginManager().callEvent(new SeaCreatureSpawnEvent(entityLiving, name, entityLiving.getMaxHealth()));
		}
		if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
			try {
				worldServer.getClass().getMethod("addFreshEntity", net.minecraft.world.entity.Entity.class, CreatureSpawnEvent.SpawnReason.class).invoke(worldServer, entityLiving, CreatureSpawnEvent.SpawnReason.CUSTOM);
				// The reflective call's result is converted through toString and parsed, so a
				// result that is not numeric throws and is printed by the catch below.
				Bukkit.getServer().getPluginManager().callEvent(new SeaCreatureSpawnEvent(entityLiving, name, Double.parseDouble(entityLiving.getClass().getMethod("el").invoke(entityLiving).toString())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One above the highest block, so a helper stands on top of its column. For example, a top
	 * block at 62 gives 63.
	 */
	@SuppressWarnings("deprecation")
	private int getY(Entity entity, Location location) {
		return entity.getWorld().getHighestBlockYAt(location) + 1;
	}
}
