// Stand-in for the host: net.minecraft.world.entity.HumanoidArm, written from the mod's calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
	LEFT(0, "left"),
	RIGHT(1, "right");

	private final int id;
	private final String name;

	HumanoidArm(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public HumanoidArm getOpposite() {
		return this == LEFT ? RIGHT : LEFT;
	}

	public int getId() {
		return this.id;
	}

	public String getSerializedName() {
		return this.name;
	}
}
