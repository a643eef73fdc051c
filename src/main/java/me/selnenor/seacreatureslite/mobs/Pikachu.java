/*
 * Defines a zombie-based mob with custom health, speed, a red name, a player head and yellow
 * unbreakable leather armor, and the same class listens for its spawn and death. Construction
 * branches on the exact Bukkit version string: 1.17 and 1.17.1 use direct calls and
 * initPathfinder, while 1.18 uses reflection and u. When one spawns, a Dolphin is spawned to carry
 * it. A repeating task then strikes the nearest player found at spawn time until the mob dies.
 * init() must fill the static armor fields before any instance is built, because the constructor
 * equips them.
 */
package me.selnenor.seacreatureslite.mobs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.selnenor.seacreatureslite.Main;
import me.selnenor.seacreatureslite.events.SeaCreatureSpawnEvent;
import me.selnenor.seacreatureslite.items.ItemManager;

import net.minecraft.network.chat.ChatComponentText;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.server.level.WorldServer;
import net.minecraft.world.entity.EntityLiving;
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
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class Pikachu extends EntityZombie implements Listener {
    
    /**
     * The 1.17 branch sets position, health 50, speed 0.3, the baby flag, the name and four armor
     * slots, then calls initPathfinder. The 1.18 branch sets health and speed through Bukkit
     * attributes to the same 50 and 0.3, makes its other calls by reflection, then calls u.
     */
    public Pikachu(Location loc) {
        super(EntityTypes.be, Main.getCraftWorld(loc));

        if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
            this.setPosition(loc.getX(), loc.getY(), loc.getZ());
            this.getAttributeInstance(GenericAttributes.a).setValue(50);
            this.getAttributeInstance(GenericAttributes.d).setValue(0.3);
            this.setHealth(50);
            this.setBaby(true);
            this.setCustomName(new ChatComponentText(ChatColor.RED + getName()));
            this.setCustomNameVisible(true);
            // Each equipment piece comes from a static field built by init() and is converted
            // through Main.getNMSItemStack before it goes into a slot.
            this.setSlot(EnumItemSlot.f, Main.getNMSItemStack(helmet));
            this.setSlot(EnumItemSlot.e, Main.getNMSItemStack(chest));
            this.setSlot(EnumItemSlot.d, Main.getNMSItemStack(leg));
            this.setSlot(EnumItemSlot.c, Main.getNMSItemStack(boots));
            initPathfinder();
        }else if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
            try {
                // Any reflective failure here prints the trace and skips the remaining calls,
                // including u() and the armor, without disabling the plugin.
                Attributable bukkitEntity = (Attributable) this.getClass().getMethod("getBukkitEntity").invoke(this);
                this.getClass().getMethod("e", double.class, double.class, double.class).invoke(this, loc.getX(), loc.getY(), loc.getZ());
                bukkitEntity.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(50);
                bukkitEntity.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.3);
                this.getClass().getMethod("c", float.class).invoke(this, 50);
                this.getClass().getMethod("a", boolean.class).invoke(this, true);
                this.getClass().getMethod("a", IChatBaseComponent.class).invoke(this, new ChatComponentText(ChatColor.RED + getName()));
                this.getClass().getMethod("n", boolean.class).invoke(this, true);
                this.getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this,EnumItemSlot.f, Main.getNMSItemStack(helmet));
                this.getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this,EnumItemSlot.e, Main.getNMSItemStack(chest));
                this.getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this,EnumItemSlot.d, Main.getNMSItemStack(leg));
                this.getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this,EnumItemSlot.c, Main.getNMSItemStack(boots));

                //Set the mob's goals
                u();
            } catch (Exception e){
                e.printStackTrace();
            }
        }else {
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "]" + " Unable to setup sea creatures! (Mob Creation)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
        }
    }

    /**
     * Reads the goal and target selectors from public fields whose names differ between 1.17 and
     * 1.17.1. If either field is not found, or the version is neither of these, the plugin is
     * disabled.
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
            // Lower numbers take precedence: floating at 0 and the melee attack at 4 outrank the
            // wandering goals at 5 to 7. Movement goals use a 0.5 speed multiplier, and the attack
            // uses 1.
            goalSelector.a(0, new PathfinderGoalFloat(this));
            goalSelector.a(4, new PathfinderGoalMeleeAttack(this, 1, true));
            goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.5D));
            goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.5D));
            goalSelector.a(7, new PathfinderGoalRandomLookaround(this));

            goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));

            // Retaliation (1) is tried before seeking the nearest player (2).
            targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
            targetSelector.a(2, new PathfinderGoalNearestAttackableTarget<>(this, EntityHuman.class, true));
        } else {
            Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "]" + " Unable to setup sea creatures! (Pathfinding Setup)");
            Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
        }
    }

    /**
     * The 1.18 counterpart of initPathfinder, reading fields bR and bS. It adds the same goals at
     * the same priorities, so an edit to one list should be mirrored in the other. On any other
     * version both selectors stay null and the plugin is disabled.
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
            goalSelector.a(0, new PathfinderGoalFloat(this));
            goalSelector.a(4, new PathfinderGoalMeleeAttack(this, 1, true));
            goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.5D));
            goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.5D));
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
        return "Pikachu ";
    }

    /**
     * Equipment shared by every instance. These fields are null until init() runs, and the
     * constructor reads them, so init() has to be called first.
     */
    public static ItemStack helmet;
    public static ItemStack chest;
    public static ItemStack leg;
    public static ItemStack boots;

    /**
     * Builds the four pieces. Calling it again replaces the fields with fresh stacks, and mobs
     * built afterwards use the new ones.
     */
    public static void init(){
        createHelmet();
        createChest();
        createLeg();
        createBoots();
    }

    private static void createHelmet(){
        ItemStack item = new ItemStack(Material.PLAYER_HEAD, 1);
        // The meta is requested for the legacy skull material and then applied to the player head
        // stack. The owner set below decides the head's skin.
        SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.LEGACY_SKULL_ITEM);
        assert meta != null;
        meta.setOwner("Pikachubutler");
        meta.setUnbreakable(true);
        item.setItemMeta(meta);
        helmet = item;
    }

    private static void createChest(){
        // The chest, legs and boots follow one pattern: take the item's meta, make it unbreakable,
        // dye it yellow, and write it back. The changes take effect only through setItemMeta.
        ItemStack item = new ItemStack(Material.LEATHER_CHESTPLATE, 1);
        LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
        assert meta != null;
        meta.setUnbreakable(true);
        meta.setColor(Color.YELLOW);
        item.setItemMeta(meta);
        chest = item;
    }

    private static void createLeg(){
        ItemStack item = new ItemStack(Material.LEATHER_LEGGINGS, 1);
        LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
        assert meta != null;
        meta.setUnbreakable(true);
        meta.setColor(Color.YELLOW);
        item.setItemMeta(meta);
        leg = item;
    }

    private static void createBoots(){
        ItemStack item = new ItemStack(Material.LEATHER_BOOTS, 1);
        LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
        assert meta != null;
        meta.setUnbreakable(true);
        meta.setColor(Color.YELLOW);
        item.setItemMeta(meta);
        boots = item;
    }

    /**
     * Runs on every entity spawn but acts only when the custom name contains getName(). It spawns
     * a Dolphin through spawnSeaCreature, gets its Bukkit entity by reflection, moves it to the
     * mob and seats the mob on it as a passenger.
     */
    @EventHandler
    public void entitySpawnEvent(EntitySpawnEvent event){
        Entity entity = event.getEntity();
        // The world handle comes from the spawned entity's location, so the dolphin appears in the
        // same world.
        WorldServer worldServer = Main.getCraftWorld(entity.getLocation());
        Random random = new Random();

        if (entity.getCustomName() != null && entity.getCustomName().contains(getName())) {
            Dolphin d = new Dolphin(entity.getLocation());
            spawnSeaCreature(worldServer, d, d.getName());

            try{
                org.bukkit.entity.Dolphin dolphin = (org.bukkit.entity.Dolphin) d.getClass().getMethod("getBukkitEntity").invoke(d);
                dolphin.teleport(entity.getLocation());
                dolphin.addPassenger(entity);
            }catch (Exception e){
                e.printStackTrace();
            }

            // The arguments are half-extents, so this searches a 60-block box centred on the mob.
            // Only players from that box are kept.
            List<Entity> nearAll = entity.getNearbyEntities(30.0, 30.0, 30.0);
            List<Player> nearPlayers = new ArrayList<>();

            for (Entity e : nearAll) {
                if (e instanceof Player) {
                    nearPlayers.add((Player) e);
                }
            }
            // With no player in range, the handler returns before starting the lightning task. The
            // dolphin is still spawned, but no one is struck later, even if players arrive
            // afterwards.
            if (nearPlayers.size() == 0) {
                return;
            }

            // Starts from the first player and replaces it only when another is strictly closer.
            // For distances 12, 5 and 5, the second player is chosen, because the tie does not
            // replace it.
            Player player = nearPlayers.get(0);

            for (Player p : nearPlayers) {
                if (entity.getLocation().distance(p.getLocation()) < entity.getLocation().distance(player.getLocation())) {
                    player = p;
                }
            }

            // The chosen player is stored in a final local so the anonymous task can capture it.
            // The target is fixed at spawn and never chosen again.
            Player finalPlayer = player;
            // The task runs with no initial delay and a period of 10 ticks. Each run first cancels
            // the task once the mob is dead. Otherwise, a roll below 0.15 shows a lightning effect
            // on the player and deals 3 damage. The effect itself does no harm, and about 3
            // strikes are expected over 20 runs.
            new BukkitRunnable() {
                @Override
                public void run() {
                    double d = random.nextDouble();
                    if (entity.isDead()){
                        cancel();
                        return;
                    }
                    if (d < 0.15){
                        finalPlayer.getWorld().strikeLightningEffect(finalPlayer.getLocation());
                        finalPlayer.damage(3D);
                    }
                }
            }.runTaskTimer(Main.getPlugin(Main.class), 0, 10);
        }

    }

    /**
     * Clears the drops of any entity with a matching custom name and grants 15 experience. Cod is
     * 2 plus nextInt(3), so 2 to 4. Energy powder always drops once and drops again when
     * nextInt(2) returns 1, giving 1 or 2 in total.
     */
    @EventHandler
    public void entityDeathEvent(EntityDeathEvent event){
        LivingEntity entity = event.getEntity();
        String cname = entity.getCustomName();
        Random random = new Random();

        if (cname != null && cname.contains(getName())){
            event.getDrops().clear();
            event.setDroppedExp(15);

            int codPlus = random.nextInt(3);
            entity.getWorld().dropItem(entity.getLocation(),new ItemStack(Material.COD, 2 + codPlus));

            int powderPlus = random.nextInt(2);
            entity.getWorld().dropItem(entity.getLocation(),ItemManager.energyPowder);

            if (powderPlus == 1){
                entity.getWorld().dropItem(entity.getLocation(),ItemManager.energyPowder);
            }
        }
    }

    /**
     * Defers to the parent implementation. Any exception is printed and the method answers false
     * instead of letting it propagate.
     */
    public boolean d_() {
        try {
            return super.d_();
        } catch (Exception e){
            e.printStackTrace();
        }
            return false;
    }

    /**
     * Adds the entity to the world with spawn reason CUSTOM, then fires SeaCreatureSpawnEvent with
     * its name and a health value, so listeners hear of it only once it is in the world. On 1.17
     * and 1.17.1 the value is getMaxHealth(). On 1.18 both steps go through reflection. Other
     * versions do nothing.
     */
    private void spawnSeaCreature(WorldServer worldServer, EntityLiving entity, String name){
        if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
            worldServer.addEntity(entity, CreatureSpawnEvent.SpawnReason.CUSTOM);
            Bukkit.getServer().getPluginManager().callEvent(new SeaCreatureSpawnEvent(entity, name ,entity.getMaxHealth()));
        }
        if(Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")){
            try {
                worldServer.getClass().getMethod("addFreshEntity",net.minecraft.world.entity.Entity.class,CreatureSpawnEvent.SpawnReason.class).invoke(worldServer, entity, CreatureSpawnEvent.SpawnReason.CUSTOM);
                // The health value is the result of invoking el, converted to a double through its
                // string form. A reflection or parse failure is printed and the event is not
                // fired, even though the entity may already have been added.
                Bukkit.getServer().getPluginManager().callEvent(new SeaCreatureSpawnEvent(entity, name,Double.parseDouble(entity.getClass().getMethod("el").invoke(entity).toString())));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
