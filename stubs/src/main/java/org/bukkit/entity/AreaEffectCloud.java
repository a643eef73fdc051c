// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.potion.PotionEffect;

public interface AreaEffectCloud extends Entity {
    boolean addCustomEffect(PotionEffect effect, boolean overwrite);

    void setDuration(int duration);

    float getRadius();

    void setRadius(float radius);

    void setRadiusPerTick(float radius);

    void setColor(Color color);

    void setParticle(Particle particle);

    <T> void setParticle(Particle particle, T data);
}
