// Stand-in for the host: net.minecraft.world.level.material.FluidState, written from the mod's calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FluidState {
	private final Fluid type;
	private final int amount;
	private final boolean source;

	/** Host-internal constructor. */
	FluidState(Fluid type, int amount, boolean source) {
		this.type = type;
		this.amount = amount;
		this.source = source;
	}

	public Fluid getType() {
		return this.type;
	}

	public boolean isSource() {
		return this.source;
	}

	public boolean isEmpty() {
		return this.type == Fluids.EMPTY;
	}

	public float getOwnHeight() {
		return this.amount / 9.0F;
	}

	public boolean is(Fluid fluid) {
		return this.type == fluid;
	}

	/**
	 * Ignores level and pos, so the same fluid above never gives a full-height shape as it does in
	 * Minecraft.
	 */
	public VoxelShape getShape(BlockGetter level, BlockPos pos) {
		return this.isEmpty() ? Shapes.empty() : Shapes.box(0.0, 0.0, 0.0, 1.0, this.getOwnHeight(), 1.0);
	}
}
