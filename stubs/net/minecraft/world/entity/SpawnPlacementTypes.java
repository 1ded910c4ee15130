// Stand-in for the host: net.minecraft.world.entity.SpawnPlacementTypes (block checks simplified to air / non-air), written from the mod's calls.
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
	SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
	SpawnPlacementType IN_WATER = (level, pos, type) -> !level.getFluidState(pos).isEmpty();
	SpawnPlacementType IN_LAVA = (level, pos, type) -> !level.getFluidState(pos).isEmpty();
	SpawnPlacementType ON_GROUND = (level, pos, type) -> level.getBlockState(pos).isAir() && level.getBlockState(pos.above()).isAir()
			&& !level.getBlockState(pos.below()).isAir();
}
