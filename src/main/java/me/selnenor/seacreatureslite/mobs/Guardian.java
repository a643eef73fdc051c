/*
 * Defines a guardian-based hostile mob with custom health, speed, a red name tag and a small AI
 * goal set, and the same class also listens for death and damage events. The constructor picks a
 * setup path by exact Bukkit version string. On 1.17 and 1.17.1 it calls the entity methods
 * directly and then initPathfinder. On 1.18 it calls them through reflection and then u. Any other
 * version logs an error and disables the plugin. Both listeners recognise these mobs only by
 * checking whether the custom name contains getName()'s text.
 */
package me.selnenor.seacreatureslite.mobs;

import java.util.Random;

import me.selnenor.seacreatureslite.Main;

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
import net.minecraft.world.entity.monster.EntityGuardian;
import net.minecraft.world.entity.player.EntityHuman;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class Guardian extends EntityGuardian implements Listener {

    /**
     * Builds the mob at loc in the world returned by Main.getCraftWorld. Only an exact match on
     * the version string selects a branch.
     */
    public Guardian(Location loc) {
        super(EntityTypes.K, Main.getCraftWorld(loc));

        if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
            this.setPosition(loc.getX(), loc.getY(), loc.getZ());
            this.getAttributeInstance(GenericAttributes.a).setValue(40);
            this.getAttributeInstance(GenericAttributes.d).setValue(0.6);
            this.setHealth(40);
            // The tag is the red color code followed by getName(), so it contains "Guardian ", and
            // the contains() checks in the listeners match it. Changing getName() changes what
            // those listeners recognise.
            this.setCustomName(new ChatComponentText(ChatColor.RED + getName()));
            this.setCustomNameVisible(true);
            initPathfinder();
        }else if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
            try {
                // Every 1.18 call looks up a method by name. If one is missing, the exception
                // prints its trace and the remaining steps, including u(), are skipped without
                // disabling the plugin.
                Attributable bukkitEntity = (Attributable) this.getClass().getMethod("getBukkitEntity").invoke(this);
                this.getClass().getMethod("e", double.class, double.class, double.class).invoke(this, loc.getX(), loc.getY(), loc.getZ());
                // Health and speed are set through the Bukkit attribute wrapper, to the same 40
                // and 0.6 that the direct branch uses.
                bukkitEntity.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(40);
                bukkitEntity.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.6);
                this.getClass().getMethod("c", float.class).invoke(this, 40);
                this.getClass().getMethod("a", IChatBaseComponent.class).invoke(this, new ChatComponentText(ChatColor.RED + getName()));
                this.getClass().getMethod("n", boolean.class).invoke(this, true);

                //Set the mob's goals
                u();
            } catch (Exception e){
                e.printStackTrace();
            }
        }else {
            // When the version is unsupported, the plugin disables itself, but the constructor
            // still completes and the caller gets the object.
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "]" + " Unable to setup sea creatures! (Mob Creation)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
        }
    }

    /**
     * Reads the two selectors from public fields whose names differ between 1.17 and 1.17.1. A
     * failed lookup is printed and leaves a selector null. On any other version both stay null,
     * and either null leads to the error and plugin disable below.
     */
    @Override
    public void initPathfinder() {
        PathfinderGoalSelector goalSelector = null;
        PathfinderGoalSelector targetSelector = null;
        try{
            if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT")) {
                goalSelector = (PathfinderGoalSelector) this.getClass().getField("bO").get(this);

                targetSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);
            } else if (Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
                goalSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);

                targetSelector = (PathfinderGoalSelector) this.getClass().getField("bQ").get(this);
            }
        }catch (Exception noSuchFieldException){
            noSuchFieldException.printStackTrace();
        }
        if (goalSelector != null && targetSelector != null) {
            // Lower priority numbers take precedence, and the two priority-7 goals share a level.
            // The 0.25 multipliers keep movement slow.
            goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.25D));
            goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.25D));
            goalSelector.a(7, new PathfinderGoalRandomLookaround(this));

            goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));

            // Retaliating against whoever hurt the mob (1) is tried before seeking the nearest
            // player (2).
            targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
            targetSelector.a(2, new PathfinderGoalNearestAttackableTarget<>(this, EntityHuman.class, true));
        } else {
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "]" + " Unable to setup sea creatures! (Pathfinding Setup)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
        }
    }

    /**
     * The 1.18 counterpart of initPathfinder, reading its own field names. It adds the same goals
     * at the same priorities, so an edit to one list should be mirrored in the other.
     */
    public void u(){
        PathfinderGoalSelector goalSelector = null;
        PathfinderGoalSelector targetSelector = null;
        try{
            if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
                goalSelector = (PathfinderGoalSelector) this.getClass().getField("bR").get(this);
                targetSelector = (PathfinderGoalSelector) this.getClass().getField("bS").get(this);
            }
        }catch (Exception noSuchFieldException){
            noSuchFieldException.printStackTrace();
        }
        if (goalSelector != null && targetSelector != null){
            goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.25D));
            goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.25D));
            goalSelector.a(7, new PathfinderGoalRandomLookaround(this));

            goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));

            targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
            targetSelector.a(2, new PathfinderGoalNearestAttackableTarget<>(this, EntityHuman.class, true));
        }else {
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "]" + " Unable to setup sea creatures! (Pathfinding Setup)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
        }
    }

    public String getName() {
        return "Guardian ";
    }



    /**
     * Replaces the drops of any entity whose custom name contains getName() with 15 experience and
     * two stacks. nextInt(5) yields 0 to 4, so cod ranges from 4 to 8 and prismarine shards from 2
     * to 6; a roll of 3, for example, gives 7 cod.
     */
    @EventHandler
    public void entityDeathEvent(EntityDeathEvent event){
        LivingEntity entity = event.getEntity();
        String cname = entity.getCustomName();
        Random random = new Random();

        if (cname != null && cname.contains(getName())){
            event.getDrops().clear();
            event.setDroppedExp(15);

            int codPlus = random.nextInt(5);
            entity.getWorld().dropItem(entity.getLocation(),new ItemStack(Material.COD, 4 + codPlus));

            int shardPlus = random.nextInt(5);
            entity.getWorld().dropItem(entity.getLocation(),new ItemStack(Material.PRISMARINE_SHARD, 2 + shardPlus));
        }
    }

    /**
     * Checks the damager's name, not the victim's. Every hit dealt by a matching entity is
     * cancelled, so these mobs can target and attack players yet inflict no damage through this
     * event.
     */
    @EventHandler
    public void entityDamageByEntityEvent(EntityDamageByEntityEvent event){
        Entity entity = event.getDamager();
        String cname = entity.getCustomName();

        if (cname != null && cname.contains(getName())){
            event.setCancelled(true);
        }
    }

    /**
     * Any exception from the parent's call is printed and false is returned.
     */
    public boolean d_() {
        try {
            return super.d_();
        } catch (Exception e){
            e.printStackTrace();
        }
            return false;
    }
}
