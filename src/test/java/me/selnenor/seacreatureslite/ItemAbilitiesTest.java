/*
 * Tests each custom item's ability by giving it to a player in the flat main world, using it, and
 * then checking position, potion effects, entity health and the server's output lines. Every test
 * uses its own strip along x (100 apart) and its own player name, because all tests share one
 * server and earlier tests' entities and output stay. Small helpers build the holder, look up
 * effects, spawn mobs and find the fin armor stands. After each test the server's error list must
 * be empty.
 */
package me.selnenor.seacreatureslite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import me.selnenor.seacreatureslite.comands.Commands;
import me.selnenor.seacreatureslite.items.ItemManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftArmorStand;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The custom items' abilities. Each test works in its own strip of the flat world (x = 100 * n). */
class ItemAbilitiesTest {
    @TempDir
    static Path dir;
    static CraftServer server;
    static CraftWorld world;

    @BeforeAll
    static void start() throws Exception {
        server = StandInServer.start(dir);
        // The flat world every test works in.
        world = server.getWorld("world");
    }

    @AfterEach
    void noErrors() {
        assertTrue(server.errors.isEmpty(), server.errors.toString());
    }

    /** A player on the grass at x + 0.5, 65, 0.5 looking along +z (pitch given), the item in the held slot. */
    private static CraftPlayer holding(String name, int x, float pitch, ItemStack item, int amount) {
        CraftPlayer p = server.join(name, true);
        // Yaw 0 faces +z. The .5 puts the feet at the block's centre, so distances ahead come out
        // on block centres, such as 8.50.
        p.teleport(new Location(world, x + 0.5, 65, 0.5, 0, pitch));
        // Cloned so the shared ItemManager stack keeps its own amount when this copy's amount is
        // set.
        ItemStack stack = item.clone();
        stack.setAmount(amount);
        ItemManager.giveItem(stack, p);
        return p;
    }

    private static PotionEffect effect(LivingEntity e, PotionEffectType type) {
        // Returns the first active effect of that type, or null when the entity has none.
        return e.getActivePotionEffects().stream().filter(p -> p.getType() == type).findFirst().orElse(null);
    }

    private static LivingEntity spawn(EntityType type, double x, double y, double z) {
        // The cast assumes the type given is a living entity.
        return (LivingEntity) world.spawnEntity(new Location(world, x, y, z), type);
    }

    private static List<CraftArmorStand> fins(int x) {
        // Fins are armor stands holding the spiked fin item. itemInHand is null-checked before the
        // item test, and the block-x filter keeps each test to the fins in its own strip.
        return world.getEntities().stream().filter(e -> e instanceof CraftArmorStand a && a.itemInHand != null
                && ItemManager.isCustomItem(a.itemInHand, ItemManager.spikedFin) && a.getLocation().getBlockX() == x)
                .map(e -> (CraftArmorStand) e).toList();
    }

    private static void right(CraftPlayer p, int x, int y, int z) {
        p.interact(true, world.getBlockAt(x, y, z));
    }

    @Test
    void aspectOfTheEndTeleports() {
        CraftPlayer p = holding("Aote", 100, 0, ItemManager.aote, 1);
        // With no block clicked, the player moves 8 blocks straight ahead, from z 0.5 to 8.5, and
        // gets Speed with amplifier 1.
        p.interact(true, null);
        assertEquals("100.50 65.00 8.50", p.getLocation().toString());
        assertEquals(1, effect(p, PotionEffectType.SPEED).getAmplifier());
        assertTrue(server.output.contains("[Aote] sound ENTITY_ENDERMAN_TELEPORT"));

        // Clicking a ground block puts the player on top of it (y 65) at its centre, so block z 12
        // gives z 12.50.
        right(p, 100, 64, 12);
        assertEquals("100.50 65.00 12.50", p.getLocation().toString());
        // Block z 30 is far beyond reach, so the player stays put and is told blocks are in the
        // way.
        right(p, 100, 64, 30);
        assertEquals("100.50 65.00 12.50", p.getLocation().toString());
        assertEquals("§cThere are blocks in your way!", p.messages.get(p.messages.size() - 1));
    }

    @Test
    void aoteInTheAirPassesOnlyItsListedBlocksElseLandsOnTheFirstSolidOne() {
        CraftPlayer p = holding("AoteList", 200, 0, ItemManager.aote, 1);
        Location start = p.getLocation();
        // Each listed material at the landing spot still allows the full 8-block move.
        for (Material m : List.of(Material.AIR, Material.WATER, Material.LAVA, Material.GRASS, Material.TALL_GRASS,
                Material.SEAGRASS, Material.TALL_SEAGRASS)) {
            world.getBlockAt(200, 65, 8).setType(m);
            p.teleport(start);
            p.interact(true, null);
            assertEquals("200.50 65.00 8.50", p.getLocation().toString(), m.name());
        }
        // a two-high STONE wall 8 ahead: on top of the wall block the eye line meets
        world.getBlockAt(200, 65, 8).setType(Material.STONE);
        world.getBlockAt(200, 66, 8).setType(Material.STONE);
        p.teleport(start);
        p.interact(true, null);
        assertEquals("200.50 67.00 8.50", p.getLocation().toString());
        // no room on top of that block
        world.getBlockAt(200, 67, 8).setType(Material.STONE);
        p.teleport(start);
        int messages = p.messages.size();
        p.interact(true, null);
        // The player stays at the start, and that refusal is the only new message.
        assertEquals("200.50 65.00 0.50", p.getLocation().toString());
        assertEquals(List.of("§cThere are blocks in your way!"), p.messages.subList(messages, p.messages.size()));
    }

    @Test
    void aoteOnABlockReachesEightBlocksAndNeedsRoomAbove() {
        CraftPlayer p = holding("AoteRange", 300, 0, ItemManager.aote, 1);
        right(p, 300, 64, 9); // 8.57 blocks from the feet
        // Reach is measured from the feet (300.5, 65, 0.5) to the block's corner (300, 64, 9):
        // sqrt(0.25 + 1 + 72.25) ≈ 8.57, which is over eight, so the player stays. For z 8 it is
        // sqrt(0.25 + 1 + 56.25) ≈ 7.58, so that move goes through.
        assertEquals("300.50 65.00 0.50", p.getLocation().toString());
        right(p, 300, 64, 8); // 7.58 blocks
        assertEquals("300.50 65.00 8.50", p.getLocation().toString());
        // Water above the target still counts as room, so the move to z 12.5 works.
        world.getBlockAt(300, 65, 12).setType(Material.WATER);
        right(p, 300, 64, 12);
        assertEquals("300.50 65.00 12.50", p.getLocation().toString());
        // Stone above the target means no room. The player stays at 12.5, and the refusals at z 9
        // and z 15 give two messages in all.
        world.getBlockAt(300, 65, 15).setType(Material.STONE);
        right(p, 300, 64, 15);
        assertEquals("300.50 65.00 12.50", p.getLocation().toString());
        assertEquals(2, p.messages.stream().filter("§cThere are blocks in your way!"::equals).count());
    }

    @Test
    void boomStickExplodesAtTheTargetedBlock() {
        CraftPlayer p = holding("Boom", 400, 45, ItemManager.boomstick, 1);
        p.interact(true, null);
        // the eye line at 45 degrees down meets the grass at z 2
        assertTrue(server.output.contains("[world] explosion 5.0 at 400.00 64.00 2.00"), server.output.toString());
    }

    @Test
    void healingCircleGivesRegenerationInsideEightBlocksFor200Ticks() {
        CraftPlayer p = holding("Healer", 500, 0, ItemManager.healingCircle, 1);
        // One player 7 blocks off (x 507.5) and one 9 blocks off (x 509.5) sit on either side of
        // the 8-block radius.
        CraftPlayer inside = server.join("HealInside", false), outside = server.join("HealOutside", false);
        inside.teleport(new Location(world, 507.5, 65, 0.5));
        outside.teleport(new Location(world, 509.5, 65, 0.5));
        p.interact(true, null);
        assertEquals("Heal!", p.messages.get(p.messages.size() - 1));
        // The cloud is found by its type and by x 500, this test's own strip.
        AreaEffectCloud cloud = (AreaEffectCloud) world.getEntities().stream()
                .filter(e -> e.getType() == EntityType.AREA_EFFECT_CLOUD && e.getLocation().getBlockX() == 500).findFirst().get();
        assertEquals(8.0F, cloud.getRadius());
        server.tick(1);
        assertRegen(inside, true);
        assertRegen(outside, false);
        // The cloud lasts exactly 200 ticks: it is still alive after 1 + 198 = 199 ticks and dead
        // after the 200th.
        server.tick(198);
        assertFalse(cloud.isDead());
        server.tick(1);
        assertTrue(cloud.isDead());
    }

    private static void assertRegen(CraftPlayer p, boolean has) {
        // The player's name is the failure message, so it shows which player had the wrong result.
        assertEquals(has, effect(p, PotionEffectType.REGENERATION) != null, p.getName());
    }

    @Test
    void explosiveBowExplodesWhereTheArrowLands() {
        CraftPlayer p = holding("Bow", 600, 0, ItemManager.explosivebow, 1);
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 600.5, 65, 10.5);
        // The reported point is half a block above the zombie's feet (65 becomes 65.50), where the
        // arrow hit.
        p.shoot(zombie);
        assertTrue(server.output.contains("[world] explosion 8.0 at 600.50 65.50 10.50"), server.output.toString());
    }

    @Test
    void seaBowPowderArmsTheLightningShot() {
        CraftPlayer p = holding("SeaBow", 700, 0, ItemManager.seaBow, 1);
        // There are two powders: one to arm now and one left to show that a refused re-arm uses
        // none. Health 5 matters because the armed shot deals the shooter's health to the target.
        ItemManager.giveItem(ItemManager.energyPowder, p);
        ItemManager.giveItem(ItemManager.energyPowder, p);
        p.setHealth(5);
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 700.5, 65, 10.5);
        // Arming with the false-flag click uses one powder and slows the shooter.
        p.interact(false, null);
        assertEquals(1, Commands.getAmount(p, ItemManager.energyPowder));
        assertTrue(effect(p, PotionEffectType.SLOW) != null);
        // Arming again while already armed is refused and uses no powder.
        p.interact(false, null);
        assertEquals("§cYou are currently using this ability!", p.messages.get(p.messages.size() - 1));
        assertEquals(1, Commands.getAmount(p, ItemManager.energyPowder));

        p.shoot(zombie);
        assertTrue(server.output.contains("[world] lightning at 700.50 65.00 10.50"), server.output.toString());
        // 20 - 5 - 6 = 9.
        assertEquals(20 - 5 - 6, zombie.getHealth(), 1e-9); // the shooter's 5 health, then the arrow's 6

        // A holder with no powder cannot arm: they get a message and no Slowness.
        CraftPlayer poor = holding("SeaBowPoor", 700, 0, ItemManager.seaBow, 1);
        poor.interact(false, null);
        assertEquals("§cNot enough Energy Power!", poor.messages.get(poor.messages.size() - 1));
        assertTrue(effect(poor, PotionEffectType.SLOW) == null);
    }

    @Test
    void seaBowIsDisarmedByTheLightningHit() {
        CraftPlayer p = holding("SeaBowArm", 800, 0, ItemManager.seaBow, 1);
        ItemManager.giveItem(ItemManager.energyPowder, p);
        ItemManager.giveItem(ItemManager.energyPowder, p);
        // With health 2, the first shot brings lightning and deals 2 + 6, and the second deals
        // only 6 with no lightning, so one armed state lasts one hit: 20 - 2 - 6 - 6 = 6.
        p.setHealth(2);
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 800.5, 65, 10.5);
        p.interact(false, null);
        p.shoot(zombie);
        p.shoot(zombie);
        assertEquals(1, server.output.stream().filter(l -> l.startsWith("[world] lightning at 800.50")).count());
        assertEquals(20 - 2 - 6 - 6, zombie.getHealth(), 1e-9);
        int messages = p.messages.size();
        p.interact(false, null); // armed again with the second powder
        assertEquals(0, Commands.getAmount(p, ItemManager.energyPowder));
        // No new message means no "already using" refusal, so the hit had disarmed the bow.
        assertEquals(messages, p.messages.size());
    }

    @Test
    void spikedFinFliesAheadHurtsWhatItPassesAndHasACooldown() {
        CraftPlayer p = holding("Fin", 900, 0, ItemManager.spikedFin, 2);
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 900.5, 65, 3.5);
        // The throw takes one fin from the held stack, leaving 1 of 2.
        p.interact(true, null);
        assertEquals(1, p.getInventory().getItemInMainHand().getAmount());
        CraftArmorStand fin = fins(900).get(0);
        // The fin moves one block along +z each tick at y 65.5, starting from the player's z 0.5.
        for (int z = 1; z <= 3; z++) {
            server.tick(1);
            assertEquals("900.50 65.50 " + z + ".50", fin.getLocation().toString());
        }
        // The zombie at z 3.5 takes 7 damage when the fin reaches it, and one more tick adds no
        // damage.
        assertEquals(20 - 7, zombie.getHealth(), 1e-9);
        server.tick(1);
        assertEquals(20 - 7, zombie.getHealth(), 1e-9);

        // A second throw right away is refused by the cooldown: no fin is used and no second stand
        // appears.
        p.interact(true, null);
        assertTrue(p.messages.get(p.messages.size() - 1).startsWith("§cThis ability is on cooldown!"), p.messages.toString());
        assertEquals(1, p.getInventory().getItemInMainHand().getAmount());
        assertEquals(1, fins(900).size());
        // By 3 + 1 + 25 = 29 ticks after the throw, the fin stand is dead.
        server.tick(25);
        assertTrue(fin.isDead());
    }

    @Test
    void finCooldownEndsAfter500Milliseconds() throws InterruptedException {
        CraftPlayer p = holding("FinWait", 1000, 0, ItemManager.spikedFin, 3);
        // The cooldown runs on wall-clock time, not ticks: no tick passes here, yet after 550 ms a
        // third throw works. Of three throws, the first and third go out, leaving 1 fin and two
        // stands.
        p.interact(true, null);
        p.interact(true, null);
        assertEquals(2, p.getInventory().getItemInMainHand().getAmount());
        Thread.sleep(550);
        p.interact(true, null);
        assertEquals(1, p.getInventory().getItemInMainHand().getAmount());
        assertEquals(2, fins(1000).size());
    }

    @Test
    void finHitDistanceDependsOnTheEntityType() {
        CraftPlayer p = holding("FinReach", 1100, 0, ItemManager.spikedFin, 1);
        // at the fin's height (standing on slabs), beside its path along x 1100.5
        LivingEntity near = spawn(EntityType.ZOMBIE, 1101.5, 65.5, 3.5);
        LivingEntity far = spawn(EntityType.ZOMBIE, 1098.5, 65.5, 5.5);
        LivingEntity zombie13 = spawn(EntityType.ZOMBIE, 1101.8, 65.5, 7.5);
        LivingEntity ghast13 = spawn(EntityType.GHAST, 1099.2, 65.5, 9.5);
        p.interact(true, null);
        // Twelve ticks carry the fin to z 12.5, past all four targets.
        server.tick(12);
        // Distances across the path: the near zombie is 1 block off and is hit, the zombies at 2
        // and 1.3 blocks are not, and the ghast at 1.3 blocks is, so the allowed distance depends
        // on the type.
        assertEquals(13, near.getHealth(), 1e-9, "zombie 1 block off");
        assertEquals(20, far.getHealth(), 1e-9, "zombie 2 blocks off");
        assertEquals(20, zombie13.getHealth(), 1e-9, "zombie 1.3 blocks off");
        assertEquals(13, ghast13.getHealth(), 1e-9, "ghast 1.3 blocks off");
    }

    @Test
    void seaItemsCannotBePlacedButPlainBlocksCan() {
        // Pitch 90 looks straight down, so a placed block would appear at 1200, 65, 0.
        CraftPlayer p = holding("Placer", 1200, 90, new ItemStack(Material.STONE), 1);
        for (ItemStack item : List.of(ItemManager.dragonBlood, ItemManager.seaBowCore, ItemManager.witherKingSoul,
                ItemManager.gengarhelmet)) {
            // Each sea item is put into the hand as a clone. Placing it is refused with a message
            // and leaves the spot as air.
            p.getInventory().setItemInMainHand(item.clone());
            p.place();
            assertEquals("§cYou can't place that!", p.messages.get(p.messages.size() - 1), item.getItemMeta().getDisplayName());
            assertEquals(Material.AIR, world.getBlockAt(1200, 65, 0).getType());
        }
        // Plain stone is placed and brings no new message.
        int messages = p.messages.size();
        p.getInventory().setItemInMainHand(new ItemStack(Material.STONE));
        p.place();
        assertEquals(Material.STONE, world.getBlockAt(1200, 65, 0).getType());
        assertEquals(messages, p.messages.size());
    }
}
