// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

public class PathfinderGoalSelector {
    /** A goal with its priority, lower first. */
    public record Wrapped(int priority, PathfinderGoal goal) {
    }

    public final List<Wrapped> goals = new ArrayList<>();

    public void a(int priority, PathfinderGoal goal) {
        goals.add(new Wrapped(priority, goal));
    }
}
