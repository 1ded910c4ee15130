// Stand-in for the host: net.minecraft.world.entity.ai.village.poi.PoiType, written from the mod's calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;

import net.minecraft.world.level.block.state.BlockState;

public record PoiType(Set<BlockState> matchingStates, int maxTickets, int validRange) {
	public boolean is(BlockState state) {
		return this.matchingStates.contains(state);
	}
}
