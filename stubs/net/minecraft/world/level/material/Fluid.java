// Stand-in for the host: net.minecraft.world.level.material.Fluid (fluid kind; the stand-in world holds no flowing fluids), written from the mod's calls.
package net.minecraft.world.level.material;

public abstract class Fluid {
	private final FluidState defaultState;

	protected Fluid() {
		this.defaultState = new FluidState(this, 0, false);
	}

	public FluidState defaultFluidState() {
		return this.defaultState;
	}
}
