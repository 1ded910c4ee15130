// Stand-in for the host: net.minecraft.world.entity.ai.village.poi.PoiRecord, written from the mod's calls.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class PoiRecord {
	private final BlockPos pos;
	private final Holder<PoiType> poiType;
	/**
	 * This never changes here, so isOccupied stays false; the host claims and frees tickets.
	 */
	private int freeTickets;

	public PoiRecord(BlockPos pos, Holder<PoiType> poiType) {
		this.pos = pos;
		this.poiType = poiType;
		this.freeTickets = poiType.value().maxTickets();
	}

	public boolean hasSpace() {
		return this.freeTickets > 0;
	}

	public boolean isOccupied() {
		return this.freeTickets != this.poiType.value().maxTickets();
	}

	public BlockPos getPos() {
		return this.pos;
	}

	public Holder<PoiType> getPoiType() {
		return this.poiType;
	}
}
