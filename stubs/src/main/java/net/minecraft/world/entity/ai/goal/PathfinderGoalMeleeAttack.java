// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.EntityInsentient;

public class PathfinderGoalMeleeAttack extends PathfinderGoal {
    public PathfinderGoalMeleeAttack(EntityInsentient entity, double speed, boolean followUnseen) {
    }
}
