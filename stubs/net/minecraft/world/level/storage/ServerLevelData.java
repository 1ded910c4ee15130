// Stand-in for the host: net.minecraft.world.level.storage.ServerLevelData, written from the mod's calls.
package net.minecraft.world.level.storage;

public interface ServerLevelData extends WritableLevelData {
	String getLevelName();

	void setThundering(boolean thundering);

	void setGameTime(long time);

	void setDayTime(long time);
}
