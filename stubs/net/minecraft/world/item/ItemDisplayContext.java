// Stand-in for the host: item render contexts, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.util.StringRepresentable;

public enum ItemDisplayContext implements StringRepresentable {
	NONE(0, "none"),
	THIRD_PERSON_LEFT_HAND(1, "thirdperson_lefthand"),
	THIRD_PERSON_RIGHT_HAND(2, "thirdperson_righthand"),
	FIRST_PERSON_LEFT_HAND(3, "firstperson_lefthand"),
	FIRST_PERSON_RIGHT_HAND(4, "firstperson_righthand"),
	HEAD(5, "head"),
	GUI(6, "gui"),
	GROUND(7, "ground"),
	FIXED(8, "fixed");

	private final byte id;
	private final String name;

	ItemDisplayContext(int id, String name) {
		this.id = (byte) id;
		this.name = name;
	}

	@Override
	public String getSerializedName() {
		return name;
	}

	public byte getId() {
		return id;
	}

	public boolean isLeftHand() {
		return this == FIRST_PERSON_LEFT_HAND || this == THIRD_PERSON_LEFT_HAND;
	}
}
