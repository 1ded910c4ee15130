// Stand-in for the host: net.minecraft.world.level.ChunkPos (16x16 column coordinates), written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
	public static final long INVALID_CHUNK_POS = asLong(1875066, 1875066);
	public final int x;
	public final int z;

	public ChunkPos(int x, int z) {
		this.x = x;
		this.z = z;
	}

	public ChunkPos(BlockPos pos) {
		this.x = pos.getX() >> 4;
		this.z = pos.getZ() >> 4;
	}

	public ChunkPos(long packed) {
		this.x = (int) packed;
		this.z = (int) (packed >> 32);
	}

	public static long asLong(int x, int z) {
		return (long) x & 4294967295L | ((long) z & 4294967295L) << 32;
	}

	public static long asLong(BlockPos pos) {
		return asLong(pos.getX() >> 4, pos.getZ() >> 4);
	}

	public static int getX(long packed) {
		return (int) (packed & 4294967295L);
	}

	public static int getZ(long packed) {
		return (int) (packed >>> 32 & 4294967295L);
	}

	@Override
	public int hashCode() {
		return 1664525 * this.x + 1013904223 ^ 1664525 * (this.z ^ -559038737) + 1013904223;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof ChunkPos c && this.x == c.x && this.z == c.z;
	}

	@Override
	public String toString() {
		return "[" + this.x + ", " + this.z + "]";
	}
}
