package me.selnenor.seacreatureslite.death_valley;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;

/**
 * The ground of Death Valley: bedrock, deepslate and a barren layer of coarse dirt on top at
 * height 64, with nothing growing on it.
 */
public class DeathValleyChunkGenerator extends ChunkGenerator {

    @Override
    public ChunkData generateChunkData(World world, Random random, int chunkX, int chunkZ, BiomeGrid biome) {
        ChunkData chunk = createChunkData(world);
        chunk.setRegion(0, 0, 0, 16, 1, 16, Material.BEDROCK);
        chunk.setRegion(0, 1, 0, 16, 62, 16, Material.DEEPSLATE);
        chunk.setRegion(0, 62, 0, 16, 65, 16, Material.COARSE_DIRT);
        return chunk;
    }
}
