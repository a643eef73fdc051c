// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1.entity;

import org.bukkit.entity.FishHook;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

public abstract class CraftProjectile extends CraftEntity implements org.bukkit.entity.Projectile {
    private ProjectileSource shooter;

    protected CraftProjectile(net.minecraft.world.entity.Entity handle) {
        super(handle);
    }

    @Override
    public ProjectileSource getShooter() {
        return shooter;
    }

    @Override
    public void setShooter(ProjectileSource source) {
        shooter = source;
    }

    public static class Arrow extends CraftProjectile implements org.bukkit.entity.Arrow {
        public boolean bounce = true;

        public Arrow(net.minecraft.world.entity.Entity handle) {
            super(handle);
        }

        @Override
        public void setBounce(boolean doesBounce) {
            bounce = doesBounce;
        }
    }

    public static class Potion extends CraftProjectile implements ThrownPotion {
        private ItemStack item;

        public Potion(net.minecraft.world.entity.Entity handle) {
            super(handle);
        }

        @Override
        public ItemStack getItem() {
            return item;
        }

        @Override
        public void setItem(ItemStack item) {
            this.item = item.clone();
        }

        /** A thrown potion is gone once it has stopped flying. */
        @Override
        public void tick() {
            super.tick();
            // A potion that stops here just vanishes, with no PotionSplashEvent and no effects,
            // unlike the game, where it shatters on impact and applies them.
            if (getVelocity().length() == 0) {
                remove();
            }
        }
    }

    public static class Hook extends CraftProjectile implements FishHook {
        public Hook(net.minecraft.world.entity.Entity handle) {
            super(handle);
        }
    }
}
