// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;

/** Fired before a player places the item in hand as a block. */
public class BlockPlaceEvent extends CancellableEvent {
    private final Player player;
    private final ItemStack itemInHand;

    public BlockPlaceEvent(ItemStack itemInHand, Player player) {
        this.itemInHand = itemInHand;
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }
}
