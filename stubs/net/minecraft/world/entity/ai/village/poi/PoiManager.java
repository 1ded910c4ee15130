// Stand-in for the host: net.minecraft.world.entity.ai.village.poi.PoiManager (points of interest of one level, kept in a map), written from the mod's calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class PoiManager {
	/**
	 * Records live only in this map and are filled by add; nothing is loaded from or saved to
	 * world storage as in the host.
	 */
	private final Map<BlockPos, PoiRecord> records = new LinkedHashMap<>();

	public PoiManager() {
	}

	/** Host-internal: the points of interest of the given level. */
	public PoiManager(net.minecraft.world.level.LevelHeightAccessor level) {
	}

	public void add(BlockPos pos, Holder<PoiType> type) {
		this.records.put(pos.immutable(), new PoiRecord(pos.immutable(), type));
	}

	public void remove(BlockPos pos) {
		this.records.remove(pos);
	}

	public Stream<PoiRecord> getInSquare(Predicate<Holder<PoiType>> typePredicate, BlockPos pos, int distance, PoiManager.Occupancy status) {
		return this.records.values().stream().filter(r -> typePredicate.test(r.getPoiType()) && status.getTest().test(r)
				&& Math.abs(r.getPos().getX() - pos.getX()) <= distance && Math.abs(r.getPos().getZ() - pos.getZ()) <= distance);
	}

	public Stream<PoiRecord> getInRange(Predicate<Holder<PoiType>> typePredicate, BlockPos pos, int distance, PoiManager.Occupancy status) {
		int distSq = distance * distance;
		return this.getInSquare(typePredicate, pos, distance, status).filter(r -> r.getPos().distSqr(pos) <= (double) distSq);
	}

	public Optional<Holder<PoiType>> getType(BlockPos pos) {
		PoiRecord r = this.records.get(pos);
		return r == null ? Optional.empty() : Optional.of(r.getPoiType());
	}

	public static enum Occupancy {
		HAS_SPACE(PoiRecord::hasSpace),
		IS_OCCUPIED(PoiRecord::isOccupied),
		ANY(r -> true);

		private final Predicate<? super PoiRecord> test;

		Occupancy(Predicate<? super PoiRecord> test) {
			this.test = test;
		}

		public Predicate<? super PoiRecord> getTest() {
			return this.test;
		}
	}
}
