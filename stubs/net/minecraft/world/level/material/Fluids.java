// Stand-in for the host: net.minecraft.world.level.material.Fluids, written from the mod's calls.
package net.minecraft.world.level.material;

/**
 * These fluids each keep one fixed state, while the game's water and lava are flowing fluids with
 * a flowing form.
 */
public class Fluids {
	public static final Fluid EMPTY = new Fluid() {
		private final FluidState empty = new FluidState(this, 0, false);

		@Override
		public FluidState defaultFluidState() {
			return this.empty;
		}
	};
	public static final Fluid WATER = new Fluid() {
		private final FluidState source = new FluidState(this, 8, true);

		@Override
		public FluidState defaultFluidState() {
			return this.source;
		}
	};
	public static final Fluid LAVA = new Fluid() {
		private final FluidState source = new FluidState(this, 8, true);

		@Override
		public FluidState defaultFluidState() {
			return this.source;
		}
	};
}
