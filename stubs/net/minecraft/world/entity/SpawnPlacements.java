// Stand-in for the host: net.minecraft.world.entity.SpawnPlacements (per-type placement rules filled from RegisterSpawnPlacementsEvent), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public class SpawnPlacements {
	private static final Map<EntityType<?>, SpawnPlacements.Data> DATA_BY_TYPE = new HashMap<>();

	/** Host-internal: records a rule (what RegisterSpawnPlacementsEvent.register ends in). */
	public static <T extends Entity> void hostRegister(EntityType<T> entityType, SpawnPlacementType placementType, Heightmap.Types heightmapType, SpawnPlacements.SpawnPredicate<T> predicate) {
		DATA_BY_TYPE.put(entityType, new SpawnPlacements.Data(heightmapType, placementType, predicate));
	}

	public static SpawnPlacementType getPlacementType(EntityType<?> entityType) {
		SpawnPlacements.Data data = DATA_BY_TYPE.get(entityType);
		return data == null ? SpawnPlacementTypes.NO_RESTRICTIONS : data.placement;
	}

	public static boolean isSpawnPositionOk(EntityType<?> entityType, net.minecraft.world.level.LevelReader level, BlockPos pos) {
		return getPlacementType(entityType).isSpawnPositionOk(level, pos, entityType);
	}

	public static Heightmap.Types getHeightmapType(EntityType<?> entityType) {
		SpawnPlacements.Data data = DATA_BY_TYPE.get(entityType);
		return data == null ? Heightmap.Types.MOTION_BLOCKING_NO_LEAVES : data.heightMap;
	}

	static record Data(Heightmap.Types heightMap, SpawnPlacementType placement, SpawnPlacements.SpawnPredicate<?> predicate) {
	}

	@FunctionalInterface
	public interface SpawnPredicate<T extends Entity> {
		boolean test(EntityType<T> entityType, ServerLevelAccessor serverLevel, MobSpawnType spawnType, BlockPos pos, RandomSource random);
	}
}
