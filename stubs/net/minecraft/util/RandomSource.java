// Stand-in for the host: RandomSource, written from the mod's calls.
package net.minecraft.util;

public interface RandomSource {
	static RandomSource create() {
		return new HostRandomSource(new java.util.Random().nextLong());
	}

	static RandomSource create(long seed) {
		return new HostRandomSource(seed);
	}

	static RandomSource createNewThreadLocalInstance() {
		return create();
	}

	/**
	 * Gives the same unsynchronized source as create() in this stub, unlike Minecraft, which
	 * returns a thread-safe source.
	 */
	static RandomSource createThreadSafe() {
		return create();
	}

	RandomSource fork();

	void setSeed(long seed);

	int nextInt();

	int nextInt(int bound);

	default int nextIntBetweenInclusive(int min, int max) {
		return nextInt(max - min + 1) + min;
	}

	long nextLong();

	boolean nextBoolean();

	float nextFloat();

	double nextDouble();

	double nextGaussian();

	default double triangle(double center, double spread) {
		return center + spread * (nextDouble() - nextDouble());
	}

	default void consumeCount(int count) {
		for (int i = 0; i < count; i++)
			nextInt();
	}

	default int nextInt(int origin, int bound) {
		if (origin >= bound)
			throw new IllegalArgumentException("bound - origin is non positive");
		return origin + nextInt(bound - origin);
	}
}
