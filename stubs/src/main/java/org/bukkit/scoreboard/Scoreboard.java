// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;

public class Scoreboard {
    private final List<Objective> objectives = new ArrayList<>();

    public Objective registerNewObjective(String name, String criteria, String displayName) {
        for (Objective o : objectives) {
            if (o.getName().equals(name)) {
                throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
            }
        }
        Objective objective = new Objective(name, displayName);
        objectives.add(objective);
        return objective;
    }

    public Objective getObjective(DisplaySlot slot) {
        for (Objective o : objectives) {
            if (o.getDisplaySlot() == slot) {
                return o;
            }
        }
        return null;
    }
}
