// Stand-in for the host: immutable integer vector, written from the mod's calls.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
	public static final Vec3i ZERO = new Vec3i(0, 0, 0);
	private int x;
	private int y;
	private int z;

	public Vec3i(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof Vec3i v && x == v.getX() && y == v.getY() && z == v.getZ();
	}

	@Override
	public int hashCode() {
		return (y + z * 31) * 31 + x;
	}

	@Override
	public int compareTo(Vec3i o) {
		if (getY() != o.getY())
			return getY() - o.getY();
		return getZ() == o.getZ() ? getX() - o.getX() : getZ() - o.getZ();
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	protected Vec3i setX(int x) {
		this.x = x;
		return this;
	}

	protected Vec3i setY(int y) {
		this.y = y;
		return this;
	}

	protected Vec3i setZ(int z) {
		this.z = z;
		return this;
	}

	public Vec3i offset(int dx, int dy, int dz) {
		return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(getX() + dx, getY() + dy, getZ() + dz);
	}

	public Vec3i offset(Vec3i v) {
		return offset(v.getX(), v.getY(), v.getZ());
	}

	public Vec3i subtract(Vec3i v) {
		return offset(-v.getX(), -v.getY(), -v.getZ());
	}

	public Vec3i multiply(int scalar) {
		// This always builds a new vector, while Minecraft's Vec3i returns this for scalar 1 and
		// ZERO for 0; the values match but the identity differs.
		return new Vec3i(getX() * scalar, getY() * scalar, getZ() * scalar);
	}

	public Vec3i above() {
		return above(1);
	}

	public Vec3i above(int n) {
		return relative(Direction.UP, n);
	}

	public Vec3i below() {
		return below(1);
	}

	public Vec3i below(int n) {
		return relative(Direction.DOWN, n);
	}

	public Vec3i east() {
		return relative(Direction.EAST, 1);
	}

	public Vec3i relative(Direction direction, int distance) {
		return distance == 0 ? this
				: new Vec3i(getX() + direction.getStepX() * distance, getY() + direction.getStepY() * distance, getZ() + direction.getStepZ() * distance);
	}

	public double distSqr(Vec3i v) {
		double dx = getX() - v.getX(), dy = getY() - v.getY(), dz = getZ() - v.getZ();
		return dx * dx + dy * dy + dz * dz;
	}

	public int get(Direction.Axis axis) {
		return axis.choose(x, y, z);
	}

	@Override
	public String toString() {
		return "Vec3i{x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "}";
	}
}
