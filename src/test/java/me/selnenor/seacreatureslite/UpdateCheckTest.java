/*
 * Starts a loopback HTTP server that answers every request with the current value of latest plus a
 * newline, and records each request path. It points seacreatureslite.updateUrl at that server and
 * writes DefalutChance: 7 before one plugin start shared by all tests. The tests check the
 * start-time update message, direct checkVersion calls against the same and an unreachable
 * address, numeric version comparison, and bStats: its config file and the one chart, read through
 * reflection from its scheduled submit task.
 */
package me.selnenor.seacreatureslite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import com.sun.net.httpserver.HttpServer;

import org.bstats.MetricsBase;
import org.bstats.charts.CustomChart;
import org.bstats.charts.SimplePie;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The update check against a local HTTP server and bStats, one start. */
class UpdateCheckTest {
    @TempDir
    static Path dir;
    static CraftServer server;
    static HttpServer http;
    /**
     * volatile because the HTTP handler reads it on the server's own thread while a test changes
     * it.
     */
    static volatile String latest = "1.0.1";
    /**
     * A thread-safe list, because requests are recorded on the HTTP server's thread and read by
     * the tests.
     */
    static final List<String> asked = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back for the URL.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = (latest + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        // The URL ends in "resource="; the first recorded request is "/update?resource=0", so the
        // plugin appends 0 to it.
        System.setProperty("seacreatureslite.updateUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/update?resource=");
        Files.createDirectories(dir.resolve("plugins/SeaCreaturesLite"));
        // This value comes back later as "7" from the bStats chart's callable.
        Files.writeString(dir.resolve("plugins/SeaCreaturesLite/config.yml"), "DefalutChance: 7\n");
        server = StandInServer.start(dir);
    }

    @AfterAll
    static void stop() {
        http.stop(0);
    }

    static String last() {
        return server.output.get(server.output.size() - 1);
    }

    @Test
    void startSaysThatANewerReleaseExists() {
        // asked.get(0) is the request made during start, whichever test runs first.
        assertEquals("/update?resource=0", asked.get(0));
        int started = server.output.indexOf("[SeaCreaturesLite] Plugin started!");
        // The update message must come after the start line; it compares the plugin's 1.0 with the
        // served 1.0.1.
        assertTrue(server.output.indexOf("[SeaCreaturesLite] There is a new version available! (1.0 -> 1.0.1)") > started, server.output.toString());
        assertTrue(Main.getPlugin().isEnabled());
        assertTrue(server.errors.isEmpty(), server.errors.toString());
    }

    @Test
    void theSameReleaseIsUpToDateAndAFailedCheckIsOnlyReported() throws Exception {
        // With the served version equal to the plugin's, checkVersion logs that it is up to date.
        latest = "1.0";
        new VersionManager(Main.getPlugin()).checkVersion();
        assertEquals("[SeaCreaturesLite] Plugin is up to date!", last());

        int port;
        // Binds a free port and closes it at once, so nothing is listening there and the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        System.setProperty("seacreatureslite.updateUrl", "http://127.0.0.1:" + port + "/");
        new VersionManager(Main.getPlugin()).checkVersion();
        assertTrue(last().startsWith("[SeaCreaturesLite] Unable to check for updates: java.net.ConnectException"), last());
    }

    @Test
    void versionsCompareNumberByNumber() {
        // Parts compare as numbers, so "1.10" is newer than "1.9", and an extra trailing part is
        // newer: "1.0.1" is newer than "1.0". Equal versions are not newer.
        assertTrue(VersionManager.isNewer("1.10", "1.9"));
        assertFalse(VersionManager.isNewer("1.9", "1.10"));
        assertFalse(VersionManager.isNewer("1.0", "1.0"));
        assertTrue(VersionManager.isNewer("1.0.1", "1.0"));
        assertFalse(VersionManager.isNewer("1.0", "1.0.1"));
    }

    @Test
    void startWritesTheBStatsConfigAndRegistersTheDefaultChanceChart() throws Exception {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dir.resolve("plugins/bStats/config.yml").toFile());
        for (String key : List.of("enabled", "serverUuid", "logFailedRequests", "logSentData", "logResponseStatusText")) {
            assertTrue(config.contains(key), key);
        }
        assertTrue(config.getBoolean("enabled"));

        // The chart set is MetricsBase's only declared Set field. The chart id is CustomChart's
        // only declared String field, and SimplePie's Callable returns the pie value.
        Set<?> charts = (Set<?>) fieldOfType(MetricsBase.class, Set.class).get(metricsBase());
        CustomChart chart = (CustomChart) charts.iterator().next();
        assertEquals(1, charts.size());
        assertEquals("default_sea_creature_chance", fieldOfType(CustomChart.class, String.class).get(chart));
        assertEquals("7", ((Callable<?>) fieldOfType(SimplePie.class, Callable.class).get(chart)).call());
    }

    /**
     * Returns the first field declared directly on owner whose type is exactly type, made
     * accessible. Superclass fields are not searched, and an AssertionError is thrown when there
     * is none.
     */
    static Field fieldOfType(Class<?> owner, Class<?> type) {
        for (Field f : owner.getDeclaredFields()) {
            if (f.getType() == type) {
                f.setAccessible(true);
                return f;
            }
        }
        throw new AssertionError(owner + " has no " + type);
    }

    /**
     * Main keeps its Metrics in a local variable only, so the MetricsBase is found from bStats'
     * submit task, queued on its "bStats-Metrics" thread (JDK fields read through Unsafe).
     */
    static Object metricsBase() throws Exception {
        // Follows the bStats-Metrics thread to its worker, the worker's enclosing executor, the
        // first queued task, and that FutureTask's callable adapter. The adapter's task field
        // holds the submit task, whose MetricsBase field is returned.
        Thread thread = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("bStats-Metrics")).findFirst().orElseThrow();
        Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        Object worker = unsafe.getObject(thread, unsafe.objectFieldOffset(Thread.class.getDeclaredField("target")));
        Object executor = unsafe.getObject(worker, unsafe.objectFieldOffset(worker.getClass().getDeclaredField("this$0")));
        Object task = ((ScheduledThreadPoolExecutor) executor).getQueue().peek();
        Object adapter = unsafe.getObject(task, unsafe.objectFieldOffset(FutureTask.class.getDeclaredField("callable")));
        Object submit = unsafe.getObject(adapter, unsafe.objectFieldOffset(adapter.getClass().getDeclaredField("task")));
        return fieldOfType(submit.getClass(), MetricsBase.class).get(submit);
    }
}
