// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.goal.PathfinderGoalSelector;
import net.minecraft.world.level.World;

/** A mob: its goals are kept in bP and bQ (not run by the stand-in) and it may have a target. */
public class EntityInsentient extends EntityLiving {
    public PathfinderGoalSelector bP = new PathfinderGoalSelector();
    public PathfinderGoalSelector bQ = new PathfinderGoalSelector();
    public EntityLiving target;

    public EntityInsentient(EntityTypes<?> type, World world) {
        super(type, world);
    }

    protected void initPathfinder() {
    }
}
