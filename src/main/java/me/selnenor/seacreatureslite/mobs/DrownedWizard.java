/*
 * Defines a custom hostile mob built on the pillager entity, along with listener logic that gives
 * it a potion-throwing ability and custom drops. The constructor sets stats, name and equipment
 * through direct calls on 1.17 servers or through reflection on 1.18, then installs AI goals
 * through initPathfinder or u; any other server version disables the plugin. The static potion and
 * helmet stacks are shared by every instance and must be built by init before the first wizard is
 * constructed. The spawn and death handlers recognise a wizard only by its custom name containing
 * the text returned by getName().
 */
package me.selnenor.seacreatureslite.mobs;

import java.util.ArrayList;
import java.util.List;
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
import net.minecraft.world.entity.monster.EntityPillager;
import net.minecraft.world.entity.player.EntityHuman;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Serves both as the NMS entity and as a Bukkit Listener; the handlers only use the constant
 * getName() text, so any registered instance handles events for every wizard.
 */
public class DrownedWizard extends EntityPillager implements Listener {

    /**
     * Equipment stacks given to every wizard; they stay null until init() has run.
     */
    public static ItemStack potion;
    public static ItemStack helmet;

    /**
     * Branches on an exact Bukkit version string, so any release other than the three listed goes
     * to the else branch, which logs to the console and disables the plugin while the entity
     * object is left unconfigured.
     */
    public DrownedWizard(Location loc) {
        super(EntityTypes.aq, Main.getCraftWorld(loc));

        if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
            setPosition(loc.getX(), loc.getY(), loc.getZ());
            getAttributeInstance(GenericAttributes.a).setValue(75);
            getAttributeInstance(GenericAttributes.d).setValue(0.2);
            setHealth(75);
            // The trailing space matches getName(), and the red colour prefix does not stop the
            // handlers' contains() check from matching.
            setCustomName(new ChatComponentText(ChatColor.RED + "Drowned Wizard "));
            setCustomNameVisible(true);
            setSlot(EnumItemSlot.a, Main.getNMSItemStack(potion));
            setSlot(EnumItemSlot.f, Main.getNMSItemStack(helmet));
            // Goals are added after the rest of the setup; initPathfinder only knows the selector
            // fields for the two 1.17 versions.
            initPathfinder();
        } else if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
            // 1.18 renamed the NMS methods, so they are called reflectively
            try {
                // The Bukkit wrapper entity is fetched so that attributes can be set through the
                // Bukkit attribute API instead of NMS members.
                Attributable attributable = (Attributable) getClass().getMethod("getBukkitEntity").invoke(this);
                getClass().getMethod("e", double.class, double.class, double.class).invoke(this, loc.getX(), loc.getY(), loc.getZ());
                attributable.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(75);
                attributable.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.2);

                getClass().getMethod("c", float.class).invoke(this, 75);
                getClass().getMethod("a", IChatBaseComponent.class).invoke(this, new ChatComponentText(ChatColor.RED + "Drowned Wizard "));
                getClass().getMethod("n", boolean.class).invoke(this, true);
                getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.a, Main.getNMSItemStack(potion));
                getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.f, Main.getNMSItemStack(helmet));

                // Installs the same goal set as initPathfinder, but reads the selectors from the
                // 1.18 field names.
                u();
            } catch (Exception e) {
                // A reflection failure is only printed, so the mob keeps whatever steps finished
                // before the exception and gets no goals if the failure came before u().
                e.printStackTrace();
            }


        } else {
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Mob Creation)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
            return;
        }
    }

    /**
     * Reads the goal and target selectors from public fields whose names differ between 1.17 and
     * 1.17.1; if either selector is still null after the lookup, because a field is missing or the
     * version is not listed, the plugin is disabled and no goals are added.
     */
    public void initPathfinder() {
        PathfinderGoalSelector goalSelector = null;
        PathfinderGoalSelector targetSelector = null;
        try {
            if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT")) {
                goalSelector = (PathfinderGoalSelector) getClass().getField("bO").get(this);
                targetSelector = (PathfinderGoalSelector) getClass().getField("bP").get(this);
            } else if (Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
                goalSelector = (PathfinderGoalSelector) getClass().getField("bP").get(this);
                targetSelector = (PathfinderGoalSelector) getClass().getField("bQ").get(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (goalSelector == null || targetSelector == null) {
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Pathfinding Setup)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
            return;
        }
        // The first argument is the goal priority, where lower numbers take precedence: floating
        // (0) outranks melee (4), which outranks the movement and looking goals (5 to 7).
        goalSelector.a(0, new PathfinderGoalFloat(this));
        goalSelector.a(4, new PathfinderGoalMeleeAttack(this, 1, true));
        goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.25D));
        goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.25D));
        goalSelector.a(7, new PathfinderGoalRandomLookaround(this));
        // Shares priority 7 with the previous goal; both goals are registered.
        goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));

        // Retaliating against an attacker (1) takes precedence over choosing the nearest player
        // (2).
        targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
        targetSelector.a(2, new PathfinderGoalNearestAttackableTarget(this, EntityHuman.class, true));
    }

    /**
     * Same goals as initPathfinder, for 1.18 where the selectors sit in other fields; only the
     * constructor's 1.18 branch calls it.
     */
    public void u() {
        PathfinderGoalSelector goalSelector = null;
        PathfinderGoalSelector targetSelector = null;
        try {
            if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
                goalSelector = (PathfinderGoalSelector) getClass().getField("bR").get(this);
                targetSelector = (PathfinderGoalSelector) getClass().getField("bS").get(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (goalSelector == null || targetSelector == null) {
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Pathfinding Setup)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
            return;
        }
        goalSelector.a(0, new PathfinderGoalFloat(this));
        goalSelector.a(4, new PathfinderGoalMeleeAttack(this, 1, true));
        goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.25D));
        goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.25D));
        goalSelector.a(7, new PathfinderGoalRandomLookaround(this));
        goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));

        targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
        targetSelector.a(2, new PathfinderGoalNearestAttackableTarget(this, EntityHuman.class, true));
    }

    /**
     * Wraps the inherited d_() so that an exception from it is printed and reported as false
     * instead of propagating.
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
     * Fixed text the event handlers search for in custom names; it has to stay in step with the
     * names set in the constructor.
     */
    public String getName() {
        return "Drowned Wizard ";
    }

    /**
     * Must run before any DrownedWizard is constructed, because the constructor reads potion and
     * helmet.
     */
    public static void init() {
        createPotion();
        createHelmet();
    }

    /**
     * An unbreakable splash potion with no effects, used only as held equipment; the thrown
     * potions are built separately in entitySpawnEvent.
     */
    private static void createPotion() {
        ItemStack item = new ItemStack(Material.SPLASH_POTION, 1);
        ItemMeta meta = item.getItemMeta();
        assert meta != null;
        meta.setUnbreakable(true);
        item.setItemMeta(meta);
        potion = item;
    }

    private static void createHelmet() {
        ItemStack helm = new ItemStack(Material.PLAYER_HEAD, 1);
        SkullMeta helmMeta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.LEGACY_SKULL_ITEM);
        assert helmMeta != null;
        helmMeta.setOwner("Ghost");
        helmMeta.setUnbreakable(true);
        helm.setItemMeta(helmMeta);
        helmet = helm;
    }

    //Wizard Abilitys

    @EventHandler
    public void entitySpawnEvent(EntitySpawnEvent event) {
        // Runs for every entity spawn. It builds a grey slowness splash potion (60 ticks,
        // amplifier 3) and picks the closest player within 30 blocks on each axis, and only then
        // checks whether the entity is a wizard. If no player is nearby it returns, and that
        // wizard never starts throwing.
        Entity entity = event.getEntity();
        ItemStack splashpot = new ItemStack(Material.SPLASH_POTION);
        PotionMeta potionMeta = (PotionMeta) splashpot.getItemMeta();
        PotionEffect pot = new PotionEffect(PotionEffectType.SLOW, 60, 3);
        assert potionMeta != null;
        potionMeta.addCustomEffect(pot, true);
        potionMeta.setColor(Color.GRAY);
        splashpot.setItemMeta(potionMeta);
        List<Entity> nearAll = entity.getNearbyEntities(30, 30, 30);
        List<Player> nearPlayers = new ArrayList<>();
        for (Entity e : nearAll) {
            if (e instanceof Player) {
                nearPlayers.add((Player) e);
            }
        }
        if(nearPlayers.size() == 0){
            return;
        }
        // Linear scan that keeps the player at the strictly smallest distance; on a tie the one
        // earlier in the list stays.
        Player human = nearPlayers.get(0);
        for (Player p : nearPlayers) {
            if (entity.getLocation().distance(p.getLocation()) < entity.getLocation().distance(human.getLocation())) {
                human = p;
            }
        }
        // Copied into a local that is never reassigned so that the anonymous runnable can capture
        // it.
        Player player = human;
        if (entity.getCustomName() != null && entity.getCustomName().contains(getName())) {
            // Runs every tick from spawn until the wizard is dead; the target player is fixed at
            // spawn time and never re-chosen.
            new BukkitRunnable() {
                public void run() {
                    if (entity.isDead()){
                        cancel();
                        return;
                    }
                    Random random = new Random();
                    double chance = random.nextDouble();
                    // A 5% chance per tick gives about one potion per 20 ticks on average.
                    if (chance < 0.05) {
                        // Spawned one block above the wizard in the target player's world.
                        ThrownPotion potion = (ThrownPotion) player.getWorld().spawnEntity(entity.getLocation().add(0, 1, 0), EntityType.SPLASH_POTION);
                        potion.setItem(splashpot);
                        // Takes the wizard's position minus the player's, forces Y to -1,
                        // multiplies by -20 and normalizes, which gives a unit vector toward the
                        // player tilted upward; wizard (0,64,0), player (3,64,4): (-3,-1,-4) × -20
                        // = (60,20,80), normalized ≈ (0.59,0.20,0.78).
                        potion.setVelocity(entity.getLocation().toVector().subtract(player.getLocation().toVector()).setY(-1).multiply(-20).normalize());
                    }
                }
            }.runTaskTimer(Main.getPlugin(Main.class), 0L, 1L);
        }
    }

    //Drops

    @EventHandler
    public void entityDeathEvent(EntityDeathEvent event) {
        // Matches wizards by custom name and replaces vanilla drops with 100 experience, a 50%
        // chance of ItemManager's slowness potion, and a stack of cod.
        LivingEntity entity = event.getEntity();
        String cname = entity.getCustomName();
        Random random = new Random();
        if (cname != null && cname.contains(getName())) {
            event.getDrops().clear();
            event.setDroppedExp(100);
            double potion = random.nextDouble();
            if (potion >= 0.5) {
                entity.getWorld().dropItem(entity.getLocation(), ItemManager.wizardsSlowPotion);
            }
            // nextInt(9) yields 0 to 8, so the stack holds 8 to 16 cod.
            int codPlus = random.nextInt(9);
            entity.getWorld().dropItem(entity.getLocation(), new ItemStack(Material.COD, 8 + codPlus));
        }
    }
}
