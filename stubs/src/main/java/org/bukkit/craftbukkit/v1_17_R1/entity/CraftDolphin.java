// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1.entity;

import org.bukkit.entity.Dolphin;

public class CraftDolphin extends CraftMob implements Dolphin {
    public CraftDolphin(net.minecraft.world.entity.Entity handle) {
        super(handle);
    }
}
