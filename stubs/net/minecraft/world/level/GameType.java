// Stand-in for the host: net.minecraft.world.level.GameType (survival/creative/adventure/spectator), written from the mod's calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.util.StringRepresentable;

public enum GameType implements StringRepresentable {
	SURVIVAL(0, "survival"), CREATIVE(1, "creative"), ADVENTURE(2, "adventure"), SPECTATOR(3, "spectator");

	public static final GameType DEFAULT_MODE = SURVIVAL;
	private final int id;
	private final String name;

	private GameType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String getSerializedName() {
		return this.name;
	}

	public boolean isCreative() {
		return this == CREATIVE;
	}

	public boolean isSurvival() {
		return this == SURVIVAL || this == ADVENTURE;
	}

	public static GameType byId(int id) {
		for (GameType t : values()) {
			if (t.id == id)
				return t;
		}
		return DEFAULT_MODE;
	}

	@Nullable
	public static GameType byName(String name) {
		for (GameType t : values()) {
			if (t.name.equals(name))
				return t;
		}
		// An unknown name gives null in this stub; the game's one-argument byName falls back to
		// SURVIVAL.
		return null;
	}
}
