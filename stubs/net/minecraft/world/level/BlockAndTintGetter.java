// Stand-in for the host: net.minecraft.world.level.BlockAndTintGetter (light access), written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {
	int getBrightness(LightLayer lightType, BlockPos blockPos);

	default int getRawBrightness(BlockPos blockPos, int amount) {
		int sky = this.getBrightness(LightLayer.SKY, blockPos) - amount;
		return Math.max(this.getBrightness(LightLayer.BLOCK, blockPos), sky);
	}

	default boolean canSeeSky(BlockPos pos) {
		return this.getBrightness(LightLayer.SKY, pos) >= this.getMaxLightLevel();
	}
}
