// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1.command;

import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;

public class CraftConsoleCommandSender implements ConsoleCommandSender {
    private final CraftServer server;

    public CraftConsoleCommandSender(CraftServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.print(ChatColor.stripColor(message));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
