/*
 * Gives tab completion for a command's first argument. It filters a fixed list of twelve creature
 * names down to those that start with the typed text, ignoring case.
 */
package me.selnenor.seacreatureslite.comands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Suggests the creature names that /mob accepts, filtered by a case-insensitive prefix.
 */
public class MobAutoTab implements TabCompleter {
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> result = new ArrayList<String>();
        // Only the first argument gets suggestions. At any later position the list comes back
        // empty.
        if (args.length == 1) {
            List<String> mobList = Arrays.asList("BABY_DRAGON", "EXPLOSIVE_GLOW_SQUID", "WITHER_KNIGHT", "WITHER_DEFENDER", "WITHER_KING", "POSEIDON",
                    "DROWNED_WIZARD", "GUARDIAN", "DEEP_SEA_COD", "SQUIRTLE", "PIKACHU", "SPIKED_SEA_GUARDIAN");
            for (String s : mobList) {
                // An empty argument matches every name, so all twelve are offered, while "wi"
                // gives the three wither names.
                if (s.toLowerCase().startsWith(args[0].toLowerCase())) {
                    result.add(s);
                }
            }
        }
        return result;
    }
}
