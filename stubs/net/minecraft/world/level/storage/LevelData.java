// Stand-in for the host: net.minecraft.world.level.storage.LevelData (time, weather, rules of a level), written from the mod's calls.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;

public interface LevelData {
	BlockPos getSpawnPos();

	float getSpawnAngle();

	long getGameTime();

	long getDayTime();

	boolean isThundering();

	boolean isRaining();

	void setRaining(boolean raining);

	boolean isHardcore();

	GameRules getGameRules();

	Difficulty getDifficulty();

	boolean isDifficultyLocked();
}
