// Stand-in for the host: particle type without options, written from the mod's calls.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
	public SimpleParticleType(boolean overrideLimiter) {
		super(overrideLimiter);
	}

	@Override
	public SimpleParticleType getType() {
		return this;
	}

	@Override
	public String toString() {
		return "SimpleParticleType[" + net.minecraft.core.registries.BuiltInRegistries.PARTICLE_TYPE.getKey(this) + "]";
	}
}
