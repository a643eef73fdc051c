// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    public synchronized boolean isCancelled() {
        return task != null && task.isCancelled();
    }

    private synchronized BukkitTask keep(BukkitTask scheduled) {
        if (task != null) {
            throw new IllegalStateException("Already scheduled");
        }
        return task = scheduled;
    }

    public BukkitTask runTask(Plugin plugin) {
        return keep(Bukkit.getScheduler().runTask(plugin, this));
    }

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return keep(Bukkit.getScheduler().runTaskLater(plugin, this, delay));
    }

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return keep(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period));
    }

    /** The stand-in runs asynchronous timers on the tick thread. */
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        return runTaskTimer(plugin, delay, period);
    }
}
