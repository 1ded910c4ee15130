// Stand-in for the host: net.minecraft.world.level.block.state.properties.BedPart, written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum BedPart implements StringRepresentable {
	HEAD("head"), FOOT("foot");

	private final String name;

	private BedPart(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public String getSerializedName() {
		return this.name;
	}
}
