// Stand-in for the host: net.minecraft.world.Difficulty, written from the mod's calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public enum Difficulty {
	PEACEFUL(0, "peaceful"), EASY(1, "easy"), NORMAL(2, "normal"), HARD(3, "hard");

	private final int id;
	private final String key;

	Difficulty(int id, String key) {
		this.id = id;
		this.key = key;
	}

	public int getId() {
		return this.id;
	}

	public Component getDisplayName() {
		return Component.translatable("options.difficulty." + this.key);
	}

	public static Difficulty byId(int id) {
		return values()[Math.floorMod(id, values().length)];
	}

	public String getKey() {
		return this.key;
	}

	/**
	 * The enum does not implement StringRepresentable in this stub, unlike Minecraft's Difficulty,
	 * which does.
	 */
	public String getSerializedName() {
		return this.key;
	}
}
