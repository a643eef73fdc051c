// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM(false), EXPERIENCE_ORB(false), AREA_EFFECT_CLOUD(false), ARROW(false), SPLASH_POTION(false),
    FISHING_HOOK(false), ARMOR_STAND(true), PLAYER(true),
    COD(true), DOLPHIN(true), DROWNED(true), GHAST(true), GIANT(true), GLOW_SQUID(true), GUARDIAN(true), PIG(true),
    PILLAGER(true), SKELETON(true), SQUID(true), WITHER(true), WITHER_SKELETON(true), ZOMBIE(true);

    private final boolean alive;

    EntityType(boolean alive) {
        this.alive = alive;
    }

    public boolean isAlive() {
        return alive;
    }
}
