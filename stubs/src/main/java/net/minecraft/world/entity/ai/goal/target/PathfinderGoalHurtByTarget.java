// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.EntityInsentient;
import net.minecraft.world.entity.ai.goal.PathfinderGoal;

public class PathfinderGoalHurtByTarget extends PathfinderGoal {
    public PathfinderGoalHurtByTarget(EntityInsentient entity, Class<?>... ignore) {
    }
}
