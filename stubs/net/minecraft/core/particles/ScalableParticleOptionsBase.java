// Stand-in for the host: particle options with a scale, written from the mod's calls.
package net.minecraft.core.particles;

public abstract class ScalableParticleOptionsBase implements ParticleOptions {
	private final float scale;

	public ScalableParticleOptionsBase(float scale) {
		this.scale = Math.max(0.01F, Math.min(4.0F, scale));
	}

	public float getScale() {
		return scale;
	}
}
