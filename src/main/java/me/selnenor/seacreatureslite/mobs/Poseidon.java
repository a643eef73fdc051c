/*
 * Builds a drowned-based sea creature named "Poseidon " and handles its combat and loot through
 * Bukkit events. init() must run first, because it fills the four static armor stacks that the
 * constructor puts into the entity's slots. The constructor picks a setup path by comparing the
 * exact Bukkit version string: direct calls for the two 1.17 strings, reflective lookups plus u()
 * for the 1.18 string, and otherwise a console error and a plugin disable. The event handlers
 * recognise the creature only by whether a custom name contains getName(). They therefore apply to
 * every entity carrying that text, not just to one instance.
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
import net.minecraft.world.entity.monster.EntityDrowned;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.item.Items;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Poseidon extends EntityDrowned implements Listener {
  /**
   * Shared by every Poseidon and null until init() runs. Both constructor paths pass them through
   * Main.getNMSItemStack into the equipment slots.
   */
  public static ItemStack helmet, chest, leg, boots;

  public Poseidon(Location loc) {
    super(EntityTypes.s, Main.getCraftWorld(loc));
    // This is an exact string match, so a server reporting any other string falls through to the
    // disable branch below, even a later patch release.
    if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT") || Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
      this.setPosition(loc.getX(), loc.getY(), loc.getZ());
      getAttributeInstance(GenericAttributes.a).setValue(400);
      getAttributeInstance(GenericAttributes.d).setValue(0.2);
      getAttributeInstance(GenericAttributes.c).setValue(0.85);
      this.setHealth(400.0F);
      this.setCustomName(new ChatComponentText(ChatColor.RED + "Poseidon "));
      this.setCustomNameVisible(true);
      this.setSlot(EnumItemSlot.a, new net.minecraft.world.item.ItemStack(Items.sO));
      this.setSlot(EnumItemSlot.f, Main.getNMSItemStack(helmet));
      this.setSlot(EnumItemSlot.e, Main.getNMSItemStack(chest));
      this.setSlot(EnumItemSlot.d, Main.getNMSItemStack(leg));
      this.setSlot(EnumItemSlot.c, Main.getNMSItemStack(boots));
      // Goals are attached only after position, stats, name and equipment are set. On these two
      // strings initPathfinder looks up the selector fields itself.
      initPathfinder();
    } else if(Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")){
      // On 1.18 the entity methods are looked up by their obfuscated names at runtime
      try {
        // Stats on this path go through the Bukkit attribute wrapper rather than the server-side
        // attribute instances used in the branch above.
        Attributable attributable = (Attributable) this.getClass().getMethod("getBukkitEntity").invoke(this);
        this.getClass().getMethod("e", double.class, double.class, double.class).invoke(this, loc.getX(), loc.getY(), loc.getZ());
        attributable.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(400);
        attributable.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.2);
        attributable.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).setBaseValue(0.85);
        this.getClass().getMethod("c", float.class).invoke(this, 400);
        this.getClass().getMethod("a", IChatBaseComponent.class).invoke(this, new ChatComponentText(ChatColor.RED + "Poseidon "));
        this.getClass().getMethod("n", boolean.class).invoke(this, true);
        this.getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.a, new net.minecraft.world.item.ItemStack(Items.sP));
        this.getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.f, Main.getNMSItemStack(helmet));
        this.getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.e, Main.getNMSItemStack(chest));
        this.getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.d, Main.getNMSItemStack(leg));
        this.getClass().getMethod("a", EnumItemSlot.class, net.minecraft.world.item.ItemStack.class).invoke(this, EnumItemSlot.c, Main.getNMSItemStack(boots));
        // A reflective failure at any earlier step jumps to the catch and skips this call, leaving
        // the creature without the custom goals.
        u();
      } catch (Exception ex) {
        // The failure is only printed. The constructor still returns, so the entity keeps whatever
        // steps succeeded before the exception.
        ex.printStackTrace();
      }
    } else {
      Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Mob Creation)");
      // The whole plugin is disabled, yet the constructor still completes and returns an object
      // without the custom stats or equipment.
      Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
    }
  }

  public void initPathfinder() {
    // Both start null, so a missing field, or a version string with no branch here, lands in the
    // disable branch below.
    PathfinderGoalSelector goalSelector = null, targetSelector = null;
    try {
      if (Bukkit.getBukkitVersion().equals("1.17-R0.1-SNAPSHOT")) {
        // getField finds only public fields, inherited ones included, so each name must match the
        // field the running server actually exposes for that version string.
        goalSelector = (PathfinderGoalSelector) this.getClass().getField("bO").get(this);
        targetSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);
      } else if (Bukkit.getBukkitVersion().equals("1.17.1-R0.1-SNAPSHOT")) {
        goalSelector = (PathfinderGoalSelector) this.getClass().getField("bP").get(this);
        targetSelector = (PathfinderGoalSelector) this.getClass().getField("bQ").get(this);
      }
    } catch (final Exception noSuchFieldException) {
      noSuchFieldException.printStackTrace();
    }
    if (goalSelector != null && targetSelector != null) {
      // The selector prefers lower priority numbers, so floating (0) outranks melee attack (4),
      // returning to the restriction area (5) and wandering (6). On the target side, retaliating
      // against whoever hurt this mob (1) comes before picking the nearest player (2).
      goalSelector.a(0, new PathfinderGoalFloat(this));
      goalSelector.a(4, new PathfinderGoalMeleeAttack(this, 1.0D, true));
      goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.5D));
      goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.5D));
      goalSelector.a(7, new PathfinderGoalRandomLookaround(this));
      goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
      targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
      targetSelector.a(2, new PathfinderGoalNearestAttackableTarget(this, EntityHuman.class, true));
    } else {
      Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Pathfinding Setup)");
      Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
    }
  }

  /**
   * Registers the same goal set as initPathfinder, but reads the selector fields under the names
   * used with the 1.18 string. With any other string both stay null and the plugin is disabled.
   */
  public void u() {
    PathfinderGoalSelector goalSelector = null, targetSelector = null;
    try {
      if (Bukkit.getBukkitVersion().equals("1.18-R0.1-SNAPSHOT")) {
        goalSelector = (PathfinderGoalSelector) this.getClass().getField("bR").get(this);
        targetSelector = (PathfinderGoalSelector) this.getClass().getField("bS").get(this);
      }
    } catch (final Exception noSuchFieldException) {
      noSuchFieldException.printStackTrace();
    }
    if (goalSelector != null && targetSelector != null) {
      goalSelector.a(0, new PathfinderGoalFloat(this));
      goalSelector.a(4, new PathfinderGoalMeleeAttack(this, 1.0D, true));
      goalSelector.a(5, new PathfinderGoalMoveTowardsRestriction(this, 0.5D));
      goalSelector.a(6, new PathfinderGoalRandomStroll(this, 0.5D));
      goalSelector.a(7, new PathfinderGoalRandomLookaround(this));
      goalSelector.a(7, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
      targetSelector.a(1, new PathfinderGoalHurtByTarget(this));
      targetSelector.a(2, new PathfinderGoalNearestAttackableTarget(this, EntityHuman.class, true));
    } else {
      Main.getPlugin().getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + Main.getPlugin().getDescription().getName() + "] Unable to setup sea creatures! (Pathfinding Setup)");
      Main.getPlugin().getPluginLoader().disablePlugin(Main.getPlugin());
    }
  }

  /**
   * The trailing space is part of the match text. A custom name of exactly "Poseidon" does not
   * contain it, while the red-prefixed name set in the constructor does.
   */
  public String getName() {
    return "Poseidon ";
  }

  public static void init() {
    // Each builder assigns one static field. All four must finish before any Poseidon is
    // constructed.
    createHelmet();
    createChest();
    createLeg();
    createBoots();
  }
  private static void createHelmet() {
    ItemStack item = new ItemStack(Material.PLAYER_HEAD, 1);
    SkullMeta skullMeta = (SkullMeta)Bukkit.getItemFactory().getItemMeta(Material.LEGACY_SKULL_ITEM);
    assert skullMeta != null;
    skullMeta.setOwner("ExampleOwner");

    skullMeta.setUnbreakable(true);
    item.setItemMeta(skullMeta);
    helmet = item;
  }

  private static void createChest() {
    ItemStack item = new ItemStack(Material.LEATHER_CHESTPLATE, 1);
    LeatherArmorMeta meta = (LeatherArmorMeta)item.getItemMeta();
    assert meta != null;
    meta.setUnbreakable(true);
    meta.setColor(Color.TEAL);
    item.setItemMeta(meta);
    chest = item;
  }

  private static void createLeg() {
    ItemStack item = new ItemStack(Material.LEATHER_LEGGINGS, 1);
    LeatherArmorMeta meta = (LeatherArmorMeta)item.getItemMeta();
    assert meta != null;
    meta.setUnbreakable(true);
    meta.setColor(Color.TEAL);
    item.setItemMeta(meta);
    leg = item;
  }

  private static void createBoots() {
    ItemStack item = new ItemStack(Material.LEATHER_BOOTS, 1);
    LeatherArmorMeta meta = (LeatherArmorMeta)item.getItemMeta();
    assert meta != null;
    meta.setUnbreakable(true);
    meta.setColor(Color.TEAL);
    // Passing false keeps the normal level limit, which level 3 stays within.
    meta.addEnchant(Enchantment.DEPTH_STRIDER, 3, false);
    item.setItemMeta(meta);
    boots = item;
  }

  @EventHandler
  public void entityDamageByEntityEvent(EntityDamageByEntityEvent event) {
    // Only living victims have health to reduce. Other damaged entities keep the default handling.
    if (!(event.getEntity() instanceof LivingEntity))
      return;
    LivingEntity ent = (LivingEntity)event.getEntity();
    Entity damager = event.getDamager();
    String cname = damager.getCustomName();
    // The default hit is cancelled and replaced by a flat 7 health taken directly from the victim,
    // so the event's own damage amount is discarded. Example: 20 health becomes 13. At 5 health,
    // which is below 7, the victim is set to 0 instead, keeping the value in the non-negative
    // range that setHealth accepts.
    if (cname != null && cname.contains(getName())) {
      event.setCancelled(true);
      if (ent.getHealth() < 7.0D) {
        ent.setHealth(0.0D);
        if (ent instanceof Player) {
          Player p = (Player)ent;
          // Health is changed directly instead of through a damage call, so the hurt sound is
          // played by hand, and only for a player victim.
          p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_HURT, 1.0F, 1.0F);
        }
      } else {
        ent.setHealth(ent.getHealth() - 7.0D);
        if (ent instanceof Player) {
          Player p = (Player)ent;
          p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_HURT, 1.0F, 1.0F);
        }
      }
    }
  }

  @EventHandler
  public void entityDeathEvent(EntityDeathEvent event) {
    LivingEntity ent = event.getEntity();
    String cname = ent.getCustomName();
    Random random = new Random();
    // Default drops are cleared and replaced with 250 experience and 8 to 16 cod, since nextInt(9)
    // yields 0 to 8. A trident prong is added when nextDouble() is at most 0.1, roughly one kill
    // in ten.
    if (cname != null && cname.contains(getName())) {
      event.getDrops().clear();
      event.setDroppedExp(250);
      int codPlus = random.nextInt(9);
      ent.getWorld().dropItem(ent.getLocation(), new ItemStack(Material.COD, 8 + codPlus));
      double prongChance = random.nextDouble();
      if (prongChance <= 0.1D)
        ent.getWorld().dropItem(ent.getLocation(), ItemManager.tridentProng);
    }
  }

  /**
   * Delegates to the inherited d_() and answers false if that call throws. The exception is
   * printed rather than passed up.
   */
  public boolean d_(){
    boolean baby = false;
    try {
      baby = super.d_();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    return baby;
  }
}
