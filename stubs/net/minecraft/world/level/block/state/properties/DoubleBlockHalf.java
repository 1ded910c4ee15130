// Stand-in for the host: net.minecraft.world.level.block.state.properties.DoubleBlockHalf, written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

public enum DoubleBlockHalf implements StringRepresentable {
	UPPER(Direction.DOWN), LOWER(Direction.UP);

	/**
	 * Minecraft exposes this through getDirectionToOther, which this stub lacks.
	 */
	private final Direction directionToOther;

	private DoubleBlockHalf(Direction directionToOther) {
		this.directionToOther = directionToOther;
	}

	@Override
	public String toString() {
		return this.getSerializedName();
	}

	@Override
	public String getSerializedName() {
		return this == UPPER ? "upper" : "lower";
	}
}
