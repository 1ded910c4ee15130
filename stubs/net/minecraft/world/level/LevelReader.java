// Stand-in for the host: net.minecraft.world.level.LevelReader (read access to a level), written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends BlockAndTintGetter, CollisionGetter {
	int getHeight(Heightmap.Types heightmapType, int x, int z);

	@Deprecated
	boolean hasChunk(int chunkX, int chunkZ);

	boolean isClientSide();

	int getSeaLevel();

	RegistryAccess registryAccess();

	default BlockPos getHeightmapPos(Heightmap.Types heightmapType, BlockPos pos) {
		return new BlockPos(pos.getX(), this.getHeight(heightmapType, pos.getX(), pos.getZ()), pos.getZ());
	}

	default boolean isEmptyBlock(BlockPos pos) {
		return this.getBlockState(pos).isAir();
	}

	default int getMaxLocalRawBrightness(BlockPos pos) {
		return this.getRawBrightness(pos, 0);
	}

	/**
	 * Any fluid counts as water here, lava included, whereas Minecraft checks for the water fluid
	 * tag.
	 */
	default boolean isWaterAt(BlockPos pos) {
		return !this.getFluidState(pos).isEmpty();
	}

	default boolean containsAnyLiquid(AABB box) {
		for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++)
			for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++)
				for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++)
					if (!this.getFluidState(new BlockPos(x, y, z)).isEmpty())
						return true;
		return false;
	}

	@Deprecated
	default boolean hasChunkAt(int x, int z) {
		return this.hasChunk(x >> 4, z >> 4);
	}

	@Deprecated
	default boolean hasChunkAt(BlockPos pos) {
		return this.hasChunkAt(pos.getX(), pos.getZ());
	}

	/**
	 * This always gives true, with none of the loaded-chunk checks that Minecraft makes.
	 */
	@Deprecated
	default boolean hasChunksAt(BlockPos from, BlockPos to) {
		return true;
	}
}
