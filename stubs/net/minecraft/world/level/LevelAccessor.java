// Stand-in for the host: net.minecraft.world.level.LevelAccessor (the level interface procedures get), written from the mod's calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

public interface LevelAccessor extends CommonLevelAccessor, LevelTimeAccess {
	@Override
	default long dayTime() {
		return this.getLevelData().getDayTime();
	}

	/** Schedules Block.tick for the block at pos after delay game ticks (kept by the level, run in its tick). */
	void scheduleTick(BlockPos pos, Block block, int delay);

	LevelData getLevelData();

	DifficultyInstance getCurrentDifficultyAt(BlockPos pos);

	@Nullable
	MinecraftServer getServer();

	default Difficulty getDifficulty() {
		return this.getLevelData().getDifficulty();
	}

	@Override
	default boolean hasChunk(int chunkX, int chunkZ) {
		// Every chunk is reported as loaded here, unlike Minecraft, where an unloaded chunk gives
		// false.
		return true;
	}

	RandomSource getRandom();

	/**
	 * This does nothing unless it is overridden, whereas a Minecraft level updates the
	 * neighbouring blocks here.
	 */
	default void blockUpdated(BlockPos pos, Block block) {
	}

	default void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source) {
		this.playSound(player, pos, sound, source, 1.0F, 1.0F);
	}

	void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

	void addParticle(ParticleOptions particleData, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed);

	void levelEvent(@Nullable Player player, int type, BlockPos pos, int data);

	default void levelEvent(int type, BlockPos pos, int data) {
		this.levelEvent(null, type, pos, data);
	}

	void gameEvent(Holder<GameEvent> gameEvent, Vec3 pos, GameEvent.Context context);

	default void gameEvent(@Nullable Entity entity, Holder<GameEvent> gameEvent, Vec3 pos) {
		this.gameEvent(gameEvent, pos, new GameEvent.Context(entity, null));
	}

	default void gameEvent(@Nullable Entity entity, Holder<GameEvent> gameEvent, BlockPos pos) {
		this.gameEvent(gameEvent, pos, new GameEvent.Context(entity, null));
	}

	default void gameEvent(Holder<GameEvent> gameEvent, BlockPos pos, GameEvent.Context context) {
		this.gameEvent(gameEvent, Vec3.atCenterOf(pos), context);
	}
}
