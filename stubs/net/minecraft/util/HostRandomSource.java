// Stand-in for the host: RandomSource backed by java.util.Random (host-internal implementation), written from the mod's calls.
package net.minecraft.util;

import java.util.Random;

final class HostRandomSource implements RandomSource {
	private final Random random;

	HostRandomSource(long seed) {
		this.random = new Random(seed);
	}

	@Override
	public RandomSource fork() {
		return new HostRandomSource(random.nextLong());
	}

	@Override
	public void setSeed(long seed) {
		random.setSeed(seed);
	}

	@Override
	public int nextInt() {
		return random.nextInt();
	}

	@Override
	public int nextInt(int bound) {
		if (bound <= 0)
			throw new IllegalArgumentException("Bound must be positive");
		return random.nextInt(bound);
	}

	@Override
	public long nextLong() {
		return random.nextLong();
	}

	@Override
	public boolean nextBoolean() {
		return random.nextBoolean();
	}

	@Override
	public float nextFloat() {
		return random.nextFloat();
	}

	@Override
	public double nextDouble() {
		return random.nextDouble();
	}

	@Override
	public double nextGaussian() {
		return random.nextGaussian();
	}
}
