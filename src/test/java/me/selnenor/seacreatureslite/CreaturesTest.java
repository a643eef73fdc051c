/*
 * Tests the sea creatures end to end on one server started once for the class: command and fishing
 * spawns, name tags, drops and experience, abilities and damage rules. Each test joins its own
 * player at a separate z so the areas don't overlap. The helpers added, since and printed compare
 * world entities and server output before and after an action. clearWorld removes every non-player
 * entity after each test, ticks on so lingering tasks finish, and then requires an empty error
 * list.
 */
package me.selnenor.seacreatureslite;

import static java.util.stream.Collectors.counting;
import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.IntSummaryStatistics;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.selnenor.seacreatureslite.items.ItemManager;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftArmorStand;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftProjectile;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sea creatures on one stand-in server without AureliumMobs; each test in its own area (z). */
class CreaturesTest {
    @TempDir
    static Path dir;
    static CraftServer server;
    static CraftWorld world;

    /**
     * The names fishing yields at full chance with an ordinary rod. Squirtle and Pikachu are
     * absent here, and the rules test shows that the old, good and super rods bring them.
     */
    static final Set<String> TEN = new TreeSet<>(List.of("Baby Dragon", "Explosive Glow Squid", "Wither Defender", "Wither Knight",
            "Wither King", "Poseidon", "Drowned Wizard", "Guardian", "Deep Sea Cod", "Spiked Sea Guardian"));

    /** Creature, experience, then each drop (name or material) and its range per kill; "~": the top is too rare to insist on. */
    static final String POKEMON = "15; COD 2-4; Energy Powder 1-2";
    /**
     * Rows are parsed by killAndCheck. The part after '=' split on "; " gives the experience
     * first, then entries of the form "(.+) (\d+)([-~])(\d+)". For example, "COD 8-16" means key
     * COD with a minimum of 8 and a maximum of 16. Keys are display names for named items and
     * material names otherwise.
     */
    static final String[] DROPS = {"DEEP_SEA_COD=15; COD 8-16; Enchanted Raw Cod 0-1",
            "BABY_DRAGON=100; COD 4-8; Enchanted Raw Cod 0-1; Dragon Blood 0-1", "EXPLOSIVE_GLOW_SQUID=25; COD 2-4; GLOW_INK_SAC 1-2",
            "WITHER_KNIGHT=69; COAL 2-4; WITHER_SKELETON_SKULL 0~1", "WITHER_DEFENDER=20; COAL 1-2; WITHER_SKELETON_SKULL 0~1",
            "WITHER_KING=1250; Wither King's Soul 1-1", "POSEIDON=250; COD 8-16; Trident Prong 0-1",
            "DROWNED_WIZARD=100; COD 8-16; Wizard's Slowness Potion 0-1", "GUARDIAN=15; COD 4-8; PRISMARINE_SHARD 2-6",
            "SQUIRTLE=" + POKEMON, "PIKACHU=" + POKEMON, "DOLPHIN=" + POKEMON,
            // the Guardian's death handler matches "Spiked Sea Guardian " too: both handlers' drops
            "SPIKED_SEA_GUARDIAN=75; COD 6-14; PRISMARINE_SHARD 4-10; Spiked Fin 3-5"};

    @BeforeAll
    static void start() throws Exception {
        server = StandInServer.start(dir);
        world = server.getWorld("world");
    }

    @AfterEach
    void clearWorld() {
        // Players stay so their names and positions carry over; everything else a test spawned is
        // removed.
        world.getEntities().stream().filter(e -> !(e instanceof Player)).forEach(Entity::remove);
        server.tick(130); // lets the tasks of removed creatures see them dead (some run one last pass)
        // Errors raised during the test or during those 130 ticks fail the test that caused them.
        assertEquals(List.of(), server.errors);
    }

    /**
     * Places the player at the centre of block (0, 65, z), facing yaw 0 with pitch 0.
     */
    static CraftPlayer join(String name, int z) {
        CraftPlayer p = server.join(name, true);
        p.teleport(new Location(world, 0.5, 65, z + 0.5, 0, 0));
        return p;
    }

    /**
     * Returns the entities present after the action but not before. They keep the world list's
     * order, so the last element is the newest spawn.
     */
    static List<Entity> added(Runnable action) {
        List<Entity> before = world.getEntities();
        action.run();
        List<Entity> now = world.getEntities();
        now.removeAll(before);
        return now;
    }

    /**
     * Takes the last new entity, because one command can add several; Pikachu's dolphin comes
     * first.
     */
    static LivingEntity mob(CraftPlayer p, String name) {
        List<Entity> spawned = added(() -> p.performCommand("mob " + name));
        return (LivingEntity) spawned.get(spawned.size() - 1);
    }

    static String tag(Entity e) {
        return ChatColor.stripColor(e.getCustomName());
    }

    /**
     * Copies the new lines so that later output doesn't change the returned list.
     */
    static List<String> since(int from) {
        return new ArrayList<>(server.output.subList(from, server.output.size()));
    }

    static boolean printed(int from, String start) {
        return since(from).stream().anyMatch(l -> l.startsWith(start));
    }

    @Test
    void fishingDingsOnTheBiteAndAtChance100EachCatchIsACreatureAtTheHookLaunchedAtThePlayer() {
        CraftPlayer finn = join("Finn", 1000);
        int from = server.output.size();
        finn.fish();
        assertTrue(since(from).contains("[Finn] sound ENTITY_ARROW_HIT_PLAYER"));
        // Sets the stored chance to 100, then waits three ticks before fishing, as the rules test
        // also does.
        finn.performCommand("scc set Finn 100");
        server.tick(3);
        // At yaw 0 the player faces +z, so the hook sits 5 blocks ahead of the eyes.
        Location hook = finn.getEyeLocation().add(0, 0, 5);
        Set<String> seen = new TreeSet<>(), notLaunched = new TreeSet<>();
        // Stops once all ten names have been seen; 300 casts bound the loop.
        for (int i = 0; i < 300 && seen.size() < 10; i++) {
            from = server.output.size();
            List<Entity> spawned = added(finn::fish);
            // A creature catch replaces the normal catch, so no cod is handed out.
            assertFalse(since(from).contains("[Finn] caught COD x1"));
            Entity creature = spawned.get(spawned.size() - 1);
            seen.add(tag(creature).trim());
            assertEquals(hook.toString(), creature.getLocation().toString());
            Vector v = creature.getVelocity();
            // Launched means moving back toward the player (negative z) and upward at the same
            // time.
            if (!(v.getZ() < 0 && v.getY() > 0)) {
                notLaunched.add(tag(creature).trim());
            }
            // Each catch is removed so the next cast starts in an empty area.
            spawned.forEach(Entity::remove);
        }
        assertEquals(TEN, seen);
        // Only the Explosive Glow Squid stays where it is caught (Events.fishUpSC, case 1).
        assertEquals(Set.of("Explosive Glow Squid"), notLaunched, "creatures not launched toward the player");
    }

    @Test
    void mobSpawnsEachOfTheTwelveCreaturesWithItsNameHealthAndEquipment() {
        CraftPlayer mia = join("Mia", 2000);
        String diamond = "HAND=DIAMOND_SWORD, FEET=DIAMOND_BOOTS, LEGS=DIAMOND_LEGGINGS, CHEST=DIAMOND_CHESTPLATE, HEAD=PLAYER_HEAD";
        String leather = "FEET=LEATHER_BOOTS, LEGS=LEATHER_LEGGINGS, CHEST=LEATHER_CHESTPLATE, HEAD=PLAYER_HEAD";
        String[] rows = {"BABY_DRAGON|ZOMBIE Baby Dragon 250/250 [" + diamond + "]", "EXPLOSIVE_GLOW_SQUID|GLOW_SQUID Explosive Glow Squid 25/25 []",
            "WITHER_KNIGHT|WITHER_SKELETON Wither Knight 200/200 [HAND=NETHERITE_SWORD, CHEST=NETHERITE_CHESTPLATE]",
            "WITHER_DEFENDER|WITHER_SKELETON Wither Defender 100/100 [HAND=WOODEN_SWORD]", "WITHER_KING|WITHER Wither King 1000/1000 []",
            "POSEIDON|DROWNED Poseidon 400/400 [HAND=TRIDENT, " + leather + "]",
            "DROWNED_WIZARD|PILLAGER Drowned Wizard 75/75 [HAND=SPLASH_POTION, HEAD=PLAYER_HEAD]", "GUARDIAN|GUARDIAN Guardian 40/40 []",
            "DEEP_SEA_COD|COD Deep Sea Cod 50/50 []", "SQUIRTLE|ZOMBIE Squirtle 80/80 [" + leather + "]", "PIKACHU|ZOMBIE Pikachu 50/50 [" + leather + "]",
            "SPIKED_SEA_GUARDIAN|GUARDIAN Spiked Sea Guardian 120/120 []"};
        for (String row : rows) {
            LivingEntity e = mob(mia, row.split("\\|")[0]);
            server.tick(1);
            // Reads the equipment map straight off the entity handle. The expected rows list the
            // slots in the order this map yields them.
            String equipment = ((CraftLivingEntity) e).getHandle().equipment.entrySet().stream()
                    .map(s -> s.getKey().bukkit + "=" + s.getValue().bukkit.getType()).collect(joining(", ", "[", "]"));
            assertEquals(row.split("\\|")[1], e.getType() + " " + tag(e) + " " + equipment);
        }
        // An unknown name and a missing name both produce the same usage message.
        mia.performCommand("mob NOPE");
        mia.performCommand("mob");
        assertEquals(List.of("§cError! Usage /mob <CustomMob>", "§cError! Usage /mob <CustomMob>"), mia.messages.subList(mia.messages.size() - 2, mia.messages.size()));
    }

    @Test
    void spawnPutsVanillaMobsOnTheTargetedBlock() {
        CraftPlayer sam = join("Sam", 3000);
        // Pitch 45 aims down at a nearby block, and all three zombies must stand on that one spot.
        sam.teleport(new Location(world, 0.5, 65, 3000.5, 0, 45));
        List<Entity> zombies = added(() -> sam.performCommand("spawn ZOMBIE 3"));
        assertEquals(3, zombies.size());
        for (Entity z : zombies) {
            assertEquals("ZOMBIE 0.00 65.00 3002.00", z.getType() + " " + z.getLocation());
        }
        sam.performCommand("spawn NOPE 1");
        sam.performCommand("spawn ZOMBIE");
        assertEquals(List.of("§cError! Please use /spawn {mob} {amount}", "§cError! Please use /spawn {mob} {amount}"),
                sam.messages.subList(sam.messages.size() - 2, sam.messages.size()));
    }

    @Test
    void theNameTagFollowsTheCreaturesHealth() {
        LivingEntity cod = mob(join("Tom", 4000), "DEEP_SEA_COD");
        server.tick(1);
        // Without the other plugin, the tag is the plain red name followed by green current/max
        // health.
        assertEquals("§cDeep Sea Cod §a50/50", cod.getCustomName());
        cod.damage(12);
        server.tick(5);
        assertEquals("§cDeep Sea Cod §a38/50", cod.getCustomName());
    }

    /** Kills n creatures 3 blocks apart (DOLPHIN: Pikachu's mount) and checks each kill's experience and drops against DROPS. */
    static void killAndCheck(CraftPlayer p, String row, int n, boolean byPlayer) {
        String name = row.split("=")[0];
        String[] spec = row.split("=")[1].split("; ");
        Location start = p.getLocation();
        List<LivingEntity> mobs = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Spaces creatures 3 blocks apart along x so that their drops can later be matched by
            // x alone.
            p.teleport(start.clone().add(3 * i, 0, 0));
            // DOLPHIN rows spawn a Pikachu but keep the first entity, its mount, and remove the
            // rider so that only the dolphin dies.
            List<Entity> spawned = added(() -> p.performCommand("mob " + (name.equals("DOLPHIN") ? "PIKACHU" : name)));
            mobs.add((LivingEntity) spawned.get(name.equals("DOLPHIN") ? 0 : spawned.size() - 1));
            if (name.equals("DOLPHIN")) {
                spawned.get(1).remove();
            }
        }
        p.teleport(start.clone().add(-10, 0, 0));
        int from = server.output.size();
        List<Entity> drops = added(() -> {
            // When byPlayer is false, the damager is null, so no player makes the kill. The 34
            // ticks cover delayed drops such as the squid's, which come after its 30-tick
            // explosion.
            mobs.forEach(m -> m.damage(1e6, byPlayer ? p : null));
            server.tick(34);
        });
        Set<String> at = new TreeSet<>(mobs.stream().map(m -> " at " + m.getLocation()).toList());
        // Experience lines are tied to kills by their " at <location>" suffix. Each creature needs
        // exactly one, and each must carry the row's amount.
        List<String> exp = since(from).stream().filter(l -> l.startsWith("[world] experience ") && at.contains(l.substring(l.indexOf(" at ")))).toList();
        assertEquals(n, exp.size(), name);
        exp.forEach(l -> assertTrue(l.startsWith("[world] experience " + spec[0] + " at "), name + ": " + l));
        List<Map<String, Integer>> kills = new ArrayList<>();
        for (LivingEntity m : mobs) {
            Map<String, Integer> got = new TreeMap<>();
            for (Entity d : drops) {
                // An item belongs to the creature whose x it shares; the 3-block spacing keeps
                // that unique.
                if (d instanceof Item item && d.getLocation().getX() == m.getLocation().getX()) {
                    ItemStack s = item.getItemStack();
                    // Named items are keyed by their display name without colours, and all others
                    // by material, matching the row's keys.
                    String key = s.hasItemMeta() && s.getItemMeta().hasDisplayName() ? ChatColor.stripColor(s.getItemMeta().getDisplayName()) : s.getType().name();
                    got.merge(key, s.getAmount(), Integer::sum);
                }
            }
            kills.add(got);
        }
        Set<String> keys = new TreeSet<>();
        for (int i = 1; i < spec.length; i++) {
            Matcher r = Pattern.compile("(.+) (\\d+)([-~])(\\d+)").matcher(spec[i]);
            assertTrue(r.matches());
            keys.add(r.group(1));
            // A kill without the item counts as 0, so a 0 minimum can be reached.
            IntSummaryStatistics got = kills.stream().mapToInt(k -> k.getOrDefault(r.group(1), 0)).summaryStatistics();
            int min = Integer.parseInt(r.group(2)), max = Integer.parseInt(r.group(4));
            String range = name + " " + r.group(1) + " " + got.getMin() + ".." + got.getMax();
            // With a '-' range and more than one kill, both ends must actually occur. For example,
            // "COD 8-16" over 300 kills needs some kill with 8 and one with 16. With '~' only the
            // bounds are checked, so all-zero skulls pass. A single kill checks only the bounds.
            assertTrue(got.getMin() >= min && got.getMax() <= max && (n == 1 || r.group(3).equals("~") || got.getMin() == min && got.getMax() == max), range);
        }
        // Any item that isn't named in the row fails the check.
        kills.forEach(k -> assertTrue(keys.containsAll(k.keySet()), name + ": " + k));
        // Clears the area so the next row's matching by x isn't confused by leftovers.
        world.getEntities().stream().filter(e -> !(e instanceof Player)).forEach(Entity::remove);
        p.teleport(start);
    }

    @Test
    void killingEachOfThe13CreaturesDropsItsItemsAndExperience() {
        CraftPlayer kai = join("Kai", 5000);
        // One kill per creature with the player as killer; the range ends are not required.
        Arrays.stream(DROPS).forEach(row -> killAndCheck(kai, row, 1, true));
    }

    @Test
    void babyDragonBelowHalfHealthBringsAStormWhoseLightningRingsHitANearPlayerFor35() {
        CraftPlayer bo = join("Bo", 6000);
        // A 100 max health lets the player survive the strikes and makes the loss visible: 100 -
        // 35 = 65.
        bo.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(100);
        bo.setHealth(100);
        LivingEntity dragon = mob(bo, "BABY_DRAGON");
        // 126 is above half of 250. The first hit, to 125, adds nothing; the second, to 124,
        // brings the storm cloud.
        dragon.setHealth(126);
        assertEquals(List.of(), added(() -> dragon.damage(1, bo)));
        Entity cloud = added(() -> dragon.damage(1, bo)).get(0);
        assertEquals(EntityType.AREA_EFFECT_CLOUD, cloud.getType());
        int from = server.output.size();
        // No lightning comes for 170 ticks. By tick 200 there are 48 strikes, the first 10 blocks
        // east of the cloud.
        server.tick(170);
        assertFalse(printed(from, "[world] lightning"));
        server.tick(30);
        List<String> strikes = since(from).stream().filter(l -> l.startsWith("[world] lightning at ")).toList();
        assertEquals(48, strikes.size());
        assertEquals("[world] lightning at " + cloud.getLocation().add(10, 0, 0), strikes.get(0));
        assertEquals(65, bo.getHealth(), 1e-6);
    }

    @Test
    void aStormWhosePlayerLeftNoLongerHalvesHitsAndComesAgainOnTheNextHit() {
        CraftPlayer lea = join("Lea", 6500), moe = join("Moe", 6500);
        LivingEntity dragon = mob(lea, "BABY_DRAGON");
        dragon.setHealth(125);
        // 125 - 2 = 123 drops below half and starts the storm. The second hit lands during the
        // storm and is halved to 1, leaving 122.
        dragon.damage(2, lea);
        dragon.damage(2, lea);
        assertEquals(122, dragon.getHealth(), 1e-6);
        // With the storm's player gone, Moe's hit is not halved (122 - 2 = 120) and starts a new
        // storm.
        server.quit("Lea");
        server.tick(1);
        List<Entity> hit = added(() -> dragon.damage(2, moe));
        assertEquals(120, dragon.getHealth(), 1e-6);
        assertTrue(hit.stream().anyMatch(e -> e.getType() == EntityType.AREA_EFFECT_CLOUD), hit.toString());
    }

    @Test
    void eachCreatureAnswersTheServersCallOfDWithoutCallingItself() {
        CraftPlayer ada = join("Ada", 19000);
        for (String name : List.of("BABY_DRAGON", "EXPLOSIVE_GLOW_SQUID", "WITHER_KNIGHT", "WITHER_DEFENDER", "WITHER_KING", "POSEIDON",
                "DROWNED_WIZARD", "GUARDIAN", "DEEP_SEA_COD", "SQUIRTLE", "PIKACHU", "SPIKED_SEA_GUARDIAN")) {
            // Checks every entity each command adds, so Pikachu's dolphin is covered too.
            for (Entity e : added(() -> ada.performCommand("mob " + name))) {
                assertFalse(((CraftEntity) e).getHandle().d_(), name);
            }
        }
    }

    @Test
    void witherKingBurnsAndPullsButNeitherShootsNorChangesBlocks() {
        CraftPlayer wes = join("Wes", 7000);
        LivingEntity king = mob(wes, "WITHER_KING");
        net.minecraft.world.entity.Entity arrow = world.create(EntityType.ARROW, king.getLocation());
        ((CraftProjectile) arrow.getBukkitEntity()).setShooter(king);
        // An arrow with the king as shooter must be refused when it is added to the world.
        assertFalse(world.addEntity(arrow, CreatureSpawnEvent.SpawnReason.CUSTOM));
        EntityChangeBlockEvent change = new EntityChangeBlockEvent(king);
        // A block-change event caused by the king must come back cancelled.
        server.getPluginManager().callEvent(change);
        assertTrue(change.isCancelled());
        int from = server.output.size();
        for (int i = 0; i < 40; i++) {
            // Forty zero-damage hits from the player; 60 ticks later the flame particles and the
            // player's fire ticks show the burn.
            king.damage(0, wes);
        }
        server.tick(60);
        assertTrue(printed(from, "[world] particle FLAME x5000"));
        assertTrue(wes.getFireTicks() > 0);
        Location at = king.getLocation();
        wes.teleport(at.clone().add(10, 0, 0));
        server.tick(1);
        Vector pull = king.getVelocity().normalize(), toPlayer = new Vector(10, 1.6, 0).normalize();
        // Unit vectors with a dot product of 1 point the same way, so the king's velocity runs
        // exactly along (10, 1.6, 0), toward the player.
        assertEquals(1, pull.getX() * toPlayer.getX() + pull.getY() * toPlayer.getY() + pull.getZ() * toPlayer.getZ(), 1e-9);
    }

    @Test
    void drownedWizardThrowsPotionsAtThePlayer() {
        CraftPlayer dee = join("Dee", 8000);
        mob(dee, "DROWNED_WIZARD");
        // The player stands 4 blocks east, so every thrown entity must be a splash potion east of
        // the wizard's x of 0.5.
        dee.teleport(dee.getLocation().add(4, 0, 0));
        List<Entity> thrown = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            // Ticks one at a time for 200 ticks, collecting whatever each tick adds.
            thrown.addAll(added(() -> server.tick(1)));
        }
        assertFalse(thrown.isEmpty());
        thrown.forEach(t -> assertTrue(t.getType() == EntityType.SPLASH_POTION && t.getLocation().getX() > 0.5, t.toString()));
    }

    @Test
    void pikachuRidesADolphinAndStrikesThePlayerWithLightning() {
        CraftPlayer pia = join("Pia", 9000);
        int from = server.output.size();
        List<Entity> spawned = added(() -> pia.performCommand("mob PIKACHU"));
        server.tick(1);
        // The dolphin mount spawns first and carries the Pikachu as its only passenger.
        assertEquals("Dolphin 100/100", tag(spawned.get(0)));
        assertEquals(List.of(spawned.get(1)), spawned.get(0).getPassengers());
        String strike = "[world] lightning at " + pia.getLocation();
        // Waits up to 600 ticks, in steps of 10, for a strike exactly at the player's location.
        for (int i = 0; i < 60 && !since(from).contains(strike); i++) {
            server.tick(10);
        }
        assertTrue(since(from).contains(strike));
        assertEquals(17, pia.getHealth(), 1e-6);
    }

    @Test
    void spikedSeaGuardianBeamsThePlayerWhoHitIt() {
        CraftPlayer sid = join("Sid", 10000);
        LivingEntity spiked = mob(sid, "SPIKED_SEA_GUARDIAN");
        spiked.damage(1, sid);
        sid.teleport(sid.getLocation().add(3, 0, 0));
        int from = server.output.size();
        // The beam comes after tick 89 and by tick 100 of this window, and it leaves the player at
        // 15 health.
        server.tick(89);
        assertFalse(printed(from, "[world] particle GLOW_SQUID_INK"));
        server.tick(11);
        assertTrue(printed(from, "[world] particle GLOW_SQUID_INK"));
        assertEquals(15, sid.getHealth(), 1e-6);
    }

    @Test
    void guardianHitsAreCancelledAndPoseidonHitsTakeExactly7() {
        CraftPlayer gus = join("Gus", 11000);
        LivingEntity guardian = mob(gus, "GUARDIAN"), spiked = mob(gus, "SPIKED_SEA_GUARDIAN"), poseidon = mob(gus, "POSEIDON");
        gus.damage(6, guardian);
        gus.damage(6, spiked);
        // Hits from both guardians are cancelled, so health stays at 20.
        assertEquals(20, gus.getHealth(), 1e-6);
        gus.damage(3, poseidon);
        // Poseidon's hits always take 7 whatever their size: 3 becomes 7 (20 to 13), then 12
        // becomes 7 (13 to 6).
        assertEquals(13, gus.getHealth(), 1e-6);
        gus.damage(12, poseidon);
        assertEquals(6, gus.getHealth(), 1e-6);
    }

    @Test
    void explosiveGlowSquidBlowsUp30TicksAfterDeathThenDrops() {
        CraftPlayer eve = join("Eve", 12000);
        LivingEntity squid = mob(eve, "EXPLOSIVE_GLOW_SQUID");
        squid.damage(100, eve);
        int from = server.output.size();
        server.tick(29);
        assertFalse(printed(from, "[world] explosion"));
        // The tick of the explosion adds no entities; the drops appear within the following three
        // ticks.
        assertEquals(List.of(), added(() -> server.tick(1)));
        assertTrue(printed(from, "[world] explosion 4.0 at " + squid.getLocation() + " by "));
        List<Entity> drops = added(() -> server.tick(3));
        assertEquals("[COD, GLOW_INK_SAC]", drops.stream().map(d -> ((Item) d).getItemStack().getType()).toList().toString());
    }

    @Test
    void aHitOnANonPlayerShowsAMarkerStandWithTheDamageFor11Ticks() {
        CraftPlayer ida = join("Ida", 13000);
        LivingEntity cod = mob(ida, "DEEP_SEA_COD");
        cod.damage(7.5, ida);
        List<Entity> stands = added(() -> server.tick(1));
        CraftArmorStand stand = (CraftArmorStand) stands.get(0);
        // Exactly one stand appears, named with the damage, as an invisible marker.
        assertEquals("1 7.5 true false", stands.size() + " " + stand.getCustomName() + " " + stand.marker + " " + stand.visible);
        server.tick(10);
        // It survives the next 10 ticks and is gone on the 11th.
        assertFalse(stand.isDead());
        server.tick(1);
        assertTrue(stand.isDead());
        // Damage to a player produces no stand.
        assertEquals(List.of(), added(() -> {
            ida.damage(1);
            server.tick(1);
        }));
    }

    @Test
    void bladesAndTheSeaBowMultiplyTheDamageOnASeaCreature() {
        CraftPlayer ned = join("Ned", 14000);
        LivingEntity cod = mob(ned, "DEEP_SEA_COD");
        Object[][] blades = {{ItemManager.kelpBlade, 1.75}, {ItemManager.prismarineBlade, 2.0}, {ItemManager.amethystBlade, 2.5}};
        for (Object[] blade : blades) {
            ned.getInventory().setItemInMainHand((ItemStack) blade[0]);
            cod.setHealth(50);
            ned.attack(cod);
            // Expected health is 50 minus the player's attack damage times the blade's factor, for
            // example twice the damage for the prismarine blade.
            assertEquals(50 - ned.attackDamage() * (double) blade[1], cod.getHealth(), 1e-3, blade[0].toString());
        }
        ned.getInventory().setItemInMainHand(ItemManager.seaBow);
        cod.setHealth(50);
        ned.shoot(cod);
        // The sea bow's shot of 6 is doubled, so 12 is lost.
        assertEquals(50 - 6 * 2, cod.getHealth(), 1e-3);
    }

    // ---- rules

    @Test
    void theRollIsAgainstTheStoredChanceAndOnlyOldGoodAndSuperRodsBringSquirtleOrPikachu() {
        CraftPlayer rhea = join("Rhea", 15000);
        // A chance of -1 means none of the 30 casts brings a creature.
        rhea.performCommand("scc set Rhea -1");
        server.tick(3);
        for (int i = 0; i < 30; i++) {
            assertEquals(List.of(), added(rhea::fish));
        }
        rhea.performCommand("scc set Rhea 100");
        server.tick(3);
        for (ItemStack rod : List.of(ItemManager.oldRod, ItemManager.goodRod, ItemManager.superRod)) {
            rhea.getInventory().setItemInMainHand(rod);
            Set<String> names = new TreeSet<>();
            for (int i = 0; i < 60; i++) {
                added(rhea::fish).forEach(e -> {
                    names.add(tag(e).trim());
                    e.remove();
                });
            }
            // Each special rod must bring Squirtle or Pikachu at least once in 60 catches.
            assertTrue(names.contains("Squirtle") || names.contains("Pikachu"), rod + ": " + names);
        }
    }

    @Test
    void eachCreaturesDropsCoverTheirWholeRange() {
        CraftPlayer rex = join("Rex", 16000);
        // 300 kills per creature without a player, so every range end must appear.
        Arrays.stream(DROPS).forEach(row -> killAndCheck(rex, row, 300, false));
    }

    @Test
    void witherKingWavesComeOnceAtEachThresholdAroundIt() {
        CraftPlayer tia = join("Tia", 17000);
        LivingEntity king = mob(tia, "WITHER_KING");
        Location k = king.getLocation();
        // Stone stacked two high at one corner makes that corner's defender stand at y 67, while
        // the other three corners stay at 65.
        world.getBlockAt(5, 65, 17005).setType(Material.STONE);
        world.getBlockAt(5, 66, 17005).setType(Material.STONE);
        // Each step sets the health and then hits for 1. Crossing 750, 500 and 250 brings a wave,
        // with a knight at 500; hitting again at a threshold already passed brings nothing.
        String[] steps = {"751 {}", "750 {Wither Defender=4}", "750 {}", "501 {}", "500 {Wither Defender=4, Wither Knight=1}", "251 {}",
            "250 {Wither Defender=4}"};
        for (String step : steps) {
            king.setHealth(Integer.parseInt(step.split(" ")[0]));
            List<Entity> wave = added(() -> king.damage(1, tia));
            assertEquals(step, step.split(" ")[0] + " " + wave.stream().map(e -> tag(e).trim()).collect(groupingBy(Function.identity(), TreeMap::new, counting())));
            for (Entity e : wave) {
                Location l = e.getLocation().subtract(k);
                boolean corner = Math.abs(l.getX()) == 5 && Math.abs(l.getZ()) == 5 && e.getLocation().getY() == (l.getX() + l.getZ() == 10 ? 67 : 65);
                // Knights appear exactly at the king; defenders appear at the four corners 5
                // blocks out on x and z.
                assertTrue(tag(e).startsWith("Wither Knight") ? l.toVector().length() == 0 : corner, e + " at " + l);
            }
        }
    }

    @Test
    void bladesMultiplyOnceForEachCreatureNameInTheTargetsNameAndOnlyForTheirItems() {
        CraftPlayer bea = join("Bea", 18000);
        bea.getInventory().setItemInMainHand(ItemManager.kelpBlade);
        double d = bea.attackDamage();
        LivingEntity spiked = mob(bea, "SPIKED_SEA_GUARDIAN");
        bea.attack(spiked);
        // "Spiked Sea Guardian" contains two creature names, so the kelp factor applies twice: 120
        // - d × 1.75 × 1.75.
        assertEquals(120 - d * 1.75 * 1.75, spiked.getHealth(), 1e-3);
        LivingEntity zombie = (LivingEntity) world.spawnEntity(bea.getLocation(), EntityType.ZOMBIE);
        bea.attack(zombie);
        zombie.setCustomName("Bob");
        bea.attack(zombie);
        // A zombie takes unmultiplied damage both unnamed and named "Bob": 20 - 2d.
        assertEquals(20 - 2 * d, zombie.getHealth(), 1e-3);
        bea.getInventory().setItemInMainHand(new ItemStack(Material.KELP));
        LivingEntity cod = mob(bea, "DEEP_SEA_COD");
        bea.attack(cod);
        // Plain kelp is not the blade, so the cod loses only 1.
        assertEquals(49, cod.getHealth(), 1e-3);
    }
}
