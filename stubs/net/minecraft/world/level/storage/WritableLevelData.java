// Stand-in for the host: net.minecraft.world.level.storage.WritableLevelData, written from the mod's calls.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public interface WritableLevelData extends LevelData {
	void setSpawn(BlockPos spawnPoint, float spawnAngle);
}
