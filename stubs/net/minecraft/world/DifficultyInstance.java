// Stand-in for the host: net.minecraft.world.DifficultyInstance (local difficulty), written from the mod's calls.
package net.minecraft.world;

import net.minecraft.util.Mth;

public class DifficultyInstance {
	private final Difficulty base;
	/**
	 * This value is computed but cannot be read in this stub, which lacks the game's
	 * getEffectiveDifficulty and getSpecialMultiplier.
	 */
	private final float effectiveDifficulty;

	public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
		this.base = base;
		this.effectiveDifficulty = this.calculateDifficulty(base, levelTime, chunkInhabitedTime, moonBrightness);
	}

	public Difficulty getDifficulty() {
		return this.base;
	}

	private float calculateDifficulty(Difficulty difficulty, long levelTime, long chunkInhabitedTime, float moonBrightness) {
		if (difficulty == Difficulty.PEACEFUL)
			return 0.0F;
		boolean hard = difficulty == Difficulty.HARD;
		float f = 0.75F;
		float f1 = Mth.clamp(((float) levelTime + -72000.0F) / 1440000.0F, 0.0F, 1.0F) * 0.25F;
		f += f1;
		float f2 = 0.0F;
		f2 += Mth.clamp((float) chunkInhabitedTime / 3600000.0F, 0.0F, 1.0F) * (hard ? 1.0F : 0.75F);
		f2 += Mth.clamp(moonBrightness * 0.25F, 0.0F, f1);
		if (difficulty == Difficulty.EASY)
			f2 *= 0.5F;
		f += f2;
		return (float) difficulty.getId() * f;
	}
}
