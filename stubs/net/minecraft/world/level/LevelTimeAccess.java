// Stand-in for the host: net.minecraft.world.level.LevelTimeAccess (day time and moon phase), written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.util.Mth;

public interface LevelTimeAccess extends LevelReader {
	float[] MOON_BRIGHTNESS_PER_PHASE = new float[] { 1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F };

	long dayTime();

	default float getMoonBrightness() {
		return MOON_BRIGHTNESS_PER_PHASE[this.getMoonPhase()];
	}

	default float getTimeOfDay(float partialTick) {
		double d0 = Mth.frac((double) this.dayTime() / 24000.0 - 0.25);
		double d1 = 0.5 - Math.cos(d0 * Math.PI) / 2.0;
		return (float) (d0 * 2.0 + d1) / 3.0F;
	}

	default int getMoonPhase() {
		return (int) (this.dayTime() / 24000L % 8L + 8L) % 8;
	}
}
