// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Runs tasks on server ticks; tasks may be added from any thread. */
public class CraftScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private final Consumer<Throwable> errors;
    private long currentTick;
    private int ids;

    public CraftScheduler(Consumer<Throwable> errors) {
        this.errors = errors;
    }

    /** A task that runs at nextRun, then every period ticks when period is above zero. */
    public final class Task implements BukkitTask {
        final int id = ++ids;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long nextRun;
        volatile boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long delay, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private synchronized BukkitTask add(Plugin plugin, Runnable runnable, long delay, long period) {
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        Task task = new Task(plugin, runnable, delay, period);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Any period below 1 becomes 1, so the task repeats every tick, whereas CraftBukkit maps
        // only 0 to 1 and runs a negative period once.
        return add(plugin, task, delay, Math.max(1, period));
    }

    public synchronized void cancelTasks(Plugin plugin) {
        tasks.forEach(t -> {
            if (t.plugin == plugin) {
                t.cancel();
            }
        });
    }

    /** Advances one tick and runs the tasks due, oldest first. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(t -> t.cancelled);
            for (Task t : tasks) {
                if (t.nextRun <= currentTick) {
                    due.add(t);
                }
            }
        }
        due.sort(Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id));
        for (Task t : due) {
            if (t.cancelled) {
                continue;
            }
            try {
                t.runnable.run();
            } catch (Throwable e) {
                // The failure goes to standard output and the errors consumer, not to the plugin's
                // logger as in CraftBukkit.
                System.out.println("Task #" + t.id + " for " + t.plugin.getName() + " generated an exception: " + e);
                errors.accept(e);
            }
            synchronized (this) {
                if (t.period > 0) {
                    t.nextRun = currentTick + t.period;
                } else {
                    t.cancelled = true;
                }
            }
        }
    }
}
