// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.entity;

import java.util.Set;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.WeatherType;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    String getDisplayName();

    void playSound(Location location, Sound sound, float volume, float pitch);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);

    Scoreboard getScoreboard();

    void setScoreboard(Scoreboard scoreboard);

    boolean getAllowFlight();

    void setAllowFlight(boolean flight);

    void setPlayerTime(long time, boolean relative);

    void setPlayerWeather(WeatherType type);

    Location getBedSpawnLocation();

    Block getTargetBlock(Set<Material> transparent, int maxDistance);

    Spigot spigot();

    /** Chat components, as Spigot sends them. */
    interface Spigot {
        /**
         * Bukkit's Player.Spigot is a class whose methods throw UnsupportedOperationException
         * unless overridden; here it is an interface, so implementations must supply this.
         */
        void sendMessage(BaseComponent... components);
    }
}
