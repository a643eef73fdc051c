/*
 * Builds a named cod variant with raised health and speed, player-targeting goals and its own
 * death drops, across several server builds. The constructor checks the Bukkit version string.
 * 1.17 and 1.17.1 use direct calls and initPathfinder, 1.18 uses reflective calls and u, and any
 * other version disables the plugin. Each goal method reads its version's two selector fields and
 * disables the plugin if either is missing. entityDeathEvent recognises these mobs by the text
 * getName returns, so that text and the constructor's custom name must stay in step.
 */
package me.selnenor.seacreatureslite.mobs;

import java.util.Random;

import me.selnenor.seacreatureslite.Main;
import me.selnenor.seacreatureslite.items.ItemManager;

import net.minecraft.network.chat.ChatComponentText;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.GenericAttributes;
import net.minecraft.world.entity.ai.goal.PathfinderGoalLookAtPlayer;
import net.minecraft.world.entity.ai.goal.PathfinderGoalMoveTowardsRestriction;
import net.minecraft.world.entity.ai.goal.PathfinderGoalRandomLookaround;
import net.minecraft.world.entity.ai.goal.PathfinderGoalRandomStroll;
import net.minecraft.world.entity.ai.goal.PathfinderGoalSelector;
import net.minecraft.world.entity.ai.goal.target.PathfinderGoalHurtByTarget;
import net.minecraft.world.entity.ai.goal.target.PathfinderGoalNearestAttackableTarget;
import net.minecraft.world.entity.animal.EntityCod;
import net.minecraft.world.entity.player.EntityHuman;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class DeepSeaCod extends EntityCod implements Listener {

	public DeepSeaCod(Location loc) {
		super(EntityTypes.m, Main.getCraftWorld(loc));
		
		// The outer test passes for every version except 1.17 and 1.17.1; inside it only the exact
		// 1.18 string continues, so a string like 1.18.1-R0.1-SNAPSHOT takes the disable path.
		if(!Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT") && !Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
			if(!Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
				Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Mob Creation)");
				// After disabling, the constructor still returns, and the entity's attributes,
				// name and goals are never set.
				Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
				return;
			}
			try {
				// getMethod also finds public methods inherited from superclasses; a missing name
				// throws, the catch prints it, and every later step in this block is skipped.
				Attributable attributable = (Attributable) this.getClass().getMethod("getBukkitEntity").invoke(this);
				
				this.getClass().getMethod("e", double.class, double.class, double.class).invoke(this, loc.getX(), loc.getY(), loc.getZ());
				attributable.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(50.0D);
				attributable.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.85D);
				
				// The int 50 is boxed to Integer and Method.invoke widens it to the float
				// parameter; it is the same 50 as the max-health base value.
				this.getClass().getMethod("c", float.class).invoke(this, 50);
				this.getClass().getMethod("a", IChatBaseComponent.class).invoke(this, new ChatComponentText(ChatColor.RED + "Deep Sea Cod "));
				this.getClass().getMethod("n", boolean.class).invoke(this, true);

				u();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		
		this.setPosition(loc.getX(), loc.getY(), loc.getZ());
		this.getAttributeInstance(GenericAttributes.a).setValue(50.0D);
		this.getAttributeInstance(GenericAttributes.d).setValue(0.85D);
		// Health is set to 50 after the attributes, the same figure given to GenericAttributes.a.
		this.setHealth(50F);
		this.setCustomName(new ChatComponentText(ChatColor.RED + "Deep Sea Cod "));
		this.setCustomNameVisible(true);

		initPathfinder();
	}

	public void initPathfinder() {

		PathfinderGoalSelector goalSelector = null;
		PathfinderGoalSelector targetSelector = null;
		
		try {

			if(Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT")) {

				// getField also searches inherited public fields; 1.17 and 1.17.1 use different
				// names, so each build reads its own pair.
				goalSelector = (PathfinderGoalSelector) this.getClass().getField("bO").get(this);
				targetSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);

			} else if(Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {

				goalSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);
				targetSelector = (PathfinderGoalSelector) this.getClass().getField("bQ").get(this);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}
		// A null selector means either an unlisted version or a failed lookup; goals are added
		// only when both were found.
		if(goalSelector == null || targetSelector == null) {
			Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Pathfinding Setup)");
			Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
			return;
		}
		goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.25D));
        goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.25D));
        goalSelector.a(7, new PathfinderGoalRandomLookaround(this));
        goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
		
        targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
		targetSelector.a(2, new PathfinderGoalNearestAttackableTarget<>(this, EntityHuman.class, true));
		
	}

	// Goal setup for 1.18 servers
	public void u() {
		
		PathfinderGoalSelector goalSelector = null;
		PathfinderGoalSelector targetSelector = null;
		
		try {

			// Only the exact 1.18 string fills the selectors; anything else leaves them null and
			// takes the disable path.
			if(Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {

				goalSelector = (PathfinderGoalSelector) this.getClass().getField("bR").get(this);
				targetSelector = (PathfinderGoalSelector) this.getClass().getField("bS").get(this);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}
		
		if(goalSelector == null || targetSelector == null) {
			Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Pathfinding Setup)");
			Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
			return;
		}
		goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.25D));
        goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.25D));
        goalSelector.a(7, new PathfinderGoalRandomLookaround(this));
        goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
		
        targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
		targetSelector.a(2, new PathfinderGoalNearestAttackableTarget<>(this, EntityHuman.class, true));
		
	}
	
	/**
	 * The trailing space is part of the matched text and must agree with the name set in the
	 * constructor.
	 */
	public String getName() {
		return "Deep Sea Cod ";
	}

	@EventHandler
	public void entityDeathEvent(EntityDeathEvent event) {

		// This runs for any entity's death, not just this instance; the name check picks which
		// deaths are handled.
		LivingEntity entity = event.getEntity();

		String cname = entity.getCustomName();
		Random random = new Random();
		
		// The stored name begins with the red color code, so contains still matches; any entity
		// whose custom name includes this text gets these drops.
		if(cname != null && cname.contains(this.getName())) {
			
			event.getDrops().clear();
			event.setDroppedExp(15);
			
			// nextInt(9) yields 0 to 8, so the stack holds 8 to 16 cod; a roll of 5 gives 13.
			int codPlus = random.nextInt(9);
			
			entity.getWorld().dropItem(entity.getLocation(), new ItemStack(Material.COD, 8 + codPlus));
			
			//Chance For Enchanted Fish
			final double enchantedChance = random.nextDouble();
			// nextDouble lies in [0, 1), so this passes about 15 percent of the time and drops the
			// item as its own stack.
			if(enchantedChance <= 0.15) {
				entity.getWorld().dropItem(entity.getLocation(), ItemManager.material_enchanted_fish);
			}
			
		}

	}
	

	/**
	 * Returns false when the parent's call fails.
	 */
	public boolean d_() {
		try {
			return super.d_();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
}
