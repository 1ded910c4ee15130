// Stand-in for the host: net.minecraft.world.level.LevelHeightAccessor (vertical bounds of a level), written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
	int getHeight();

	int getMinBuildHeight();

	default int getMaxBuildHeight() {
		return this.getMinBuildHeight() + this.getHeight();
	}

	default boolean isOutsideBuildHeight(BlockPos pos) {
		return this.isOutsideBuildHeight(pos.getY());
	}

	default boolean isOutsideBuildHeight(int y) {
		return y < this.getMinBuildHeight() || y >= this.getMaxBuildHeight();
	}

	default int getMinSection() {
		return this.getMinBuildHeight() >> 4;
	}

	default int getMaxSection() {
		return ((this.getMaxBuildHeight() - 1) >> 4) + 1;
	}
}
