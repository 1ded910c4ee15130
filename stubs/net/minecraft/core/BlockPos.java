// Stand-in for the host: block position with integer math, written from the mod's calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.util.Mth;

public class BlockPos extends Vec3i {
	public static final BlockPos ZERO = new BlockPos(0, 0, 0);
	private static final int PACKED_X_LENGTH = 26;
	private static final int PACKED_Z_LENGTH = 26;
	private static final int PACKED_Y_LENGTH = 12;
	private static final long PACKED_X_MASK = (1L << PACKED_X_LENGTH) - 1L;
	private static final long PACKED_Y_MASK = (1L << PACKED_Y_LENGTH) - 1L;
	private static final long PACKED_Z_MASK = (1L << PACKED_Z_LENGTH) - 1L;
	private static final int Z_OFFSET = PACKED_Y_LENGTH;
	private static final int X_OFFSET = PACKED_Y_LENGTH + PACKED_Z_LENGTH;

	public BlockPos(int x, int y, int z) {
		super(x, y, z);
	}

	public BlockPos(Vec3i v) {
		this(v.getX(), v.getY(), v.getZ());
	}

	public static long offset(long pos, Direction direction) {
		return offset(pos, direction.getStepX(), direction.getStepY(), direction.getStepZ());
	}

	public static long offset(long pos, int dx, int dy, int dz) {
		return asLong(getX(pos) + dx, getY(pos) + dy, getZ(pos) + dz);
	}

	public static int getX(long packed) {
		return (int) (packed << 64 - X_OFFSET - PACKED_X_LENGTH >> 64 - PACKED_X_LENGTH);
	}

	public static int getY(long packed) {
		return (int) (packed << 64 - PACKED_Y_LENGTH >> 64 - PACKED_Y_LENGTH);
	}

	public static int getZ(long packed) {
		return (int) (packed << 64 - Z_OFFSET - PACKED_Z_LENGTH >> 64 - PACKED_Z_LENGTH);
	}

	public static BlockPos of(long packed) {
		return new BlockPos(getX(packed), getY(packed), getZ(packed));
	}

	public static BlockPos containing(double x, double y, double z) {
		return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
	}

	public static BlockPos containing(Position position) {
		return containing(position.x(), position.y(), position.z());
	}

	public static BlockPos min(BlockPos a, BlockPos b) {
		return new BlockPos(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
	}

	public static BlockPos max(BlockPos a, BlockPos b) {
		return new BlockPos(Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
	}

	public long asLong() {
		return asLong(getX(), getY(), getZ());
	}

	public static long asLong(int x, int y, int z) {
		long l = 0L;
		l |= ((long) x & PACKED_X_MASK) << X_OFFSET;
		l |= ((long) y & PACKED_Y_MASK);
		return l | ((long) z & PACKED_Z_MASK) << Z_OFFSET;
	}

	@Override
	public BlockPos offset(int dx, int dy, int dz) {
		return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
	}

	public BlockPos offset(Vec3i v) {
		return offset(v.getX(), v.getY(), v.getZ());
	}

	@Override
	public BlockPos subtract(Vec3i v) {
		return offset(-v.getX(), -v.getY(), -v.getZ());
	}

	@Override
	public BlockPos multiply(int scalar) {
		return scalar == 1 ? this : scalar == 0 ? ZERO : new BlockPos(getX() * scalar, getY() * scalar, getZ() * scalar);
	}

	@Override
	public BlockPos above() {
		return relative(Direction.UP);
	}

	@Override
	public BlockPos above(int n) {
		return relative(Direction.UP, n);
	}

	@Override
	public BlockPos below() {
		return relative(Direction.DOWN);
	}

	@Override
	public BlockPos below(int n) {
		return relative(Direction.DOWN, n);
	}

	public BlockPos north(int n) {
		return relative(Direction.NORTH, n);
	}

	@Override
	public BlockPos east() {
		return relative(Direction.EAST);
	}

	public BlockPos east(int n) {
		return relative(Direction.EAST, n);
	}

	public BlockPos relative(Direction direction) {
		return new BlockPos(getX() + direction.getStepX(), getY() + direction.getStepY(), getZ() + direction.getStepZ());
	}

	@Override
	public BlockPos relative(Direction direction, int distance) {
		return distance == 0 ? this
				: new BlockPos(getX() + direction.getStepX() * distance, getY() + direction.getStepY() * distance, getZ() + direction.getStepZ() * distance);
	}

	public BlockPos relative(Direction.Axis axis, int distance) {
		if (distance == 0)
			return this;
		return new BlockPos(getX() + (axis == Direction.Axis.X ? distance : 0), getY() + (axis == Direction.Axis.Y ? distance : 0),
				getZ() + (axis == Direction.Axis.Z ? distance : 0));
	}

	public BlockPos immutable() {
		return this;
	}

	public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
		return betweenClosed(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
				Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
	}

	/**
	 * Collects every position as an immutable copy in a list before streaming, unlike the real
	 * game, whose stream is lazy and hands out one moving MutableBlockPos; here elements can be
	 * kept without immutable(), and a large box is built in memory at once.
	 */
	public static Stream<BlockPos> betweenClosedStream(BlockPos a, BlockPos b) {
		List<BlockPos> l = new ArrayList<>();
		for (BlockPos p : betweenClosed(a, b))
			l.add(p.immutable());
		return l.stream();
	}

	/**
	 * Same eager copying as the overload above, with the box given by its two corner coordinates.
	 */
	public static Stream<BlockPos> betweenClosedStream(int x1, int y1, int z1, int x2, int y2, int z2) {
		List<BlockPos> l = new ArrayList<>();
		for (BlockPos p : betweenClosed(x1, y1, z1, x2, y2, z2))
			l.add(p.immutable());
		return l.stream();
	}

	/** Like the real game, the iteration hands out one MutableBlockPos that moves; call immutable() to keep a position. */
	public static Iterable<BlockPos> betweenClosed(int x1, int y1, int z1, int x2, int y2, int z2) {
		return () -> new java.util.Iterator<>() {
			private final MutableBlockPos cursor = new MutableBlockPos();
			private final int w = x2 - x1 + 1, h = y2 - y1 + 1, d = z2 - z1 + 1, total = w * h * d;
			private int index;

			@Override
			public boolean hasNext() {
				return index < total;
			}

			@Override
			public BlockPos next() {
				int i = index++;
				int dx = i % w, j = i / w, dy = j % h, dz = j / h;
				return cursor.set(x1 + dx, y1 + dy, z1 + dz);
			}
		};
	}

	public static class MutableBlockPos extends BlockPos {
		public MutableBlockPos() {
			this(0, 0, 0);
		}

		public MutableBlockPos(int x, int y, int z) {
			super(x, y, z);
		}

		public MutableBlockPos(double x, double y, double z) {
			this(Mth.floor(x), Mth.floor(y), Mth.floor(z));
		}

		@Override
		public BlockPos offset(int dx, int dy, int dz) {
			return super.offset(dx, dy, dz).immutable();
		}

		@Override
		public BlockPos multiply(int scalar) {
			return super.multiply(scalar).immutable();
		}

		@Override
		public BlockPos relative(Direction direction, int distance) {
			return super.relative(direction, distance).immutable();
		}

		@Override
		public BlockPos relative(Direction.Axis axis, int distance) {
			return super.relative(axis, distance).immutable();
		}

		public BlockPos.MutableBlockPos set(int x, int y, int z) {
			setX(x);
			setY(y);
			setZ(z);
			return this;
		}

		public BlockPos.MutableBlockPos set(double x, double y, double z) {
			return set(Mth.floor(x), Mth.floor(y), Mth.floor(z));
		}

		public BlockPos.MutableBlockPos set(Vec3i v) {
			return set(v.getX(), v.getY(), v.getZ());
		}

		public BlockPos.MutableBlockPos move(Direction d) {
			return move(d, 1);
		}

		public BlockPos.MutableBlockPos move(Direction d, int n) {
			return set(getX() + d.getStepX() * n, getY() + d.getStepY() * n, getZ() + d.getStepZ() * n);
		}

		public BlockPos.MutableBlockPos move(int dx, int dy, int dz) {
			return set(getX() + dx, getY() + dy, getZ() + dz);
		}

		@Override
		public BlockPos.MutableBlockPos setX(int x) {
			super.setX(x);
			return this;
		}

		@Override
		public BlockPos.MutableBlockPos setY(int y) {
			super.setY(y);
			return this;
		}

		@Override
		public BlockPos.MutableBlockPos setZ(int z) {
			super.setZ(z);
			return this;
		}

		@Override
		public BlockPos immutable() {
			return new BlockPos(this);
		}
	}
}
