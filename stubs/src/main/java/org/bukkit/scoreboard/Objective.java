// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Objective {
    private final String name;
    private final String displayName;
    private DisplaySlot slot;
    private final Map<String, Score> scores = new LinkedHashMap<>();

    Objective(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return slot;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        this.slot = slot;
    }

    public Score getScore(String entry) {
        return scores.computeIfAbsent(entry, Score::new);
    }

    /** The entries that have a score, highest first, as a sidebar shows them. */
    public List<Score> getSetScores() {
        List<Score> list = new ArrayList<>();
        scores.values().stream().filter(Score::isScoreSet).sorted(Comparator.comparingInt(Score::getScore).reversed()).forEach(list::add);
        return list;
    }
}
