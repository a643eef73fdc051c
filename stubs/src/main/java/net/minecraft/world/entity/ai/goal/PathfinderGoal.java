// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.entity.ai.goal;

/** A goal of a mob. The stand-in keeps goals but runs no AI. */
public abstract class PathfinderGoal {
}
