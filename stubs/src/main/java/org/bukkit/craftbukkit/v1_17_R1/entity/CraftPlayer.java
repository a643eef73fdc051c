// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.minecraft.world.entity.player.EntityHuman;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.WeatherType;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

/**
 * A player. Besides the Bukkit API it has what a game client would make a player do (join is the
 * server's): each action fires the events the game fires and, unless one is cancelled, does what
 * the game does. What the player would see or hear is printed as "[name] ...".
 */
public class CraftPlayer extends CraftLivingEntity implements Player {
    private final String name;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Inventory crafting = new Inventory(this, 5, "Crafting");
    private InventoryView view = new InventoryView(crafting, inventory, this);
    /** Every chat line the player got, colour codes kept. */
    public final List<String> messages = new ArrayList<>();
    public ItemStack cursor;
    private Scoreboard scoreboard;
    private boolean allowFlight;
    private Long playerTime;
    private WeatherType playerWeather;
    private Location bedSpawn;

    public CraftPlayer(EntityHuman handle, String name, boolean op) {
        super(handle);
        this.name = name;
        this.op = op;
        handle.attribute(Attribute.GENERIC_ATTACK_DAMAGE).setValue(1);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return server().getOnlinePlayers().contains(this);
    }

    @Override
    public boolean hasPermission(String permission) {
        // An op gets every permission here, unlike Bukkit, where an op gets only the permissions
        // whose default allows ops and can still be denied one.
        return op || server().defaultPermission(permission);
    }

    private void show(String text) {
        server().print("[" + name + "] " + ChatColor.stripColor(text));
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        show(message);
    }

    /** Components as their text, a click's command or link in brackets. */
    @Override
    public Spigot spigot() {
        return components -> {
            StringBuilder text = new StringBuilder();
            for (BaseComponent c : components) {
                text.append(c.toLegacyText());
                ClickEvent click = c.getClickEvent();
                if (click != null) {
                    text.append(" [").append(click.getValue()).append("]");
                }
            }
            sendMessage(text.toString());
        };
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored, unlike the game, where they decide where the
        // sound plays and how it sounds.
        show("sound " + sound);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        show("particle " + particle + " x" + count + " at " + location);
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    @Override
    public boolean getAllowFlight() {
        return allowFlight;
    }

    @Override
    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
    }

    @Override
    public void setPlayerTime(long time, boolean relative) {
        // The relative flag is ignored, unlike Bukkit, where true makes the time an offset that
        // keeps following the world clock.
        playerTime = time;
    }

    @Override
    public void setPlayerWeather(WeatherType type) {
        playerWeather = type;
    }

    @Override
    public Location getBedSpawnLocation() {
        return bedSpawn == null ? null : bedSpawn.clone();
    }

    /** Walks the look direction from the eyes to the first block that is not air. */
    @Override
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        org.bukkit.util.Vector step = eye.getDirection().multiply(0.05);
        Location at = eye.clone();
        for (int i = 0; i < maxDistance * 20; i++) {
            at.add(step);
            Block block = at.getBlock();
            if (transparent == null ? block.getType() != Material.AIR : !transparent.contains(block.getType())) {
                return block;
            }
        }
        return at.getBlock();
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    @Deprecated
    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    /** Closes what is open (InventoryCloseEvent), then opens the inventory (InventoryOpenEvent). */
    @Override
    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        InventoryView opened = new InventoryView(inv, inventory, this);
        view = opened;
        InventoryOpenEvent event = new InventoryOpenEvent(opened);
        server().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            view = new InventoryView(crafting, inventory, this);
            return null;
        }
        return opened;
    }

    @Override
    public void closeInventory() {
        if (view.getTopInventory() != crafting) {
            show("closed " + view.getTitle());
            InventoryView closing = view;
            view = new InventoryView(crafting, inventory, this);
            server().getPluginManager().callEvent(new InventoryCloseEvent(closing));
        }
        if (cursor != null) {
            inventory.addItem(cursor);
            cursor = null;
        }
    }

    @Override
    protected void afterDeath() {
        show("died");
        getHandle().health = getHandle().getMaxHealth();
        getHandle().effects.clear();
        handle.fireTicks = 0;
        // The player respawns at once with full health, unlike the game, where a dead player waits
        // until the client asks to respawn and PlayerRespawnEvent fires.
        teleport(bedSpawn != null ? bedSpawn : server().getWorlds().get(0).getSpawnLocation());
    }

    // ---- what the player does

    public void performCommand(String line) {
        server().print(name + " issued server command: /" + line);
        server().dispatchCommand(this, line);
    }

    public void give(Material material, int amount) {
        inventory.addItem(new ItemStack(material, amount));
        show("got " + material + " x" + amount);
    }

    /** Selects a hotbar slot (PlayerItemHeldEvent). */
    public void hold(int slot) {
        PlayerItemHeldEvent event = new PlayerItemHeldEvent(this);
        server().getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            inventory.setHeldItemSlot(slot);
        }
        show("holds slot " + inventory.getHeldItemSlot() + ": " + inventory.getItemInMainHand());
    }

    /** Swaps the main and off hand (PlayerSwapHandItemsEvent). */
    public void swap() {
        ItemStack main = inventory.getItemInMainHand(), off = inventory.getItemInOffHand();
        PlayerSwapHandItemsEvent event = new PlayerSwapHandItemsEvent(this, main);
        server().getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            inventory.setItemInMainHand(off);
            inventory.setItemInOffHand(main);
        }
        show("main hand " + inventory.getItemInMainHand() + ", off hand " + inventory.getItemInOffHand());
    }

    /** A click on a slot of the open (top) inventory or of the player's own (bottom) one. */
    public void click(int slot, boolean bottom) {
        InventoryView clickedView = view;
        Inventory clicked = bottom ? clickedView.getBottomInventory() : clickedView.getTopInventory();
        InventoryClickEvent event = new InventoryClickEvent(clickedView, clicked, slot);
        server().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            show("click on slot " + slot + " of " + clicked.getTitle() + " cancelled");
            return;
        }
        ItemStack current = clicked.getItem(slot);
        if (cursor == null) {
            cursor = current;
            clicked.setItem(slot, null);
        } else if (current == null) {
            clicked.setItem(slot, cursor);
            cursor = null;
        } else if (current.isSimilar(cursor)) {
            int moved = Math.min(cursor.getAmount(), current.getMaxStackSize() - current.getAmount());
            current.setAmount(current.getAmount() + moved);
            cursor.setAmount(cursor.getAmount() - moved);
            cursor = cursor.getAmount() > 0 ? cursor : null;
        } else {
            clicked.setItem(slot, cursor);
            cursor = current;
        }
        show("clicked slot " + slot + " of " + clicked.getTitle() + ": " + clicked.getItem(slot) + ", cursor " + cursor);
    }

    /** Right or left click with the held item, at the air or at a block (PlayerInteractEvent). */
    public void interact(boolean right, Block block) {
        Action action = block == null ? (right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR)
                : (right ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK);
        ItemStack item = inventory.getItemInMainHand();
        show(action + " with " + item + (block == null ? "" : " on " + block));
        server().getPluginManager().callEvent(new PlayerInteractEvent(this, action, item.getType() == Material.AIR ? null : item, block));
    }

    @Override
    protected ItemStack mainHand() {
        return inventory.getItemInMainHand();
    }

    public void attack(Entity target) {
        if (target instanceof Damageable d) {
            double before = d.getHealth();
            d.damage(attackDamage(), this);
            show("hit " + target + ": health " + before + " -> " + d.getHealth());
        }
    }

    /** An arrow from the player hits the target: launch, hit, then 6 damage. */
    public void shoot(Entity target) {
        CraftWorld world = getWorld();
        net.minecraft.world.entity.Entity nms = world.create(EntityType.ARROW, getEyeLocation());
        CraftProjectile.Arrow arrow = (CraftProjectile.Arrow) nms.getBukkitEntity();
        arrow.setShooter(this);
        if (!world.addEntity(nms, CreatureSpawnEvent.SpawnReason.CUSTOM)) {
            show("the arrow was not launched");
            return;
        }
        Location hit = target.getLocation();
        nms.setPosition(hit.getX(), hit.getY() + 0.5, hit.getZ());
        server().getPluginManager().callEvent(new ProjectileHitEvent(arrow));
        if (target instanceof Damageable d) {
            double before = d.getHealth();
            // The arrow is moved straight to the target and always deals 6, unlike the game, where
            // the arrow flies and its damage follows its speed.
            d.damage(6, arrow);
            show("shot " + target + ": health " + before + " -> " + d.getHealth());
        }
        arrow.remove();
    }

    /** Places the held item on top of the block looked at (BlockPlaceEvent); only blocks are placed. */
    public void place() {
        ItemStack item = inventory.getItemInMainHand();
        Block against = getTargetBlock(null, 5);
        // The block always goes on top of the one looked at, whatever face is in view, and the
        // event fires even for items that are not blocks, unlike the game, which places against
        // the clicked face and only for blocks.
        Block block = against.getWorld().getBlockAt(against.getX(), against.getY() + 1, against.getZ());
        BlockPlaceEvent event = new BlockPlaceEvent(item, this);
        server().getPluginManager().callEvent(event);
        if (!event.isCancelled() && item.getType().isBlock()) {
            block.setType(item.getType());
            item.setAmount(item.getAmount() - 1);
            show("placed " + block);
        } else {
            show("nothing placed");
        }
    }

    /** Lies down in a bed at the feet (PlayerBedEnterEvent); the bed becomes the spawn. */
    public void sleep() {
        PlayerBedEnterEvent event = new PlayerBedEnterEvent(this);
        server().getPluginManager().callEvent(event);
        // No bed, time of day or nearby monster is checked, unlike the game, which refuses sleep
        // in those cases.
        if (!event.isCancelled()) {
            bedSpawn = getLocation();
            show("sleeps; the bed is the spawn now");
        } else {
            show("could not sleep");
        }
    }

    /** Casts, gets a bite and reels in a cod, 5 blocks ahead (PlayerFishEvent FISHING, BITE, CAUGHT_FISH). */
    public void fish() {
        CraftWorld world = getWorld();
        Location at = getEyeLocation().add(getLocation().getDirection().setY(0).multiply(5));
        net.minecraft.world.entity.Entity nms = world.create(EntityType.FISHING_HOOK, at);
        CraftProjectile.Hook hook = (CraftProjectile.Hook) nms.getBukkitEntity();
        hook.setShooter(this);
        if (!world.addEntity(nms, CreatureSpawnEvent.SpawnReason.CUSTOM)) {
            return;
        }
        PlayerFishEvent cast = new PlayerFishEvent(this, null, hook, PlayerFishEvent.State.FISHING);
        server().getPluginManager().callEvent(cast);
        if (!cast.isCancelled()) {
            // Every cast bites at once and lands one cod, unlike the game, where the bite comes
            // after a wait and the catch comes from the fishing loot table.
            server().getPluginManager().callEvent(new PlayerFishEvent(this, null, hook, PlayerFishEvent.State.BITE));
            CraftItem cod = (CraftItem) world.dropItem(at, new ItemStack(Material.COD));
            PlayerFishEvent caught = new PlayerFishEvent(this, cod, hook, PlayerFishEvent.State.CAUGHT_FISH);
            server().getPluginManager().callEvent(caught);
            if (!caught.isCancelled() && !cod.isDead()) {
                cod.remove();
                inventory.addItem(cod.getItemStack());
                show("caught " + cod.getItemStack());
            }
        }
        hook.remove();
    }

    /** What the player's screen and status would show. */
    public List<String> info() {
        List<String> lines = new ArrayList<>();
        lines.add("world " + getWorld().getName() + " at " + getLocation() + " yaw " + handle.yaw + " pitch " + handle.pitch);
        lines.add("health " + getHealth() + "/" + getMaxHealth() + ", flight " + (allowFlight ? "allowed" : "not allowed")
                + ", fire " + handle.fireTicks + " ticks");
        lines.add("effects " + getActivePotionEffects());
        lines.add("player time " + (playerTime == null ? "world" : playerTime) + ", player weather "
                + (playerWeather == null ? "world" : playerWeather));
        lines.add("bed spawn " + (bedSpawn == null ? "none" : bedSpawn.getWorld().getName() + " " + bedSpawn));
        return lines;
    }

    @Override
    public String toString() {
        return super.toString() + " " + name;
    }
}
