/*
 * Defines a custom squid mob and the death handler that turns it into a delayed explosion followed
 * by drops. The constructor sets position, stats and a visible red name, directly on 1.17 servers
 * and by reflection on 1.18; other versions disable the plugin. Unlike the wizard, it adds no AI
 * goals of its own. The death handler identifies the squid only by its custom name containing the
 * text returned by getName().
 */
package me.selnenor.seacreatureslite.mobs;

import java.util.Random;

import me.selnenor.seacreatureslite.Main;

import net.minecraft.network.chat.ChatComponentText;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.GenericAttributes;
import net.minecraft.world.entity.animal.EntitySquid;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class ExplosiveGlowSquid extends EntitySquid implements Listener {

    /**
     * An exact version-string match picks the branch; unlisted versions log to the console and
     * disable the plugin, leaving this entity unconfigured.
     */
    public ExplosiveGlowSquid(Location loc) {
        super(EntityTypes.I, Main.getCraftWorld(loc));
        if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
            setPosition(loc.getX(), loc.getY(), loc.getZ());
            getAttributeInstance(GenericAttributes.a).setValue(25);
            getAttributeInstance(GenericAttributes.d).setValue(0.5);
            setHealth(25);
            setCustomName(new ChatComponentText(ChatColor.RED + "Explosive Glow Squid "));
            setCustomNameVisible(true);
        } else if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
            // 1.18 renamed the NMS methods, so they are called reflectively
            try {
                Attributable attributable = (Attributable) getClass().getMethod("getBukkitEntity").invoke(this);
                getClass().getMethod("e", double.class, double.class, double.class).invoke(this, loc.getX(), loc.getY(), loc.getZ());
                attributable.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(25);
                attributable.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.5);

                getClass().getMethod("c", float.class).invoke(this, 25);
                getClass().getMethod("a", IChatBaseComponent.class).invoke(this, new ChatComponentText(ChatColor.RED + "Explosive Glow Squid "));
                getClass().getMethod("n", boolean.class).invoke(this, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Mob Creation)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
            return;
        }
    }

    /**
     * Prints any exception from the inherited d_() and returns false instead of propagating it.
     */
    public boolean d_() {
        try {
            return super.d_();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Must match the name text set in the constructor, because the death handler matches on it
     * with contains().
     */
    public String getName() {
        return "Explosive Glow Squid ";
    }

    @EventHandler
    public void entityDeathEvent(EntityDeathEvent event) {
        Entity entity = event.getEntity();
        // Captured at death so that the explosion happens where the squid died.
        Location loc = entity.getLocation();
        String cname = entity.getCustomName();
        Random random = new Random();
        if (cname != null && cname.contains(getName())) {
            // Vanilla drops and experience are replaced at once, while the explosion waits 30
            // ticks (1.5 seconds at 20 ticks per second).
            event.getDrops().clear();
            event.setDroppedExp(25);
            new BukkitRunnable() {
                public void run() {
                    // Power 4, with no fire and no block damage, and the dead squid as the source.
                    entity.getWorld().createExplosion(loc, 4, false, false, entity);
                    // The drops come 3 ticks after the blast, so they appear after it rather than
                    // being caught in it.
                    new BukkitRunnable() {
                        public void run() {
                            // nextInt(3) gives 2 to 4 cod, and nextInt(2) below gives 1 to 2 glow
                            // ink sacs.
                            int codPlus = random.nextInt(3);
                            entity.getWorld().dropItem(entity.getLocation(), new ItemStack(Material.COD, 2 + codPlus));
                            int inkPlus = random.nextInt(2);
                            entity.getWorld().dropItem(entity.getLocation(), new ItemStack(Material.GLOW_INK_SAC, 1 + inkPlus));
                        }
                    }.runTaskLater(Main.getPlugin(Main.class), 3L);
                }
            }.runTaskLater(Main.getPlugin(Main.class), 30L);
        }
    }
}
