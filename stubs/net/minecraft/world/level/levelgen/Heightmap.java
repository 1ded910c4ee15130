// Stand-in for the host: net.minecraft.world.level.levelgen.Heightmap (highest-block queries), written from the mod's calls.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
	public static enum Types {
		WORLD_SURFACE_WG("WORLD_SURFACE_WG", s -> !s.isAir()),
		WORLD_SURFACE("WORLD_SURFACE", s -> !s.isAir()),
		OCEAN_FLOOR_WG("OCEAN_FLOOR_WG", s -> s.blocksMotion()),
		OCEAN_FLOOR("OCEAN_FLOOR", s -> s.blocksMotion()),
		MOTION_BLOCKING("MOTION_BLOCKING", s -> s.blocksMotion() || !s.getFluidState().isEmpty()),
		/**
		 * Leaves are found by description id; Minecraft tests for LeavesBlock.
		 */
		MOTION_BLOCKING_NO_LEAVES("MOTION_BLOCKING_NO_LEAVES", s -> (s.blocksMotion() || !s.getFluidState().isEmpty()) && !s.getBlock().getDescriptionId().endsWith("leaves"));

		private final String serializationKey;
		private final Predicate<BlockState> isOpaque;

		private Types(String serializationKey, Predicate<BlockState> isOpaque) {
			this.serializationKey = serializationKey;
			this.isOpaque = isOpaque;
		}

		public Predicate<BlockState> isOpaque() {
			return this.isOpaque;
		}

		public String getSerializedName() {
			// Lower-cased here; Minecraft returns the key upper-case.
			return this.serializationKey.toLowerCase(java.util.Locale.ROOT);
		}
	}
}
