// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1.entity;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;

/** A cloud that grows by its radius per tick, gives its effects inside its radius and ends after its duration. */
public class CraftAreaEffectCloud extends CraftEntity implements AreaEffectCloud {
    private final List<PotionEffect> effects = new ArrayList<>();
    private int duration = 600;
    private int age;
    private float radius = 3, radiusPerTick;
    public Color color;
    public Particle particle;

    public CraftAreaEffectCloud(net.minecraft.world.entity.Entity handle) {
        super(handle);
    }

    @Override
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        // With overwrite false an effect of a type already present is added again and true is
        // returned, while CraftBukkit refuses it and returns false.
        effects.removeIf(e -> overwrite && e.getType() == effect.getType());
        return effects.add(effect);
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public float getRadius() {
        return radius;
    }

    @Override
    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public void setRadiusPerTick(float radius) {
        radiusPerTick = radius;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public void setParticle(Particle particle) {
        setParticle(particle, null);
    }

    /** Data of another type than the particle takes is refused, as the server does. */
    @Override
    public <T> void setParticle(Particle particle, T data) {
        if (data != null && !particle.getDataType().isInstance(data)) {
            throw new IllegalArgumentException("data should be " + particle.getDataType() + " got " + data.getClass());
        }
        this.particle = particle;
    }

    @Override
    public void tick() {
        super.tick();
        if (++age >= duration) {
            remove();
            return;
        }
        radius += radiusPerTick;
        Location here = getLocation();
        for (Entity e : getWorld().getEntities()) {
            Location l = e.getLocation();
            double dx = l.getX() - here.getX(), dz = l.getZ() - here.getZ();
            // Only horizontal distance counts, and an entity is skipped for any effect type it
            // already has; the server's cloud also uses its wait time and reapplication delay, and
            // ends once its radius drops below 0.5.
            if (e instanceof LivingEntity living && dx * dx + dz * dz <= radius * radius) {
                for (PotionEffect effect : effects) {
                    if (living.getActivePotionEffects().stream().noneMatch(p -> p.getType() == effect.getType())) {
                        living.addPotionEffect(effect);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + String.format(java.util.Locale.ROOT, " radius %.2f, %d/%d ticks %s", radius, age, duration, effects);
    }
}
