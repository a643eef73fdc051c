// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit;

/**
 * The materials the plugin and the stand-in world use. Blocks are listed first; the flags come
 * from the names (tools, armour, potions and rods stack to one).
 */
public enum Material {
    AIR, WATER, LAVA, GRASS, TALL_GRASS, SEAGRASS, TALL_SEAGRASS,
    STONE, DIRT, GRASS_BLOCK, BEDROCK, COARSE_DIRT, DEEPSLATE, COBBLED_DEEPSLATE, DEEPSLATE_BRICKS, DEEPSLATE_BRICK_SLAB,
    RAW_GOLD_BLOCK, BEACON, CRAFTING_TABLE, RED_BED, GLASS,
    GRAY_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE, WHITE_STAINED_GLASS_PANE,
    KELP, LILY_PAD, WITHER_ROSE, PLAYER_HEAD, WITHER_SKELETON_SKULL, LEGACY_SKULL_ITEM,
    AMETHYST_SHARD, ARROW, BARRIER, BLAZE_POWDER, BOOK, BOW, COAL, COD, DIAMOND, ENDER_EYE, FISHING_ROD, GLASS_BOTTLE,
    GLOW_INK_SAC, POTION, SPLASH_POTION, PRISMARINE_SHARD, PRISMARINE_CRYSTALS, QUARTZ, REDSTONE, STICK, STRING, SUGAR,
    TOTEM_OF_UNDYING, TRIDENT, WOODEN_SWORD, DIAMOND_SWORD, NETHERITE_SWORD,
    LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS,
    NETHERITE_CHESTPLATE;

    public boolean isBlock() {
        return ordinal() <= WITHER_SKELETON_SKULL.ordinal();
    }

    /** Whether a block of this material stops movement and sight. */
    public boolean isSolid() {
        return isBlock() && ordinal() > TALL_SEAGRASS.ordinal() && this != KELP && this != LILY_PAD && this != WITHER_ROSE;
    }

    public int getMaxStackSize() {
        String n = name();
        if (n.endsWith("_SWORD") || n.endsWith("_CHESTPLATE") || n.endsWith("_LEGGINGS") || n.endsWith("_BOOTS")
                || n.endsWith("POTION") || n.endsWith("_BED") || this == FISHING_ROD || this == BOW || this == TRIDENT
                || this == TOTEM_OF_UNDYING) {
            return 1;
        }
        return 64;
    }
}
