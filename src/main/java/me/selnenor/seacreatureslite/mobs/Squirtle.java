/*
 * Defines a custom baby zombie mob with 80 health, movement speed 0.25, a red visible name, a
 * fixed head and teal leather armour, along with the loot it drops when it dies. Static init()
 * builds the four armour items once, and the constructor equips them, so init must run before any
 * instance is made. The constructor chooses its setup path by the exact Bukkit version string:
 * 1.17 and 1.17.1 call the setters directly and then initPathfinder, 1.18 makes calls by name
 * through reflection and then u, and any other version disables the plugin. The same class also
 * acts as a death listener that recognises the mob by its custom name.
 */
package me.selnenor.seacreatureslite.mobs;

import java.util.Random;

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

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Squirtle extends EntityZombie implements Listener {

    /**
     * Shared armour stacks, null until init() runs; every instance equips these same stacks after
     * they pass through Main.getNMSItemStack.
     */
    public static ItemStack helmet, chest, leg, boots;

    public Squirtle(Location loc) {
        super(EntityTypes.be, Main.getCraftWorld(loc));

        // The version strings are compared exactly, so a server that reports any other build
        // string falls through to the final else branch.
        if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
            this.setPosition(loc.getX(), loc.getY(), loc.getZ());
            // Max health and speed are set on the attributes before setHealth runs, so the health
            // of 80 fits inside the raised maximum.
            this.getAttributeInstance(GenericAttributes.a).setValue(80);
            this.getAttributeInstance(GenericAttributes.d).setValue(0.25);
            this.setHealth(80f);
            this.setBaby(true);
            this.setCustomName(new ChatComponentText(ChatColor.RED + "Squirtle "));
            this.setCustomNameVisible(true);
            this.setSlot(EnumItemSlot.f, Main.getNMSItemStack(helmet));
            this.setSlot(EnumItemSlot.e, Main.getNMSItemStack(chest));
            this.setSlot(EnumItemSlot.d, Main.getNMSItemStack(leg));
            this.setSlot(EnumItemSlot.c, Main.getNMSItemStack(boots));
            // Goals are added only after stats and equipment are set; initPathfinder checks the
            // version again to find the selector fields.
            initPathfinder();
        } else if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
            // On 1.18 each step is a method lookup by name on the runtime class. If any lookup or
            // invocation throws, the trace is printed and the remaining steps are skipped, which
            // leaves a partly set-up entity.
            try{
                Class<?> clazz = this.getClass();
                // Attributes are set through the Bukkit wrapper returned by getBukkitEntity rather
                // than through the attribute instances used in the 1.17 branch.
                Attributable ent = (Attributable) clazz.getMethod("getBukkitEntity").invoke(this);
                // The methods named e, c, a and n are resolved by their parameter types. They
                // receive the location coordinates, 80, true, the red name, true, and the four
                // armour stacks.
                clazz.getMethod("e", double.class, double.class, double.class).invoke(this,  loc.getX(), loc.getY(), loc.getZ());
                ent.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(80D);
                ent.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.25D);
                // The int 80 is boxed here; invoke unboxes it and widens it to the declared float
                // parameter.
                clazz.getMethod("c", float.class).invoke(this, 80);
                clazz.getMethod("a", boolean.class).invoke(this, true);
                clazz.getMethod("a", IChatBaseComponent.class).invoke(this, new ChatComponentText(ChatColor.RED + "Squirtle "));
                clazz.getMethod("n", boolean.class).invoke(this, true);
                clazz.getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.f, Main.getNMSItemStack(helmet));
                clazz.getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.e, Main.getNMSItemStack(chest));
                clazz.getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.d, Main.getNMSItemStack(leg));
                clazz.getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.c, Main.getNMSItemStack(boots));
                // u is the 1.18 counterpart of initPathfinder and reads differently named selector
                // fields.
                u();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // For unsupported versions the plugin is disabled, yet the constructor still completes
            // with only the entity type and world set.
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Mob Creation)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
        }
    }

    /**
     * Reads the goal and target selectors from public fields whose names differ between 1.17 and
     * 1.17.1, then registers the mob's AI goals. If the version matches neither string, or a
     * lookup throws partway, one or both selectors stay null and the check below disables the
     * plugin instead.
     */
    public void initPathfinder() {
        PathfinderGoalSelector goalSelector = null;
        PathfinderGoalSelector targetSelector = null;

        try {
            if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT")) {
                // getField also searches the public fields of superclasses, so the inherited
                // selector fields are found through the Squirtle runtime class.
                goalSelector = (PathfinderGoalSelector) this.getClass().getField("bO").get(this);
                targetSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);
            } else if (Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
                goalSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);
                targetSelector = (PathfinderGoalSelector) this.getClass().getField("bQ").get(this);
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }

        // A single null is enough to abort, so goals are never registered in only one of the two
        // selectors.
        if (goalSelector == null || targetSelector == null) {
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Pathfinding Setup)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
            return;
        }

        // The first argument is the priority: float gets 0, melee attack gets 4 at speed 1.0, the
        // two movement goals get 5 and 6 at speed 0.5, and the two look goals share 7.
        goalSelector.a(0, new PathfinderGoalFloat(this));
        goalSelector.a(4, new PathfinderGoalMeleeAttack(this, 1.0D, true));
        goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.5D));
        goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.5D));
        goalSelector.a(7, new PathfinderGoalRandomLookaround(this));
        goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
        // Targeting first reacts to whatever hurt the mob (priority 1), then to the nearest player
        // (priority 2).
        targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
        targetSelector.a(2, new PathfinderGoalNearestAttackableTarget(this, EntityHuman.class, true));
    }

    /**
     * Same goals and priorities as initPathfinder, but the selectors are read from fields bR and
     * bS, and only when the version string is exactly 1.18.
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
        goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.5D));
        goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.5D));
        goalSelector.a(7, new PathfinderGoalRandomLookaround(this));
        goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
        targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
        targetSelector.a(2, new PathfinderGoalNearestAttackableTarget(this, EntityHuman.class, true));
    }

    /**
     * The death listener searches for this text; the custom name is the red colour code followed
     * by this exact string, including the trailing space, so contains() matches it.
     */
    public String getName() {
        return "Squirtle ";
    }

    /**
     * Must run before any Squirtle is constructed; each call replaces the four static stacks with
     * new ones.
     */
    public static void init() {
        createHelmet();
        createChest();
        createLeg();
        createBoots();
    }

    private static void createHelmet() {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD, 1);
        // The meta comes from the item factory for LEGACY_SKULL_ITEM, is cast to SkullMeta, and is
        // applied to a PLAYER_HEAD stack; the assert runs only when assertions are enabled.
        SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.LEGACY_SKULL_ITEM);
        assert meta != null;
        meta.setOwner("SkinOwner01");
        meta.setUnbreakable(true);
        item.setItemMeta(meta);
        helmet = item;
    }

    private static void createChest() {
        ItemStack item = new ItemStack(Material.LEATHER_CHESTPLATE, 1);
        LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
        assert meta != null;
        meta.setUnbreakable(true);
        meta.setColor(Color.TEAL);
        item.setItemMeta(meta);
        chest = item;
    }

    private static void createLeg() {
        ItemStack item = new ItemStack(Material.LEATHER_LEGGINGS, 1);
        LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
        assert meta != null;
        meta.setUnbreakable(true);
        // Only the leggings are enchanted: Depth Strider 3, and the false flag keeps the normal
        // level limit, which 3 is within.
        meta.addEnchant(Enchantment.DEPTH_STRIDER, 3, false);
        meta.setColor(Color.TEAL);
        item.setItemMeta(meta);
        leg = item;
    }

    private static void createBoots() {
        ItemStack item = new ItemStack(Material.LEATHER_BOOTS, 1);
        LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
        assert meta != null;
        meta.setUnbreakable(true);
        meta.setColor(Color.TEAL);
        item.setItemMeta(meta);
        boots = item;
    }

    /**
     * Runs for every entity death on the server, not only for this instance, so the mob is
     * identified by its custom name.
     */
    @EventHandler
    public void entityDeathEvent(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        String cname = entity.getCustomName();
        Random random = new Random();
        // Unnamed entities are rejected first, so contains() is never called on null.
        if (cname == null) {
            return;
        }
        // Any entity whose custom name contains "Squirtle " is handled as this mob, including the
        // colour-prefixed name set in the constructor.
        if (!cname.contains(getName())) {
            return;
        }

        // The normal drops are cleared and replaced by items dropped straight into the world at
        // the death location, plus 15 experience.
        event.getDrops().clear();
        event.setDroppedExp(15);

        // nextInt(3) gives 0 to 2, so 2 to 4 cod drop; for example, a roll of 1 gives 3 cod.
        int codPlus = random.nextInt(3);
        entity.getWorld().dropItem(entity.getLocation(), new ItemStack(Material.COD, 2 + codPlus));

        // One energy powder always drops. nextInt(2) returns 0 or 1, and a 1 adds a second, so
        // each death yields 1 or 2 with even odds.
        int powderPlus = random.nextInt(2);
        entity.getWorld().dropItem(entity.getLocation(), ItemManager.energyPowder);

        if (powderPlus == 1) {
            entity.getWorld().dropItem(entity.getLocation(), ItemManager.energyPowder);
        }
    }

    /**
     * Delegates to the superclass; if that throws, the trace is printed and false is returned
     * instead of the exception propagating.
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
