// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.EntityInsentient;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.EntityLiving;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CraftLivingEntity extends CraftEntity implements LivingEntity {
    public CraftLivingEntity(net.minecraft.world.entity.Entity handle) {
        super(handle);
    }

    @Override
    public EntityLiving getHandle() {
        return (EntityLiving) handle;
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        return getHandle().attribute(attribute);
    }

    @Override
    public double getHealth() {
        return getHandle().getHealth();
    }

    @Override
    public double getMaxHealth() {
        return getHandle().getMaxHealth();
    }

    /** Health between 0 and the maximum; 0 kills. */
    @Override
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) {
            throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + "(" + health + ")");
        }
        getHandle().health = (float) health;
        if (health == 0 && !isDead()) {
            die();
        }
    }

    @Override
    public void damage(double amount) {
        damage(amount, null);
    }

    /**
     * A hit: the damage event first (by entity when there is a source), then, unless it was
     * cancelled, the health loss, a mob's target on the player who hit it, and death at 0.
     */
    @Override
    public void damage(double amount, Entity source) {
        if (isDead()) {
            return;
        }
        EntityDamageEvent event = source == null ? new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount)
                : new EntityDamageByEntityEvent(source, this, source instanceof Projectile
                        ? EntityDamageEvent.DamageCause.PROJECTILE : EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
        server().getPluginManager().callEvent(event);
        if (event.isCancelled() || isDead()) {
            return;
        }
        Entity attacker = source instanceof Projectile p && p.getShooter() instanceof Entity shooter ? shooter : source;
        if (handle instanceof EntityInsentient mob && attacker instanceof CraftPlayer player) {
            mob.target = player.getHandle();
        }
        // The final damage is taken off in full on every call, unlike the game, where armour
        // reduces it and hurt invulnerability ticks weaken or ignore a second hit that comes soon
        // after.
        getHandle().health = (float) Math.max(0, getHealth() - event.getFinalDamage());
        if (getHealth() <= 0) {
            die();
        }
    }

    /** EntityDeathEvent, then its drops and experience land where the entity died. */
    protected void die() {
        // Drops start as an empty list and the experience is a fixed 5 (0 for an armour stand),
        // unlike the game, where loot tables and the entity decide both.
        List<ItemStack> drops = new ArrayList<>();
        EntityDeathEvent event = new EntityDeathEvent(this, drops, getType() == EntityType.ARMOR_STAND ? 0 : 5);
        server().getPluginManager().callEvent(event);
        Location at = getLocation();
        for (ItemStack drop : drops) {
            getWorld().dropItem(at, drop);
        }
        if (event.getDroppedExp() > 0) {
            server().print("[" + getWorld().getName() + "] experience " + event.getDroppedExp() + " at " + at);
        }
        afterDeath();
    }

    protected void afterDeath() {
        server().print("[" + getWorld().getName() + "] " + this + " died");
        remove();
    }

    /** The item in the main hand, or null. */
    protected ItemStack mainHand() {
        net.minecraft.world.item.ItemStack hand = getHandle().equipment.get(EnumItemSlot.a);
        return hand == null ? null : hand.bukkit;
    }

    /** The damage of a hit: the attack damage attribute and the main-hand item's attack damage modifiers. */
    public double attackDamage() {
        double damage = getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).getValue();
        ItemMeta meta = mainHand() == null ? null : mainHand().getItemMeta();
        if (meta != null) {
            for (AttributeModifier m : meta.getAttributeModifiers(Attribute.GENERIC_ATTACK_DAMAGE)) {
                damage += m.getAmount();
            }
        }
        return damage;
    }

    @Override
    public Location getEyeLocation() {
        // Eye heights are fixed per type here, 1.62 for any type not listed, unlike the game,
        // which takes them from each entity's size and pose.
        double eye = switch (getType()) {
            case COD, SQUID, GLOW_SQUID, GUARDIAN, DOLPHIN -> 0.3;
            case ARMOR_STAND -> 0.9;
            default -> 1.62;
        };
        return getLocation().add(0, eye, 0);
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // An existing effect of the same type is replaced outright, unlike the game, which keeps
        // the stronger or longer of the two.
        getHandle().effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(getHandle().effects.values());
    }

    @Override
    public void tick() {
        super.tick();
        Iterator<Map.Entry<PotionEffectType, PotionEffect>> it = getHandle().effects.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<PotionEffectType, PotionEffect> e = it.next();
            PotionEffect p = e.getValue();
            if (p.getDuration() <= 1) {
                it.remove();
            } else {
                e.setValue(new PotionEffect(p.getType(), p.getDuration() - 1, p.getAmplifier()));
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + String.format(java.util.Locale.ROOT, " %.1f/%.1f", getHealth(), getMaxHealth());
    }
}
