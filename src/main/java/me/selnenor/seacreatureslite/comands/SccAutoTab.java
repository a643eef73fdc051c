/*
 * Supplies tab-completion suggestions for the plugin's command, choosing them by how many
 * arguments have been typed so far. The first argument gets subcommand names, with admin-only ones
 * added when the sender has the admin permission. The second argument gets online player names,
 * true/false or material names, depending on the first argument. The third argument gets a
 * placeholder hint for admins, and anything longer returns null.
 */
package me.selnenor.seacreatureslite.comands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class SccAutoTab implements TabCompleter {
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Matching ignores case, so typing "s" yields "scoreboard", and "set" as well for admins.
        if(args.length == 1){
            List<String> sccList = new ArrayList<String>();
            List<String> result = new ArrayList<String>();
            sccList.add("get"); //Gets player's sea creature chance
            sccList.add("scoreboard"); //Scoreboard enabled or disabled
            sccList.add("craft"); //Opens crafting
            sccList.add("amount"); //Gets amount of item in inventory
            sccList.add("recipe"); //Get recipes
            sccList.add("deathvalley"); //Get death valley
            // Admin subcommands are added only to the candidate list, so non-admins are never
            // offered them.
            if(sender.hasPermission("seacreatureslite.admin")) {
                sccList.add("day");//Sets time to day
                sccList.add("fly");//Toggles fly
                sccList.add("set");//Sets given player's base sea creature chance
            }

            for(String s : sccList)
            {
                if(s.toLowerCase().startsWith(args[0].toLowerCase())){
                    result.add(s);
                }
            }
            return result;
        } else if(args.length == 2){
            List<String> sccList = new ArrayList<String>();
            List<String> result = new ArrayList<String>();
            // The first argument is compared with exact case here, so "SET" gets no suggestions.
            // "set" needs the admin permission, while "get" lists players for anyone.
            if(args[0].equals("set") && sender.hasPermission("seacreatureslite.admin")) {
                Player[] players = new Player[Bukkit.getOnlinePlayers().size()];
                Bukkit.getOnlinePlayers().toArray(players);
                for(Player player : players) sccList.add(player.getName());
            }
            if(args[0].equals("get")){
                Player[] players = new Player[Bukkit.getOnlinePlayers().size()];
                Bukkit.getOnlinePlayers().toArray(players);
                for(Player player : players) sccList.add(player.getName());
            }
            if(args[0].equals("scoreboard"))
            {
                sccList.add("true");
                sccList.add("false");
            }
            // Only this branch filters by the typed prefix, because the full material list is far
            // too long to offer unfiltered.
            if(args[0].equals("amount")){
                for(Material mat : Material.values())
                {
                    sccList.add(mat.toString());
                }
                for(String s : sccList)
                {
                    if(s.toLowerCase().startsWith(args[1].toLowerCase())){
                        result.add(s);
                    }
                }
                return result;
            }
            // Player names and true/false are returned without prefix filtering. Subcommands with
            // no case above get an empty list.
            return sccList;

        }else if(args.length == 3){
            // These placeholders are shown only to admins, for both "set" and "amount".
            List<String> sccList = new ArrayList<String>();
            if(args[0].equals("set") && sender.hasPermission("seacreatureslite.admin")) {
                sccList.add("<chance>");
            }
            if(args[0].equals("amount") && sender.hasPermission("seacreatureslite.admin")){
                sccList.add("<removeAmount>");
            }
            return sccList;
        }
        else{
            // Bukkit treats null as a request for its default completion, which is online player
            // names.
            return null;
        }
    }
}
