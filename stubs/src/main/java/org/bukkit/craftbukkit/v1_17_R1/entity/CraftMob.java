// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1.entity;

import net.minecraft.world.entity.EntityInsentient;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;

public class CraftMob extends CraftLivingEntity implements Mob {
    public CraftMob(net.minecraft.world.entity.Entity handle) {
        super(handle);
    }

    @Override
    public LivingEntity getTarget() {
        EntityInsentient mob = (EntityInsentient) handle;
        return mob.target == null || mob.target.dead ? null : (LivingEntity) mob.target.getBukkitEntity();
    }
}
