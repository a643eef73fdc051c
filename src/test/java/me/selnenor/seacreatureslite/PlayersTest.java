/*
 * Tests the player-facing side of the plugin: join handling and the welcome text, the sidebar,
 * greetings, the scc subcommands and their permission refusals, tab completion, console refusal,
 * and how held rods change a player's Sea Creature Chance. All tests share one server, so each
 * uses its own player names. Results are read from player messages, the server output, the
 * plugin's maps, and the config file as saved to disk. After each test the server's error list
 * must be empty.
 */
package me.selnenor.seacreatureslite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.selnenor.seacreatureslite.gui.DefaultFontInfo;
import me.selnenor.seacreatureslite.items.ItemManager;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayersTest {
    /**
     * The refusal sent when a player may not use a subcommand.
     */
    static final String DENIED = "§cYou are not allowed to use this command";
    /**
     * Sent when the stored chance differs from the one worked out again from what the player
     * holds.
     */
    static final String RECALC = "§c§lAttention!§r §cYour Sea Creature Chance was different than expected and was recalculated!";

    @TempDir
    static Path dir;
    static CraftServer server;
    /**
     * The plugin instance, used to read and change its per-player maps.
     */
    static Main main;

    @BeforeAll
    static void start() throws Exception {
        server = StandInServer.start(dir);
        main = Main.getPlugin();
    }

    @AfterEach
    void noErrors() {
        assertTrue(server.errors.isEmpty(), server.errors.toString());
    }

    static YamlConfiguration saved() {
        // Reads the config from disk rather than the plugin's in-memory copy, so asserts show what
        // was actually saved.
        return YamlConfiguration.loadConfiguration(dir.resolve("plugins/SeaCreaturesLite/config.yml").toFile());
    }

    static String last(CraftPlayer p) {
        // Throws when the player has received no messages.
        return p.messages.get(p.messages.size() - 1);
    }

    static int chance(CraftPlayer p) {
        // The map value is unboxed, so a player with no entry makes this throw
        // NullPointerException.
        return main.seaCreatureChance.get(p.getName());
    }

    @Test
    void joinWritesThePlayerToConfigAndSendsTheWelcome() {
        CraftPlayer p = server.join("Jay", true);
        YamlConfiguration config = saved();
        // LastJoined is matched only by its shape (two digits, two digits, four digits, then
        // hh:mm:ss), since the exact time varies.
        assertTrue(config.getString("Players.Jay.LastJoined").matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(true, config.get("Players.Jay.Scoreboard"));
        // A new player starts with chance 20 and experience 0.
        assertEquals(20, config.get("Players.Jay.Chance"));
        assertEquals(0, config.get("Players.Jay.Experience"));
        assertEquals(20, chance(p));
        List<String> m = p.messages;
        assertEquals(9, m.size(), m.toString());
        assertEquals("§a§m" + " ".repeat(80), m.get(0));
        assertEquals("§b§lSea Creatures - LITE", m.get(1).stripLeading());
        assertEquals("§fHello, Jay, welcome to the server!", m.get(3).stripLeading());
        // "is" or "are" depends on the online count, and the time is written as h:mm AM or PM.
        assertTrue(m.get(4).stripLeading().matches("§fThere (is|are) " + server.getOnlinePlayers().size() + " online and current time is \\d+:\\d\\d [AP]M"), m.get(4));
        // A clickable line ends with its target in brackets.
        assertTrue(m.get(6).contains("CLICK HERE for Discord invite link") && m.get(6).endsWith(" [https://discord.gg/exampleinvite]"), m.get(6));
        assertTrue(m.get(7).contains("CLICK HERE to greet everyone online") && m.get(7).endsWith(" [/scc sdfghjkjhgfdsfghjk]"), m.get(7));
        assertEquals(m.get(0), m.get(8));
    }

    static List<String> sidebar(CraftPlayer p) {
        // Returns null when the player has no scoreboard or no sidebar objective.
        Objective o = p.getScoreboard() == null ? null : p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (o == null) {
            return null;
        }
        // The title comes first, then each score's entry text.
        List<String> lines = new ArrayList<>(List.of(o.getDisplayName()));
        o.getSetScores().stream().map(Score::getEntry).forEach(lines::add);
        return lines;
    }

    @Test
    void sidebarIsRefreshedAndFollowsTheScoreboardSwitch() {
        CraftPlayer p = server.join("Sam", false);
        // Clearing the scoreboard shows that the sidebar is rebuilt on its own within 65 ticks,
        // not only at join.
        p.setScoreboard(null);
        server.tick(65);
        // The date line is shown in gray, as day-month-year.
        String date = "§7" + LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertEquals(List.of("§b§lSea Creatures - LITE", date, "Sam's stats:", "", "Health: 20", "Sea Creature Chance: 20", "Experience: 0"), sidebar(p));
        // Turning the scoreboard off clears the sidebar within 10 ticks, and turning it on brings
        // it back within 5.
        p.performCommand("scc scoreboard false");
        server.tick(10);
        assertNull(sidebar(p));
        p.performCommand("scc scoreboard true");
        server.tick(5);
        assertEquals("Sam's stats:", sidebar(p).get(2));
    }

    @Test
    void greetOnceUntilTheGreeterQuits() {
        CraftPlayer gia = server.join("Gia", false);
        CraftPlayer ben = server.join("Ben", false);
        // The greet command sends a message to every other online player and confirms to the
        // greeter.
        gia.performCommand("scc sdfghjkjhgfdsfghjk");
        assertEquals("§6§lGia§r §6greets you, you should write him something nice :D", last(ben));
        assertEquals("§bYou just greeted everyone", last(gia));
        int benSeen = ben.messages.size();
        // A second greet is refused, and the other players get nothing new.
        gia.performCommand("scc sdfghjkjhgfdsfghjk");
        assertEquals("§cYou've already greeted everyone, there's no need to do it again ", last(gia));
        assertEquals(benSeen, ben.messages.size());
        // Quitting sets the greeted flag to false instead of removing it, so after rejoining the
        // greeting works again and the other player gets exactly one more message.
        server.quit("Gia");
        assertEquals(Boolean.FALSE, main.greeted.get("Gia"));
        gia = server.join("Gia", false);
        gia.performCommand("scc sdfghjkjhgfdsfghjk");
        assertEquals("§bYou just greeted everyone", last(gia));
        assertEquals(benSeen + 1, ben.messages.size());
    }

    @Test
    void getTellsTheChance() {
        CraftPlayer hal = server.join("Hal", false);
        CraftPlayer ida = server.join("Ida", false);
        // The reply says "Your" for oneself and the name for anyone else.
        hal.performCommand("scc get Hal");
        assertEquals("§aYour current Sea Creature Chance is: 20", last(hal));
        ida.performCommand("scc get Hal");
        assertEquals("§aHal's current Sea Creature Chance is: 20", last(ida));
    }

    @Test
    void scoreboardChoiceIsKeptInConfig() {
        CraftPlayer p = server.join("Kim", false);
        p.performCommand("scc scoreboard false");
        assertEquals("§aSea Creature scoreboard was disabled", last(p));
        // The choice is written to disk at once, so the saved file shows it.
        assertEquals(false, saved().get("Players.Kim.Scoreboard"));
        p.performCommand("scc scoreboard true");
        assertEquals("§aSea Creature scoreboard was enabled", last(p));
        assertEquals(true, saved().get("Players.Kim.Scoreboard"));
    }

    @Test
    void setChangesAnOnlinePlayersChanceAndRefusesOthers() {
        CraftPlayer ivy = server.join("Ivy", true);
        CraftPlayer jo = server.join("Jo", false);
        // The new chance takes effect within 3 ticks and is saved to disk.
        ivy.performCommand("scc set Jo 40");
        assertEquals("§aJo's base Sea Creature Chance was set to: 40", last(ivy));
        server.tick(3);
        jo.performCommand("scc get Jo");
        assertEquals("§aYour current Sea Creature Chance is: 40", last(jo));
        assertEquals(40, saved().get("Players.Jo.Chance"));
        // An offline target is refused and no entry is saved for it.
        ivy.performCommand("scc set Nobody 5");
        assertEquals("§cThis player doesn't appear to be online!", last(ivy));
        assertFalse(saved().contains("Players.Nobody"));
        // A player without the right is refused, and the target's chance stays at 20.
        jo.performCommand("scc set Ivy 1");
        assertEquals(DENIED, last(jo));
        assertEquals(20, chance(ivy));
    }

    @Test
    void flyToggles() {
        CraftPlayer p = server.join("Fay", true);
        p.performCommand("scc fly");
        assertTrue(p.getAllowFlight());
        assertEquals("§aFly: enabled", last(p));
        p.performCommand("scc fly");
        assertFalse(p.getAllowFlight());
        assertEquals("§aFly: disabled", last(p));
    }

    @Test
    void daySetsTimeAndClearWeather() {
        CraftPlayer p = server.join("Dan", true);
        CraftWorld world = server.getWorld("world");
        // The world starts at night with no clear weather left; day sets the time to 1200 and
        // clear weather for 20000 ticks.
        world.setTime(15000);
        world.setClearWeatherDuration(0);
        p.performCommand("scc day");
        assertEquals(1200, world.getTime());
        assertEquals(20000, world.getClearWeatherDuration());
    }

    @Test
    void amountCountsAndAdminsRemove() {
        CraftPlayer p = server.join("Amy", true);
        p.give(Material.COD, 20);
        p.performCommand("scc amount COD");
        assertEquals("§aAmount: 20", last(p));
        // A lower-case material name is accepted. With a count, the command reports the amount
        // before, the amount removed and the amount after.
        p.performCommand("scc amount cod 10");
        int n = p.messages.size();
        assertEquals(List.of("§aAmount Before: 20", "§cRemoved: 10", "§aAmount After: 10"), p.messages.subList(n - 3, n));
    }

    @Test
    void soundEffectsPlayTheirSounds() {
        CraftPlayer p = server.join("Sfx", false);
        // Each row holds the command, the sound it plays at once, and the sound that comes later
        // (null when none). The later sound is absent at first and present after 6 ticks.
        for (String[] c : new String[][] {{"ferocitySFX", "ITEM_FLINTANDSTEEL_USE", "ENTITY_IRON_GOLEM_ATTACK"},
                {"testSFX", "ENTITY_GHAST_SCREAM", "ENTITY_PLAYER_BREATH"}, {"testSFX2", "ENTITY_SKELETON_HORSE_DEATH", null}}) {
            p.performCommand("scc " + c[0]);
            assertTrue(server.output.contains("[Sfx] sound " + c[1]), c[0]);
            if (c[2] != null) {
                assertFalse(server.output.contains("[Sfx] sound " + c[2]), c[0]);
                server.tick(6);
                assertTrue(server.output.contains("[Sfx] sound " + c[2]), c[0]);
            }
        }
    }

    @Test
    void sccTabCompletionDependsOnAdmin() {
        CraftPlayer op = server.join("Tab", true);
        CraftPlayer user = server.join("Tib", false);
        // set is offered only to the admin. scc set then lists the online players, in
        // getOnlinePlayers order, for the admin and nothing for others.
        assertEquals(List.of("scoreboard", "set"), server.tabComplete(op, "scc s"));
        assertEquals(List.of("scoreboard"), server.tabComplete(user, "scc s"));
        List<String> online = server.getOnlinePlayers().stream().map(pl -> pl.getName()).toList();
        assertEquals(online, server.tabComplete(op, "scc set "));
        assertEquals(List.of(), server.tabComplete(user, "scc set "));
    }

    @Test
    void mobTabCompletion() {
        CraftPlayer p = server.join("Mob", true);
        // Completion keeps the mob names that start with W, in this order.
        assertEquals(List.of("WITHER_KNIGHT", "WITHER_DEFENDER", "WITHER_KING"), server.tabComplete(p, "mob W"));
    }

    @Test
    void consoleIsRefused() {
        for (String command : List.of("scc get Jay", "mob GUARDIAN", "browse", "spawn ZOMBIE 1")) {
            // Each command from the console produces exactly that one output line and nothing
            // else.
            int n = server.output.size();
            server.dispatchCommand(server.getConsoleSender(), command);
            assertEquals(List.of("Only players can use this command"), server.output.subList(n, server.output.size()), command);
        }
    }

    /**
     * Runs the action, waits 3 ticks for the chance to be worked out again, then checks the stored
     * value.
     */
    static void held(CraftPlayer p, int chance, Runnable action) {
        action.run();
        server.tick(3);
        assertEquals(chance, chance(p));
    }

    @Test
    void heldSuperRodAddsTenOnHoldSwapAndClick() {
        CraftPlayer p = server.join("Lia", true);
        // Slot 1 is held first, so the rod given into slot 0 is not yet in hand.
        p.hold(1);
        p.performCommand("browse");
        // The chance stays 20 because slot 1, not the rod, is held.
        held(p, 20, () -> p.click(15, false)); // the Super Rod, given into slot 0
        p.closeInventory();
        // Holding the rod by changing slot, swapping hands or clicking its slot adds 10, and
        // moving it away takes the 10 off again: 20, 30, 20 and so on.
        held(p, 30, () -> p.hold(0));
        held(p, 20, () -> p.hold(1));
        held(p, 30, () -> p.hold(0));
        held(p, 20, p::swap);
        held(p, 30, p::swap);
        held(p, 20, () -> p.click(0, true));
        held(p, 30, () -> p.click(0, true));
        assertFalse(p.messages.contains(RECALC));
        // A wrong stored value (99) is found at the next check, set back to 20, and announced with
        // RECALC.
        main.seaCreatureChance.put("Lia", 99);
        held(p, 20, () -> p.hold(1));
        assertEquals(RECALC, last(p));
    }

    // ---- rules

    @Test
    void eachRodAddsItsBonusWhileHeld() {
        CraftPlayer p = server.join("Rod", false);
        // Bonus for each rod. After each rod, the player goes back to slot 0 (a cod), so every rod
        // starts from the base of 20.
        Map<ItemStack, Integer> bonus = Map.of(ItemManager.rodoftheSea, 15, ItemManager.rodOfThePuddle, 3, ItemManager.fishermansRod, 4,
                ItemManager.oldRod, 2, ItemManager.goodRod, 6, ItemManager.superRod, 10);
        p.getInventory().setItem(0, new ItemStack(Material.COD, 1));
        for (Map.Entry<ItemStack, Integer> rod : bonus.entrySet()) {
            p.getInventory().setItem(1, rod.getKey());
            held(p, 20 + rod.getValue(), () -> p.hold(1));
            held(p, 20, () -> p.hold(0));
        }
        assertFalse(p.messages.contains(RECALC));
    }

    @Test
    void welcomeTellsTheWorldTimeInHoursAndAmPm() {
        // Tick 0 is 6:00 AM and each 1000 ticks is one hour, so 500 is 6:30 AM, 13500 is 19.5
        // hours or 7:30 PM, 18000 is midnight, and 23999 falls to 5:59 AM.
        Map<Integer, String> times = Map.of(0, "6:00 AM", 500, "6:30 AM", 6000, "12:00 PM", 12000, "6:00 PM",
                13500, "7:30 PM", 18000, "12:00 AM", 23999, "5:59 AM");
        int i = 0;
        for (Map.Entry<Integer, String> t : times.entrySet()) {
            server.getWorld("world").setTime(t.getKey());
            // A new player for each time, since the welcome is sent at join; the names Time0,
            // Time1 and so on never repeat.
            CraftPlayer p = server.join("Time" + i++, false);
            assertTrue(p.messages.get(4).endsWith(" online and current time is " + t.getValue()), t.getKey() + ": " + p.messages.get(4));
        }
    }

    @Test
    void centredLinesArePaddedToTheMiddleByFontWidths() {
        CraftPlayer p = server.join("Wendeline", false);
        for (int line : new int[] {1, 3, 4}) {
            String sent = p.messages.get(line);
            String text = sent.stripLeading();
            int width = 0;
            boolean code = false, bold = false;
            // Width is counted in pixels: § starts a code, the next character is the code, 'l'
            // turns bold on and any other code turns it off, and every other character adds its
            // width plus 1.
            for (char c : text.toCharArray()) {
                if (c == '§') {
                    code = true;
                } else if (code) {
                    code = false;
                    bold = c == 'l';
                } else {
                    DefaultFontInfo f = DefaultFontInfo.getDefaultFontInfo(c);
                    width += (bold ? f.getBoldLength() : f.getLength()) + 1;
                }
            }
            int padding = sent.length() - text.length();
            // The centre is at 154 px and each space is 4 px, so the padding must be the fewest
            // spaces that cover 154 minus half the width. For example, width 100 needs 104 px,
            // which is 26 spaces, since 25 give only 100.
            int needed = 154 - width / 2;
            assertTrue(padding * 4 >= needed && (padding - 1) * 4 < needed, line + ": " + padding + " spaces for " + width + " px");
        }
        // For this name, the greeting line gets exactly 14 spaces.
        assertEquals(14, p.messages.get(3).length() - p.messages.get(3).stripLeading().length());
    }

    @Test
    void nonAdminsCannotFlyMakeDayOrRemoveItems() {
        CraftPlayer p = server.join("Bob", false);
        CraftWorld world = server.getWorld("world");
        // For a player without the right, fly, day and amount removal are each refused and change
        // nothing: flight stays off, the time stays 15000 and the 5 cod remain.
        world.setTime(15000);
        p.give(Material.COD, 5);
        p.performCommand("scc fly");
        assertEquals(DENIED, last(p));
        assertFalse(p.getAllowFlight());
        p.performCommand("scc day");
        assertEquals(DENIED, last(p));
        assertEquals(15000, world.getTime());
        p.performCommand("scc amount COD 5");
        assertEquals(DENIED, last(p));
        assertEquals(5, p.getInventory().getItem(0).getAmount());
    }

    @Test
    void sccWithAMissingOrWrongArgumentShowsTheUsage() {
        CraftPlayer p = server.join("Una", true);
        // No subcommand, or get without a name, shows the usage line; get with a name not online
        // says so.
        for (String line : List.of("scc", "scc get")) {
            p.performCommand(line);
            assertEquals("/scc <get|scoreboard|craft|amount|recipe|deathvalley|set|fly|day>", last(p), line);
        }
        p.performCommand("scc get Nobody");
        assertEquals("§cThis player doesn't appear to be online!", last(p));
    }

    @Test
    void refusedSetForAnOfflinePlayerLeavesNoChanceBehind() {
        CraftPlayer admin = server.join("Max", true);
        // A refused set for an offline player must leave nothing that applies when that player
        // later joins: Ned still gets 20.
        admin.performCommand("scc set Ned 5");
        CraftPlayer ned = server.join("Ned", false);
        assertEquals(20, chance(ned));
    }

    @Test
    void aRightChanceAbove127IsNotRecalculated() {
        CraftPlayer p = server.join("Hugh", true);
        // 200 is above 127. After the set, and again after a hold change, the chance stays 200 and
        // no recalculation message comes.
        held(p, 200, () -> p.performCommand("scc set Hugh 200"));
        held(p, 200, () -> p.hold(1));
        assertFalse(p.messages.contains(RECALC));
    }
}
