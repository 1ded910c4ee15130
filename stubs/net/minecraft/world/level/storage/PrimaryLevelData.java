// Stand-in for the host: net.minecraft.world.level.storage.PrimaryLevelData (the world's shared level data), written from the mod's calls.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;

/**
 * Keeps spawn, clock and weather in plain fields, but nothing here sets hardcore, difficulty or
 * its lock, so they stay false, NORMAL and false, unlike the game, which takes them from the world
 * settings.
 */
public class PrimaryLevelData implements ServerLevelData {
	private final String levelName;
	private final GameRules gameRules;
	private BlockPos spawnPos = BlockPos.ZERO;
	private float spawnAngle;
	private long gameTime;
	private long dayTime;
	private boolean raining;
	private boolean thundering;
	private boolean hardcore;
	private Difficulty difficulty = Difficulty.NORMAL;
	private boolean difficultyLocked;

	/** Host-internal constructor. */
	public PrimaryLevelData(String levelName, GameRules gameRules) {
		this.levelName = levelName;
		this.gameRules = gameRules;
	}

	@Override
	public BlockPos getSpawnPos() {
		return this.spawnPos;
	}

	@Override
	public float getSpawnAngle() {
		return this.spawnAngle;
	}

	@Override
	public void setSpawn(BlockPos spawnPoint, float spawnAngle) {
		this.spawnPos = spawnPoint.immutable();
		this.spawnAngle = spawnAngle;
	}

	@Override
	public long getGameTime() {
		return this.gameTime;
	}

	@Override
	public long getDayTime() {
		return this.dayTime;
	}

	@Override
	public void setGameTime(long time) {
		this.gameTime = time;
	}

	@Override
	public void setDayTime(long time) {
		this.dayTime = time;
	}

	@Override
	public boolean isThundering() {
		return this.thundering;
	}

	@Override
	public void setThundering(boolean thundering) {
		this.thundering = thundering;
	}

	@Override
	public boolean isRaining() {
		return this.raining;
	}

	@Override
	public void setRaining(boolean raining) {
		this.raining = raining;
	}

	@Override
	public boolean isHardcore() {
		return this.hardcore;
	}

	@Override
	public GameRules getGameRules() {
		return this.gameRules;
	}

	@Override
	public Difficulty getDifficulty() {
		return this.difficulty;
	}

	@Override
	public boolean isDifficultyLocked() {
		return this.difficultyLocked;
	}

	@Override
	public String getLevelName() {
		return this.levelName;
	}
}
