// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.generator;

import java.util.Random;
import org.bukkit.Material;
import org.bukkit.World;

/** Makes the blocks of a world's chunks when they are first touched. */
public abstract class ChunkGenerator {

    public abstract ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome);

    protected final ChunkData createChunkData(World world) {
        return new ChunkData();
    }

    /** Biomes are not kept by the stand-in. */
    public interface BiomeGrid {
    }

    /** The 16 x 256 x 16 blocks of one chunk, air until set. */
    public static class ChunkData {
        private final Material[] blocks = new Material[16 * 256 * 16];

        public void setBlock(int x, int y, int z, Material material) {
            if (x >= 0 && x < 16 && z >= 0 && z < 16 && y >= 0 && y < 256) {
                blocks[(y * 16 + z) * 16 + x] = material;
            }
        }

        public void setRegion(int xMin, int yMin, int zMin, int xMax, int yMax, int zMax, Material material) {
            for (int y = yMin; y < yMax; y++) {
                for (int z = zMin; z < zMax; z++) {
                    for (int x = xMin; x < xMax; x++) {
                        setBlock(x, y, z, material);
                    }
                }
            }
        }

        public Material getType(int x, int y, int z) {
            Material m = blocks[(y * 16 + z) * 16 + x];
            return m == null ? Material.AIR : m;
        }
    }
}
