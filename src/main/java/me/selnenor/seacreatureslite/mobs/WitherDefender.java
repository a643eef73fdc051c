/*
 * Defines a custom wither skeleton mob with 100 health, movement speed 0.45, a red visible name
 * and a wooden sword carrying +3 attack damage, along with its death loot. Static init() builds
 * the sword, which the constructor equips from a static field, so init must run before any
 * instance is made. The constructor branches on the exact version string: 1.17 and 1.17.1 use
 * direct setters followed by initPathfinder, 1.18 uses calls by name through reflection followed
 * by u, and other versions disable the plugin. The class also listens for deaths and recognises
 * its mob by custom name.
 */
package me.selnenor.seacreatureslite.mobs;

import java.util.Random;
import java.util.UUID;

import me.selnenor.seacreatureslite.Main;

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
import net.minecraft.world.entity.monster.EntitySkeletonWither;
import net.minecraft.world.entity.player.EntityHuman;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WitherDefender extends EntitySkeletonWither implements Listener {

    /**
     * Null until init() runs; each instance equips this same stack after it passes through
     * Main.getNMSItemStack.
     */
    public static ItemStack witherDefenderSword;

    public WitherDefender(Location loc) {
        super(EntityTypes.ba, Main.getCraftWorld(loc));

        // Only exact version strings are accepted here; stats are set on the attributes before
        // setHealth(100f) so the health fits the new maximum.
        if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
            this.setPosition(loc.getX(), loc.getY(), loc.getZ());
            this.getAttributeInstance(GenericAttributes.a).setValue(100);
            this.getAttributeInstance(GenericAttributes.d).setValue(0.45);
            this.setHealth(100f);
            this.setCustomName(new ChatComponentText(ChatColor.RED + "Wither Defender "));
            this.setCustomNameVisible(true);
            // Only slot a is filled, with the sword built by init.
            this.setSlot(EnumItemSlot.a, Main.getNMSItemStack(witherDefenderSword));
            initPathfinder();
        } else if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
            // On 1.18 every step goes through reflection; any failure prints the trace and skips
            // the rest, including u, so the mob can end up with no goals.
            try{
                Class<?> clazz = this.getClass();
                Attributable ent = (Attributable) clazz.getMethod("getBukkitEntity").invoke(this);
                clazz.getMethod("e", double.class, double.class, double.class).invoke(this,  loc.getX(), loc.getY(), loc.getZ());
                ent.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(100D);
                ent.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.45D);
                // The boxed int 100 is unboxed and widened to the float parameter by invoke.
                clazz.getMethod("c", float.class).invoke(this, 100);
                clazz.getMethod("a", IChatBaseComponent.class).invoke(this, new ChatComponentText(ChatColor.RED + "Wither Defender "));
                clazz.getMethod("n", boolean.class).invoke(this, true);
                clazz.getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.a, Main.getNMSItemStack(witherDefenderSword));

                u();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // For unsupported versions the plugin is disabled, but the constructor still completes
            // with only the entity type and world set.
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Mob Creation)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
        }
    }

    /**
     * The selector field names depend on whether the version is 1.17 or 1.17.1. If neither
     * matches, or a lookup throws, the null check disables the plugin and no goals are added.
     */
    public void initPathfinder() {
        PathfinderGoalSelector goalSelector = null;
        PathfinderGoalSelector targetSelector = null;

        try {
            if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT")) {
                goalSelector = (PathfinderGoalSelector) this.getClass().getField("bO").get(this);
                targetSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);
            } else if(Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
                goalSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);
                targetSelector = (PathfinderGoalSelector) this.getClass().getField("bQ").get(this);
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }

        if (goalSelector == null || targetSelector == null) {
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Pathfinding Setup)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
            return;
        }

        // Priorities: float 0, melee attack 4 at speed 1.0, movement goals 5 and 6 at speed 0.5,
        // and two look goals sharing 7; targets come from whoever hurt the mob (1), then from the
        // nearest player (2).
        goalSelector.a(0, new PathfinderGoalFloat(this));
        goalSelector.a(4, new PathfinderGoalMeleeAttack(this, 1.0D, true));
        goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.5D));
        goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.5D));
        goalSelector.a(7, new PathfinderGoalRandomLookaround(this));
        goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
        targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
        targetSelector.a(2, new PathfinderGoalNearestAttackableTarget(this, EntityHuman.class, true));
    }

    /**
     * 1.18 variant that reads the selectors from bR and bS; unlike initPathfinder, it passes 0.25
     * to the two movement goals.
     */
    public void u() {
        PathfinderGoalSelector goalSelector = null;
        PathfinderGoalSelector targetSelector = null;

        try {
            if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
                goalSelector = (PathfinderGoalSelector) this.getClass().getField("bR").get(this);
                targetSelector = (PathfinderGoalSelector) this.getClass().getField("bS").get(this);
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }

        if (goalSelector == null || targetSelector == null) {
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Pathfinding Setup)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
            return;
        }

        goalSelector.a(0, new PathfinderGoalFloat(this));
        goalSelector.a(4, new PathfinderGoalMeleeAttack(this, 1.0D, true));
        goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.25D));
        goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.25D));
        goalSelector.a(7, new PathfinderGoalRandomLookaround(this));
        goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
        targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
        targetSelector.a(2, new PathfinderGoalNearestAttackableTarget(this, EntityHuman.class, true));
    }

    /**
     * The death listener matches this with contains(); the custom name is the red colour code plus
     * this exact text, including the trailing space.
     */
    public String getName() {
        return "Wither Defender ";
    }

    public static void init() {
        createWitherDefenderSword();
    }

    /**
     * Builds an unbreakable wooden sword whose modifier adds 3 to attack damage only while it is
     * held in the hand slot; each call creates the modifier with a new random UUID.
     */
    private static void createWitherDefenderSword() {
        AttributeModifier damageModifier = new AttributeModifier(
                UUID.randomUUID(),
                "generic.attack_damage",
                3, AttributeModifier.Operation.ADD_NUMBER,
                EquipmentSlot.HAND
        );
        ItemStack item = new ItemStack(Material.WOODEN_SWORD, 1);
        ItemMeta meta = item.getItemMeta();
        assert meta != null;
        meta.setUnbreakable(true);
        meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, damageModifier);
        item.setItemMeta(meta);
        witherDefenderSword = item;
    }

    @EventHandler
    public void entityDeathEvent(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        String cname = entity.getCustomName();
        // A new Random is created per event; unnamed entities are skipped before the name test, so
        // contains() never sees null.
        Random random = new Random();
        if (cname == null) {
            return;
        }
        if (!cname.contains(getName())) {
            return;
        }

        // The normal drops are replaced by 20 experience and items dropped directly at the death
        // location.
        event.getDrops().clear();
        event.setDroppedExp(20);

        // nextInt(2) is 0 or 1, so 1 or 2 coal drop.
        int coalPlus = random.nextInt(2);
        entity.getWorld().dropItem(entity.getLocation(), new ItemStack(Material.COAL, 1 + coalPlus));

        // nextDouble() lies in [0, 1), so values up to 0.01 inclusive give about a 1% skull
        // chance; for example, 0.004 drops a skull and 0.02 does not.
        double skullChance = random.nextDouble();
        if (skullChance <= 0.01) {
            entity.getWorld().dropItem(entity.getLocation(), new ItemStack(Material.WITHER_SKELETON_SKULL));
        }
    }

    /**
     * Wraps the superclass call so that an exception is printed and reported as false instead of
     * escaping.
     */
    @Override
    public boolean d_()
    {
        try {
            return super.d_();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
