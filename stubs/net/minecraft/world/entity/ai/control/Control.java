// Stand-in for the host: net.minecraft.world.entity.ai.control.Control, written from the mod's calls.
package net.minecraft.world.entity.ai.control;

public interface Control {
	default float rotateTowards(float from, float to, float maxDelta) {
		float delta = to - from;
		delta %= 360.0F;
		if (delta >= 180.0F)
			delta -= 360.0F;
		if (delta < -180.0F)
			delta += 360.0F;
		float clamped = Math.max(-maxDelta, Math.min(maxDelta, delta));
		return from + clamped;
	}
}
