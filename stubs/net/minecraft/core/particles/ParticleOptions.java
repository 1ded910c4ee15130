// Stand-in for the host: particle options, written from the mod's calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
	ParticleType<?> getType();
}
