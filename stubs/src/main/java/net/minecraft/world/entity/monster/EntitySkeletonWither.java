// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityInsentient;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.World;

public class EntitySkeletonWither extends EntityInsentient {
    public EntitySkeletonWither(EntityTypes<?> type, World world) {
        super(type, world);
    }
}
