// Stand-in for the host: particle options.
package net.minecraft.core.particles;

public interface ParticleOptions {
	ParticleType<?> getType();
}
