/*
 * Builds a custom hostile mob on the server's wither skeleton entity and, as a Bukkit listener,
 * replaces its loot. init() must run first: it builds the shared sword item that each constructor
 * equips. The constructor picks a setup path by exact Bukkit version string, using direct calls
 * for 1.17 and 1.17.1 followed by initPathfinder, and reflective calls for 1.18 followed by u().
 * Any other version disables the plugin. Both goal methods fetch the goal and target selectors by
 * version-specific field names, register the same goals, and disable the plugin if either selector
 * can't be read. The death handler recognizes the mob only by the text in its custom name.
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
import net.minecraft.world.item.Items;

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

public class WitherKnight extends EntitySkeletonWither implements Listener {

    /**
     * Shared by every knight and null until init() runs; each constructor passes it to
     * Main.getNMSItemStack for an equipment slot.
     */
    public static ItemStack witherKnightSword;

    public WitherKnight(Location loc) {
        super(EntityTypes.ba, Main.getCraftWorld(loc));
        // Exact string comparison, so any other build string, for example "1.17.2-R0.1-SNAPSHOT",
        // falls through to the final else branch.
        if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
            setPosition(loc.getX(), loc.getY(), loc.getZ());
            // Max health is raised before setHealth(200) below, because health is limited to the
            // current maximum.
            getAttributeInstance(GenericAttributes.a).setValue(200);
            getAttributeInstance(GenericAttributes.d).setValue(0.25);
            setHealth(200);
            // The name becomes red formatting plus "Wither Knight ", which is the text
            // entityDeathEvent later searches for with contains.
            setCustomName(new ChatComponentText(ChatColor.RED + getName()));
            setCustomNameVisible(true);
            setSlot(EnumItemSlot.a, Main.getNMSItemStack(witherKnightSword));
            setSlot(EnumItemSlot.e, new net.minecraft.world.item.ItemStack(Items.nt));
            // This call only finds selectors for the two 1.17 strings accepted here, so the two
            // version checks must stay in step.
            initPathfinder();
        } else if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
            // 1.18 renamed the entity methods, so they are called by their obfuscated names
            try {
                // The Bukkit wrapper exposes the attribute API, so max health and speed below are
                // set through it rather than by reflection.
                Attributable attributable = (Attributable) this.getClass().getMethod("getBukkitEntity").invoke(this);
                // getMethod resolves public methods, including inherited ones, by exact signature;
                // if any lookup fails, the exception skips every later step, goal setup included,
                // and is only printed.
                this.getClass().getMethod("e", double.class, double.class, double.class).invoke(this, loc.getX(), loc.getY(), loc.getZ());

                attributable.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(200);
                attributable.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.25);
                this.getClass().getMethod("c", float.class).invoke(this, 200);

                this.getClass().getMethod("a", net.minecraft.network.chat.IChatBaseComponent.class).invoke(this, new ChatComponentText(ChatColor.RED + getName()));
                this.getClass().getMethod("n", boolean.class).invoke(this, true);

                this.getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.a, Main.getNMSItemStack(witherKnightSword));
                this.getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.e, new net.minecraft.world.item.ItemStack(Items.nt));
                u();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The plugin is disabled, but the constructor still returns an entity with no
            // attributes, equipment or goals set.
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Mob Creation)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
        }
    }

    @SuppressWarnings("unchecked")
    public void initPathfinder() {
        // Both stay null when the version matches neither string or a field lookup throws; the
        // null check below then disables the plugin.
        PathfinderGoalSelector goalSelector = null;
        PathfinderGoalSelector targetSelector = null;
        try {
            if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT")) {
                // The field names shift between 1.17 and 1.17.1, so each exact version reads its
                // own pair.
                goalSelector = (PathfinderGoalSelector) this.getClass().getField("bO").get(this);
                targetSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);
            } else if (Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
                goalSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);
                targetSelector = (PathfinderGoalSelector) this.getClass().getField("bQ").get(this);
            }
        } catch (Exception noSuchFieldException) {
            noSuchFieldException.printStackTrace();
        }
        if (goalSelector != null && targetSelector != null) {
            // The selector prefers lower numbers, so floating (0) outranks melee (4), which
            // outranks wandering and looking (5 to 7); the two look goals share 7.
            goalSelector.a(0, new PathfinderGoalFloat(this));
            goalSelector.a(4, new PathfinderGoalMeleeAttack(this, 1.0D, true));
            goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.25));
            goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.25));
            goalSelector.a(7, new PathfinderGoalRandomLookaround(this));
            goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
            // Targeting first answers whoever hurt the mob (1), then falls back to the nearest
            // player (2).
            targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
            targetSelector.a(2, new PathfinderGoalNearestAttackableTarget<>(this, EntityHuman.class, true));
        } else {
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Pathfinding Setup)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
        }
    }

    // Goal setup for 1.18
    @SuppressWarnings("unchecked")
    public void u() {
        // Same goal registration as initPathfinder but with the 1.18 field names, so both goal
        // lists need matching edits to keep behaviour the same across versions.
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
            goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.25));
            goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.25));
            goalSelector.a(7, new PathfinderGoalRandomLookaround(this));
            goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
            targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
            targetSelector.a(2, new PathfinderGoalNearestAttackableTarget<>(this, EntityHuman.class, true));
        } else {
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Pathfinding Setup)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
        }
    }

    public String getName() {
        // The trailing space is part of the text matched on death, so a name reading "Wither
        // Knight" with no space after it is not recognized.
        return "Wither Knight ";
    }

    public static void init() {
        createWitherKnightSword();
    }

    private static void createWitherKnightSword() {
        // A new random UUID is made on each init call; the modifier adds 14 attack damage only
        // while the item is held in the main hand.
        AttributeModifier modifier = new AttributeModifier(UUID.randomUUID(), "generic.attack_damage", 14, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HAND);
        ItemStack item = new ItemStack(Material.NETHERITE_SWORD, 1);
        ItemMeta meta = item.getItemMeta();
        // The assert is checked only when the JVM runs with assertions enabled.
        assert meta != null;
        meta.setUnbreakable(true);
        meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, modifier);
        item.setItemMeta(meta);
        witherKnightSword = item;
    }

    @SuppressWarnings("unused")
    @EventHandler
    public void entityDeathEvent(EntityDeathEvent event) {
        // Bukkit delivers every entity death to a registered listener, so the name check below
        // filters out other mobs.
        LivingEntity entity = event.getEntity();
        String cname = entity.getCustomName();
        Random random = new Random();
        // Any entity whose custom name contains this text matches, including one renamed by a
        // player.
        if (cname != null && cname.contains(getName())) {
            // Vanilla drops are cleared first, so only the coal and the possible skull below drop,
            // along with 69 experience.
            event.getDrops().clear();
            event.setDroppedExp(69);
            // nextInt(3) yields 0 to 2, so the stack holds 2 to 4 coal; a roll of 1 gives 3.
            int coalPlus = random.nextInt(3);
            entity.getWorld().dropItem(entity.getLocation(), new ItemStack(Material.COAL, 2 + coalPlus));
            double skullChance = random.nextDouble();
            // nextDouble returns a value in [0, 1), so the skull drops about 2% of the time.
            if (skullChance <= 0.02) {
                entity.getWorld().dropItem(entity.getLocation(), new ItemStack(Material.WITHER_SKELETON_SKULL));
            }
        }
    }

    public boolean d_() {
        // An exception from the parent call is printed and reported as false instead of
        // propagating to the caller.
        try {
            return super.d_();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
