// Stand-in for the host: the six block directions with axes and planes, written from the mod's calls.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
	DOWN(0, 1, -1, "down", Direction.AxisDirection.NEGATIVE, Direction.Axis.Y, new Vec3i(0, -1, 0)),
	UP(1, 0, -1, "up", Direction.AxisDirection.POSITIVE, Direction.Axis.Y, new Vec3i(0, 1, 0)),
	NORTH(2, 3, 2, "north", Direction.AxisDirection.NEGATIVE, Direction.Axis.Z, new Vec3i(0, 0, -1)),
	SOUTH(3, 2, 0, "south", Direction.AxisDirection.POSITIVE, Direction.Axis.Z, new Vec3i(0, 0, 1)),
	WEST(4, 5, 1, "west", Direction.AxisDirection.NEGATIVE, Direction.Axis.X, new Vec3i(-1, 0, 0)),
	EAST(5, 4, 3, "east", Direction.AxisDirection.POSITIVE, Direction.Axis.X, new Vec3i(1, 0, 0));

	private static final Direction[] BY_3D = { DOWN, UP, NORTH, SOUTH, WEST, EAST };
	private static final Direction[] BY_2D = { SOUTH, WEST, NORTH, EAST };
	private final int data3d;
	private final int oppositeIndex;
	private final int data2d;
	private final String name;
	private final Direction.Axis axis;
	private final Direction.AxisDirection axisDirection;
	private final Vec3i normal;

	Direction(int data3d, int oppositeIndex, int data2d, String name, Direction.AxisDirection axisDirection, Direction.Axis axis, Vec3i normal) {
		this.data3d = data3d;
		this.data2d = data2d;
		this.oppositeIndex = oppositeIndex;
		this.name = name;
		this.axis = axis;
		this.axisDirection = axisDirection;
		this.normal = normal;
	}

	public int get3DDataValue() {
		return data3d;
	}

	public Direction getOpposite() {
		return from3DDataValue(oppositeIndex);
	}

	public Direction getClockWise() {
		return switch (this) {
			case NORTH -> EAST;
			case SOUTH -> WEST;
			case WEST -> NORTH;
			case EAST -> SOUTH;
			default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
		};
	}

	public Direction getCounterClockWise() {
		return switch (this) {
			case NORTH -> WEST;
			case SOUTH -> EAST;
			case WEST -> SOUTH;
			case EAST -> NORTH;
			default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
		};
	}

	public int getStepX() {
		return normal.getX();
	}

	public int getStepY() {
		return normal.getY();
	}

	public int getStepZ() {
		return normal.getZ();
	}

	public String getName() {
		return name;
	}

	public Direction.Axis getAxis() {
		return axis;
	}

	public static Direction byName(String name) {
		for (Direction d : values())
			if (d.name.equals(name))
				return d;
		return null;
	}

	public static Direction from3DDataValue(int index) {
		return BY_3D[Math.abs(index % BY_3D.length)];
	}

	public static Direction from2DDataValue(int index) {
		return BY_2D[Math.abs(index % BY_2D.length)];
	}

	public static Direction fromYRot(double yRot) {
		return from2DDataValue(Mth.floor(yRot / 90.0 + 0.5) & 3);
	}

	public static Direction fromAxisAndDirection(Direction.Axis axis, Direction.AxisDirection axisDirection) {
		return switch (axis) {
			case X -> axisDirection == AxisDirection.POSITIVE ? EAST : WEST;
			case Y -> axisDirection == AxisDirection.POSITIVE ? UP : DOWN;
			case Z -> axisDirection == AxisDirection.POSITIVE ? SOUTH : NORTH;
		};
	}

	public static Direction getRandom(RandomSource random) {
		return values()[random.nextInt(values().length)];
	}

	public static Direction getNearest(double x, double y, double z) {
		return getNearest((float) x, (float) y, (float) z);
	}

	public static Direction getNearest(float x, float y, float z) {
		Direction best = NORTH;
		float max = Float.MIN_VALUE;
		for (Direction d : BY_3D) {
			float f = x * d.normal.getX() + y * d.normal.getY() + z * d.normal.getZ();
			if (f > max) {
				max = f;
				best = d;
			}
		}
		return best;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public String getSerializedName() {
		return name;
	}

	public static Direction get(Direction.AxisDirection axisDirection, Direction.Axis axis) {
		return fromAxisAndDirection(axis, axisDirection);
	}

	public static Stream<Direction> stream() {
		return Arrays.stream(values());
	}

	public enum Axis implements StringRepresentable, Predicate<Direction> {
		X("x") {
			@Override
			public int choose(int x, int y, int z) {
				return x;
			}

			@Override
			public double choose(double x, double y, double z) {
				return x;
			}
		},
		Y("y") {
			@Override
			public int choose(int x, int y, int z) {
				return y;
			}

			@Override
			public double choose(double x, double y, double z) {
				return y;
			}
		},
		Z("z") {
			@Override
			public int choose(int x, int y, int z) {
				return z;
			}

			@Override
			public double choose(double x, double y, double z) {
				return z;
			}
		};

		private final String name;

		Axis(String name) {
			this.name = name;
		}

		public static Direction.Axis byName(String name) {
			for (Axis a : values())
				if (a.name.equals(name))
					return a;
			return null;
		}

		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}

		public static Direction.Axis getRandom(RandomSource random) {
			return values()[random.nextInt(values().length)];
		}

		@Override
		public boolean test(Direction direction) {
			return direction != null && direction.getAxis() == this;
		}

		public Direction.Plane getPlane() {
			return this == Y ? Plane.VERTICAL : Plane.HORIZONTAL;
		}

		@Override
		public String getSerializedName() {
			return name;
		}

		public abstract int choose(int x, int y, int z);

		public abstract double choose(double x, double y, double z);
	}

	public enum AxisDirection {
		POSITIVE(1, "Towards positive"),
		NEGATIVE(-1, "Towards negative");

		private final int step;
		private final String name;

		AxisDirection(int step, String name) {
			this.step = step;
			this.name = name;
		}

		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public enum Plane implements Iterable<Direction>, Predicate<Direction> {
		HORIZONTAL(new Direction[] { NORTH, EAST, SOUTH, WEST }, new Direction.Axis[] { Axis.X, Axis.Z }),
		VERTICAL(new Direction[] { UP, DOWN }, new Direction.Axis[] { Axis.Y });

		private final Direction[] faces;
		private final Direction.Axis[] axis;

		Plane(Direction[] faces, Direction.Axis[] axis) {
			this.faces = faces;
			this.axis = axis;
		}

		@Override
		public boolean test(Direction direction) {
			return direction != null && direction.getAxis().getPlane() == this;
		}

		@Override
		public Iterator<Direction> iterator() {
			return Arrays.asList(faces).iterator();
		}

		public Stream<Direction> stream() {
			return Arrays.stream(faces);
		}

		public int length() {
			return faces.length;
		}
	}

}
