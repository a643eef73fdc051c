package me.selnenor.seacreatureslite;

import java.nio.file.Path;

import org.bukkit.craftbukkit.v1_17_R1.CraftServer;

/**
 * Starts the stand-in server in a folder with this plugin loaded from the test class path, the way
 * the launcher loads a plugin jar, and enables it. The update check points at a closed local port
 * unless a test sets another address.
 */
final class StandInServer {
    private StandInServer() {
    }

    static CraftServer start(Path folder) throws Exception {
        System.setProperty("seacreatureslite.updateUrl", System.getProperty("seacreatureslite.updateUrl", "http://127.0.0.1:9/"));
        CraftServer server = new CraftServer(folder.toFile());
        server.loadPlugin(StandInServer.class.getClassLoader());
        server.enablePlugins();
        return server;
    }
}
