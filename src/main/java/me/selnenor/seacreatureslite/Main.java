/*
 * Runs a Spigot plugin whose enable step first checks the exact server version string against a
 * fixed list and does all other setup only when that check passes. That setup covers metrics, a
 * help text file, event listeners, command executors and tab completers, per-player maps loaded
 * from config, a repeating sidebar task, saving config defaults, the Death Valley world listener
 * and every sea creature listener. The four public maps are keyed by player name and are shared
 * through getPlugin() with other classes. The static helpers use reflection to reach CraftBukkit
 * internals, building the class names from the running server's package name.
 */
package me.selnenor.seacreatureslite;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import me.selnenor.seacreatureslite.comands.Commands;
import me.selnenor.seacreatureslite.comands.MobAutoTab;
import me.selnenor.seacreatureslite.comands.SccAutoTab;
import me.selnenor.seacreatureslite.death_valley.DeathValleyWorld;
import me.selnenor.seacreatureslite.events.Events;
import me.selnenor.seacreatureslite.items.ItemManager;
import me.selnenor.seacreatureslite.mobs.BabyDragon;
import me.selnenor.seacreatureslite.mobs.DeepSeaCod;
import me.selnenor.seacreatureslite.mobs.Dolphin;
import me.selnenor.seacreatureslite.mobs.DrownedWizard;
import me.selnenor.seacreatureslite.mobs.ExplosiveGlowSquid;
import me.selnenor.seacreatureslite.mobs.Guardian;
import me.selnenor.seacreatureslite.mobs.Pikachu;
import me.selnenor.seacreatureslite.mobs.Poseidon;
import me.selnenor.seacreatureslite.mobs.SpikedSeaGuardian;
import me.selnenor.seacreatureslite.mobs.Squirtle;
import me.selnenor.seacreatureslite.mobs.WitherDefender;
import me.selnenor.seacreatureslite.mobs.WitherKing;
import me.selnenor.seacreatureslite.mobs.WitherKnight;

import net.minecraft.server.level.WorldServer;
import net.minecraft.world.item.ItemStack;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class Main extends JavaPlugin implements Listener {

    /**
     * Per-player sea creature chance: the stored config chance plus a bonus for the rod held when
     * the entry is created, so DefalutChance 20 with superRod in hand gives 30. The sidebar shows
     * this value.
     */
    public HashMap<String, Integer> seaCreatureChance = new HashMap<>();
    /**
     * Per-player fishing experience, copied from the player's Experience key in config.
     */
    public HashMap<String, Integer> fishingExperience = new HashMap<>();
    /**
     * Per-player sidebar toggle. createBoard unboxes this value, so it needs an entry to exist for
     * the player; the repeating task fills in a missing one from config first.
     */
    public HashMap<String, Boolean> scoreboard = new HashMap<>();
    /**
     * Whether each player has been greeted; setupHashMaps sets an entry to FALSE only when the
     * player has none yet.
     */
    public HashMap<String, Boolean> greeted = new HashMap<>();

    /**
     * Read at construction, and used as the prefix in every console message.
     */
    PluginDescriptionFile pluginDescriptionFile = this.getDescription();

    /**
     * Made when the plugin object is built, but only registered as a listener on the
     * supported-version path. onDisable may still delete its world.
     */
    DeathValleyWorld customWorld = new DeathValleyWorld(this);

    //BSTATS INFO (placeholder id)
    int metricsPluginID = 0;
    //SPIGOT INFO (placeholder id)
    int pluginID = 0;
    //SUPPORTED VERSIONS
    List<String> spigotVersions = new ArrayList<>(Arrays.asList("1.17.1-R0.1-SNAPSHOT", "1.17-R0.1-SNAPSHOT", "1.18-R0.1-SNAPSHOT"));


    @Override
    public void onEnable() {

        // Logged before the version check, so it appears even when the plugin then disables
        // itself.
        this.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "[" + pluginDescriptionFile.getName() + "] Plugin started!");

        // Runs on every enable, whatever the server version turns out to be.
        new VersionManager(this).checkVersion();

        // When this returns false the plugin has already been disabled, and none of the setup
        // below runs.
        if (checkSpigotVersion()) {

            //BSTATS INFO
            Metrics metrics = new Metrics(this, metricsPluginID);


            //DEFAULT SEA CREATURE CHANCE
            metrics.addCustomChart(new SimplePie("default_sea_creature_chance", () -> String.valueOf(getConfig().getInt("DefalutChance"))));

            // Rewritten on every enable, replacing any earlier copy of the help file.
            createConfigHelpFile();

            //REGISTER EVENTS
            this.getServer().getPluginManager().registerEvents(new Events(), this);

            //COMMANDS
            Objects.requireNonNull(this.getCommand("mob")).setExecutor(new Commands());
            // getCommand returns null for a command missing from the plugin description, so
            // requireNonNull fails enable there. Each command gets its own new Commands executor.
            Objects.requireNonNull(this.getCommand("mob")).setTabCompleter(new MobAutoTab());
            Objects.requireNonNull(this.getCommand("browse")).setExecutor(new Commands());
            Objects.requireNonNull(this.getCommand("scc")).setExecutor(new Commands());
            Objects.requireNonNull(this.getCommand("scc")).setTabCompleter(new SccAutoTab());
            Objects.requireNonNull(this.getCommand("spawn")).setExecutor(new Commands());

            // Covers players already online at enable time, as after a reload. It runs before the
            // timer starts so their map entries exist when boards are first drawn.
            setupHashMaps();
            runnable();

            //CREATE CONFIG FILE
            getConfig().options().copyDefaults(true);
            // Writes any missing default keys to the config file on disk.
            saveConfig();

            this.getServer().getPluginManager().registerEvents(customWorld, this);

            //SETUP SEA CREATURES
            setupSeaCreatures();

        }

    }

    @Override
    public void onDisable() {

        this.getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + pluginDescriptionFile.getName() + "] Plugin closed!");

        //DELETE DEATH VALLEY
        if (Bukkit.getOnlinePlayers().size() == 0) {
            // The world is deleted only when nobody is online; otherwise it is left in place.
            customWorld.deleteWorld();
        }

    }

    /**
     * For each online player, creates any missing config keys (LastJoined, Scoreboard, Chance,
     * Experience), then fills in the four maps where the player has no entry yet.
     */
    private void setupHashMaps() {
        //ASSIGN HASHMAPS
        for (Player player : Bukkit.getOnlinePlayers()) {

            // Fixed pattern for LastJoined, separate from the configurable DateFormat the sidebar
            // uses.
            DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

            // Each key is set only when absent, so values stored on an earlier run are kept.
            if (!getConfig().contains("Players." + player.getName() + ".LastJoined")) {
                getConfig().set("Players." + player.getName() + ".LastJoined", LocalDateTime.now().format(myFormatObj));
                saveConfig();
            }
            if (!getConfig().contains("Players." + player.getName() + ".Scoreboard")) {
                getConfig().set("Players." + player.getName() + ".Scoreboard", getConfig().getBoolean("ScoreboardDefalut"));
                saveConfig();
            }

            if (!getConfig().contains("Players." + player.getName() + ".Chance")) {
                getConfig().set("Players." + player.getName() + ".Chance", getConfig().getInt("DefalutChance"));
                saveConfig();
            }

            if (!getConfig().contains("Players." + player.getName() + ".Experience")) {
                getConfig().set("Players." + player.getName() + ".Experience", 0);
                saveConfig();
            }

            // The rod bonus is added only when the chance entry is first made. Each check compares
            // the whole held stack with a stored item, so a stack whose meta or amount differs
            // gets no bonus.
            if (!seaCreatureChance.containsKey(player.getName())) {
                seaCreatureChance.put(player.getName(), getConfig().getInt("Players." + player.getName() + ".Chance"));
                if (player.getInventory().getItemInMainHand().equals(ItemManager.rodoftheSea)) {
                    seaCreatureChance.put(player.getName(), seaCreatureChance.get(player.getName()) + 15);
                }
                if (player.getInventory().getItemInMainHand().equals(ItemManager.rodOfThePuddle)) {
                    seaCreatureChance.put(player.getName(), seaCreatureChance.get(player.getName()) + 3);
                }
                if (player.getInventory().getItemInMainHand().equals(ItemManager.fishermansRod)) {
                    seaCreatureChance.put(player.getName(), seaCreatureChance.get(player.getName()) + 4);
                }
                if (player.getInventory().getItemInMainHand().equals(ItemManager.oldRod)) {
                    seaCreatureChance.put(player.getName(), seaCreatureChance.get(player.getName()) + 2);
                }
                if (player.getInventory().getItemInMainHand().equals(ItemManager.goodRod)) {
                    seaCreatureChance.put(player.getName(), seaCreatureChance.get(player.getName()) + 6);
                }
                if (player.getInventory().getItemInMainHand().equals(ItemManager.superRod)) {
                    seaCreatureChance.put(player.getName(), seaCreatureChance.get(player.getName()) + 10);
                }
            }
            if (!fishingExperience.containsKey(player.getName())) {
                // The cast is safe here because the key was set to an integer 0 above when it was
                // missing.
                fishingExperience.put(player.getName(), (Integer) getConfig().get("Players." + player.getName() + ".Experience"));
            }
            if (!scoreboard.containsKey(player.getName())) {
                scoreboard.put(player.getName(), getConfig().getBoolean("Players." + player.getName() + ".Scoreboard"));
            }
            if (!greeted.containsKey(player.getName())) {
                greeted.put(player.getName(), Boolean.FALSE);
            }

            saveConfig();

        }

    }

    /**
     * Redraws the sidebar for every online player whose toggle is on. It starts after 60 ticks and
     * repeats every 5 ticks, which is four times a second at 20 ticks per second.
     */
    public void runnable() {
        BukkitRunnable runnable = new BukkitRunnable() {

            @Override
            public void run() {
                if (!Bukkit.getOnlinePlayers().isEmpty()) {
                    for (Player online : Bukkit.getOnlinePlayers()) {

                        // A player who joined after enable may have no entry. Loading it from
                        // config here avoids unboxing null in the check below and again in
                        // createBoard.
                        Boolean value = scoreboard.get(online.getName());
                        if (value == null) {
                            scoreboard.put(online.getName(), getConfig().getBoolean("Players." + online.getName() + ".Scoreboard"));
                            value = scoreboard.get(online.getName());
                        }

                        if (!value) {
                            continue;
                        }

                        createBoard(online);
                    }
                }
            }
        };
        runnable.runTaskTimer(this, 60, 5);
    }

    /**
     * Calls the static init methods (ItemManager first, then seven creature classes), then
     * registers one listener per creature type, thirteen in all.
     */
    private void setupSeaCreatures() {

        ItemManager.init();
        BabyDragon.init();
        WitherKnight.init();
        WitherDefender.init();
        DrownedWizard.init();
        Poseidon.init();
        Squirtle.init();
        Pikachu.init();

        // The first loaded world is the default world; its spawn location is handed to every
        // creature listener's constructor.
        Location location = getServer().getWorlds().get(0).getSpawnLocation();

        this.getServer().getPluginManager().registerEvents(new BabyDragon(location),this);
        this.getServer().getPluginManager().registerEvents(new ExplosiveGlowSquid(location),this);
        this.getServer().getPluginManager().registerEvents(new WitherKing(location),this);
        this.getServer().getPluginManager().registerEvents(new Poseidon(location),this);
        this.getServer().getPluginManager().registerEvents(new DrownedWizard(location),this);
        this.getServer().getPluginManager().registerEvents(new Guardian(location),this);
        this.getServer().getPluginManager().registerEvents(new DeepSeaCod(location),this);
        this.getServer().getPluginManager().registerEvents(new Pikachu(location),this);
        this.getServer().getPluginManager().registerEvents(new Squirtle(location),this);
        this.getServer().getPluginManager().registerEvents(new WitherDefender(location),this);
        this.getServer().getPluginManager().registerEvents(new WitherKnight(location),this);
        this.getServer().getPluginManager().registerEvents(new Dolphin(location),this);
        this.getServer().getPluginManager().registerEvents(new SpikedSeaGuardian(location),this);

    }

    /**
     * Needs an exact match with getBukkitVersion. For example "1.17.1-R0.1-SNAPSHOT" passes, while
     * "1.17.2-R0.1-SNAPSHOT" fails and is reported as 1.17.2.
     */
    private boolean checkSpigotVersion() {

        String serverVersion = this.getServer().getBukkitVersion();
        if (!spigotVersions.contains(serverVersion)) {
            StringBuilder version = new StringBuilder();

            for (String v : spigotVersions) {
                // Keeps only the part before the first '-', so the list prints as " 1.17.1 1.17
                // 1.18".
                version.append(" ").append(v.split("-")[0]);
            }

            this.getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + pluginDescriptionFile.getName()+ "] Detected unsupported Minecraft Version! (" + serverVersion.split("-")[0] + ")");
            this.getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + pluginDescriptionFile.getName() + "] Please use one of these versions: " + version);
            // Disables the plugin here, and the false return stops onEnable from going on with
            // setup.
            this.getPluginLoader().disablePlugin(this);
            return false;
        }

        return true;

    }

    /**
     * Builds a fresh scoreboard on each call and replaces the player's current one. Sidebar lines
     * sort by score from highest to lowest, so the date (5) is at the top and experience (0) at
     * the bottom.
     */
    public void createBoard(Player player) {

        Boolean value = scoreboard.get(player.getName());
        // Returns early when the toggle is off, so no new board is built or set.
        if (!value) {
            return;
        }

        // DateFormat must be present in config; a missing key throws here on every redraw.
        DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern(Objects.requireNonNull(getConfig().getString("DateFormat")));
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        assert manager != null;
        Scoreboard scoreboard = manager.getNewScoreboard();
        // A dummy objective is only changed by the plugin itself. Its title comes from ServerName,
        // which must also be present.
        Objective objective = scoreboard.registerNewObjective("MSC1", "dummy", Objects.requireNonNull(getConfig().getString("ServerName")));
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        LocalDateTime date = LocalDateTime.now();
        Score dateLine = objective.getScore(ChatColor.GRAY + myFormatObj.format(date));
        dateLine.setScore(5);
        // A line's text is its identity in the objective, so each line needs its own distinct text
        // to show separately.
        Score statsLine = objective.getScore(player.getName() + "'s stats:");
        statsLine.setScore(4);
        Score blankLine = objective.getScore("");
        blankLine.setScore(3);
        // The cast drops the fraction, so 19.5 health shows as 19.
        Score healthLine = objective.getScore("Health: " + (int) player.getHealth());
        healthLine.setScore(2);
        // Shows "null" when the player has no chance entry yet.
        Score chanceLine = objective.getScore("Sea Creature Chance: " + seaCreatureChance.get(player.getName()));
        chanceLine.setScore(1);
        Score experienceLine = objective.getScore("Experience: " + fishingExperience.get(player.getName()));
        experienceLine.setScore(0);
        // Any other scoreboard the player had is replaced on each redraw.
        player.setScoreboard(scoreboard);

    }


    public DeathValleyWorld getCustomWorld() {
        return customWorld;
    }

    /**
     * Returns the instance the server loaded through JavaPlugin's static lookup, which is how
     * other classes reach the shared maps.
     */
    public static Main getPlugin() {
        return getPlugin(Main.class);
    }


    /**
     * The fourth dot-separated part of the server class's package is the version package. For
     * example org.bukkit.craftbukkit.v1_17_R1 gives v1_17_R1, and name must start with '.' to join
     * onto it. Prints the stack trace and returns null if the class is missing.
     */
    private static Class<?> getCraftBukkitClass(String name) {
        try {
            String version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
            return Class.forName("org.bukkit.craftbukkit." + version + name);
        } catch (ClassNotFoundException classNotFoundException) {
            classNotFoundException.printStackTrace();
            return null;
        }
    }

    /**
     * Calls getHandle on the location's Bukkit world to get the server-side WorldServer. Any
     * failure is printed and gives null, so callers must handle null.
     */
    public static WorldServer getCraftWorld(Location loc) {
        try {
            Class<?> clazz = getCraftBukkitClass(".CraftWorld");
            return (WorldServer) Objects.requireNonNull(clazz).getMethod("getHandle").invoke(loc.getWorld());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ItemStack getNMSItemStack(org.bukkit.inventory.ItemStack itemStack) {
        try {
            Class<?> clazz = getCraftBukkitClass(".inventory.CraftItemStack");
            // asNMSCopy is static, so it is invoked with a null target. It converts a Bukkit stack
            // to the server's own ItemStack type.
            return (ItemStack) Objects.requireNonNull(clazz).getMethod("asNMSCopy", org.bukkit.inventory.ItemStack.class).invoke(null, itemStack);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void checkTimeExpired() {

        String stringExpirationUtc = "2021-11-11 00:00";
        LocalDateTime dateExpirationUtc = LocalDateTime.parse(stringExpirationUtc, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        LocalDateTime currentUtc = LocalDateTime.now(ZoneOffset.UTC);

        if (currentUtc.isBefore(dateExpirationUtc)) {
            long days = ChronoUnit.DAYS.between(currentUtc, dateExpirationUtc);
            long hours = ChronoUnit.HOURS.between(currentUtc, dateExpirationUtc) - days * 24;
            long minutes = ChronoUnit.MINUTES.between(currentUtc, dateExpirationUtc) - (days * 24 + hours) * 60;

            this.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "[" + pluginDescriptionFile.getName() + "] You have about " + days + " Days " + hours + " Hours and " + minutes + " Minutes left before this BETA expires!");
        } else {
            this.getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + pluginDescriptionFile.getName() + "] This BETA already expired!");
            this.getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + pluginDescriptionFile.getName() + "] Check out my discord for more info! https://chat.example/invite/support");

            BukkitRunnable runnable = new BukkitRunnable() {
                @Override
                public void run() {
                    getPluginLoader().disablePlugin(getPlugin());
                }
            };
            runnable.runTaskLater(this, 60);
        }

    }

    /**
     * Writes the help lines to "config.yml - help.txt" in the plugin's data folder, one per line,
     * replacing any existing file. A failure to write is ignored.
     */
    private void createConfigHelpFile() {

        List<String> contents = new ArrayList<>();
        contents.add("ServerName: \"§b§lSea Creatures - LITE\"  →  Server name shown in welcome message and scoreboard.");
        contents.add("DateFormat: \"dd-MM-yyyy\"  →  The format date is displayed in scoreboard (more info here: https://help.gooddata.com/cloudconnect/manual/date-and-time-format.html).");
        contents.add("GenerateDeathValley: false  →  If true, the Death Valley dimension will be generated");
        contents.add("ShowAdminOnlyItems: false  →  If true, admin only / test items will be shown in /browse admin menu");
        contents.add("ScoreboardDefalut: true  →  Determines scoreboard settings for new players / players who doesn't have this setting");
        contents.add("DefalutChance: 20  →  Determines default Sea Creature Chance for new players / players who doesn't have their Sea Creature Chance set");
        contents.add("DingSoundOnCatch: true  →  If true, there will be ding sound wherever player are ready to reel in");
        contents.add("SendWelcomeMessage: true  →  If true, players will receive welcome message whenever they join the server");
        contents.add("ScDiscordInWelcomeMessage: true  →  #If true, there will be my support Discord server included in the welcome message");
        contents.add("DamageIndicator: true  →  #If true, the damage indicator will be shown");
        contents.add("AureliumMobs: true  →  #If true and AureliumMobs is installed, Sea Creatures will use AureliumMobs name system");
        contents.add("");
        contents.add("Plugins spigot page: https://plugins.example/resources/sea-creatures-lite/");
        contents.add("If you need any support, would like to report a bug, contact me here: https://chat.example/invite/support");

        // Creates the data folder on first run, since the writer below cannot create parent
        // directories.
        getDataFolder().mkdirs();
        try {
                BufferedWriter writer = new BufferedWriter(new FileWriter(getDataFolder().getPath() + File.separator + "config.yml - help.txt"));

                for (String line : contents) {
                    writer.write(line + "\n");
                }

                writer.close();
            }
            catch (IOException ignored) {}
    }

}
