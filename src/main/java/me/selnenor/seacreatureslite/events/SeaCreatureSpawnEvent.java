/*
 * Carries a spawned sea creature's native entity, its Bukkit wrapper, its name and its max health
 * to any listeners, with the static handler list Bukkit event registration needs.
 */
package me.selnenor.seacreatureslite.events;

import net.minecraft.world.entity.Entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class SeaCreatureSpawnEvent extends Event {
	private static final HandlerList handlers = new HandlerList();

	public HandlerList getHandlers() {
		return handlers;
	}
	public static HandlerList getHandlerList() {
		return handlers;
	}

	private Entity creature;
	private LivingEntity entity;
	private String name;
	private double maxHealth;

	public SeaCreatureSpawnEvent(Entity creature, String name, double maxHealth) {
		this.creature = creature;
		try {
		  // Found by reflection; if the call fails the stack trace is printed and entity stays
		  // null.
		  entity = (LivingEntity) creature.getClass().getMethod("getBukkitEntity").invoke(creature);
		} catch (Exception e) {
		  e.printStackTrace();
		}
		this.name = name;
		this.maxHealth = maxHealth;
	}

	public Entity getCreature() {
		return creature;
	}
	public LivingEntity getEntity() {
		return entity;
	}
	public String getName() {
		return name;
	}
	public double getMaxHealth() {
		return maxHealth;
	}
}
