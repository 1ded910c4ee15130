// Stand-in for the host: net.minecraft.world.phys.AABB (axis-aligned box), written from the mod's calls.
package net.minecraft.world.phys;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
	private static final double EPSILON = 1.0E-7;
	public static final AABB INFINITE = new AABB(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	public final double minX;
	public final double minY;
	public final double minZ;
	public final double maxX;
	public final double maxY;
	public final double maxZ;

	public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
		this.minX = Math.min(x1, x2);
		this.minY = Math.min(y1, y2);
		this.minZ = Math.min(z1, z2);
		this.maxX = Math.max(x1, x2);
		this.maxY = Math.max(y1, y2);
		this.maxZ = Math.max(z1, z2);
	}

	public AABB(BlockPos pos) {
		this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
	}

	public AABB(Vec3 start, Vec3 end) {
		this(start.x, start.y, start.z, end.x, end.y, end.z);
	}

	public static AABB unitCubeFromLowerCorner(Vec3 v) {
		return new AABB(v.x, v.y, v.z, v.x + 1.0, v.y + 1.0, v.z + 1.0);
	}

	public double min(Direction.Axis axis) {
		return switch (axis) {
			case X -> this.minX;
			case Y -> this.minY;
			case Z -> this.minZ;
		};
	}

	public double max(Direction.Axis axis) {
		return switch (axis) {
			case X -> this.maxX;
			case Y -> this.maxY;
			case Z -> this.maxZ;
		};
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof AABB a))
			return false;
		return Double.compare(a.minX, this.minX) == 0 && Double.compare(a.minY, this.minY) == 0 && Double.compare(a.minZ, this.minZ) == 0
				&& Double.compare(a.maxX, this.maxX) == 0 && Double.compare(a.maxY, this.maxY) == 0 && Double.compare(a.maxZ, this.maxZ) == 0;
	}

	@Override
	public int hashCode() {
		long l = Double.doubleToLongBits(this.minX);
		int i = (int) (l ^ l >>> 32);
		l = Double.doubleToLongBits(this.minY);
		i = 31 * i + (int) (l ^ l >>> 32);
		l = Double.doubleToLongBits(this.minZ);
		i = 31 * i + (int) (l ^ l >>> 32);
		l = Double.doubleToLongBits(this.maxX);
		i = 31 * i + (int) (l ^ l >>> 32);
		l = Double.doubleToLongBits(this.maxY);
		i = 31 * i + (int) (l ^ l >>> 32);
		l = Double.doubleToLongBits(this.maxZ);
		return 31 * i + (int) (l ^ l >>> 32);
	}

	public AABB expandTowards(Vec3 v) {
		return this.expandTowards(v.x, v.y, v.z);
	}

	public AABB expandTowards(double x, double y, double z) {
		double a = this.minX, b = this.minY, c = this.minZ, d = this.maxX, e = this.maxY, f = this.maxZ;
		if (x < 0.0) a += x; else if (x > 0.0) d += x;
		if (y < 0.0) b += y; else if (y > 0.0) e += y;
		if (z < 0.0) c += z; else if (z > 0.0) f += z;
		return new AABB(a, b, c, d, e, f);
	}

	public AABB inflate(double x, double y, double z) {
		return new AABB(this.minX - x, this.minY - y, this.minZ - z, this.maxX + x, this.maxY + y, this.maxZ + z);
	}

	public AABB inflate(double v) {
		return this.inflate(v, v, v);
	}

	public AABB minmax(AABB o) {
		return new AABB(Math.min(this.minX, o.minX), Math.min(this.minY, o.minY), Math.min(this.minZ, o.minZ),
				Math.max(this.maxX, o.maxX), Math.max(this.maxY, o.maxY), Math.max(this.maxZ, o.maxZ));
	}

	public AABB move(double x, double y, double z) {
		return new AABB(this.minX + x, this.minY + y, this.minZ + z, this.maxX + x, this.maxY + y, this.maxZ + z);
	}

	public AABB move(BlockPos pos) {
		return this.move(pos.getX(), pos.getY(), pos.getZ());
	}

	public AABB move(Vec3 v) {
		return this.move(v.x, v.y, v.z);
	}

	public boolean intersects(AABB o) {
		return this.intersects(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ);
	}

	public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
		return this.minX < x2 && this.maxX > x1 && this.minY < y2 && this.maxY > y1 && this.minZ < z2 && this.maxZ > z1;
	}

	public boolean intersects(Vec3 a, Vec3 b) {
		return this.intersects(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.min(a.z, b.z), Math.max(a.x, b.x), Math.max(a.y, b.y), Math.max(a.z, b.z));
	}

	public boolean contains(Vec3 v) {
		return this.contains(v.x, v.y, v.z);
	}

	public boolean contains(double x, double y, double z) {
		return x >= this.minX && x < this.maxX && y >= this.minY && y < this.maxY && z >= this.minZ && z < this.maxZ;
	}

	public double getSize() {
		return (this.getXsize() + this.getYsize() + this.getZsize()) / 3.0;
	}

	public double getXsize() {
		return this.maxX - this.minX;
	}

	public double getYsize() {
		return this.maxY - this.minY;
	}

	public double getZsize() {
		return this.maxZ - this.minZ;
	}

	public Optional<Vec3> clip(Vec3 from, Vec3 to) {
		double[] t = new double[] { 1.0 };
		double dx = to.x - from.x;
		double dy = to.y - from.y;
		double dz = to.z - from.z;
		Direction d = getDirection(this, from, t, null, dx, dy, dz);
		if (d == null)
			return Optional.empty();
		double f = t[0];
		return Optional.of(from.add(f * dx, f * dy, f * dz));
	}

	@Nullable
	public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 start, Vec3 end, BlockPos pos) {
		double[] t = new double[] { 1.0 };
		Direction dir = null;
		double dx = end.x - start.x;
		double dy = end.y - start.y;
		double dz = end.z - start.z;
		for (AABB box : boxes)
			dir = getDirection(box.move(pos), start, t, dir, dx, dy, dz);
		if (dir == null)
			return null;
		double f = t[0];
		return new BlockHitResult(start.add(f * dx, f * dy, f * dz), dir, pos, false);
	}

	@Nullable
	private static Direction getDirection(AABB b, Vec3 s, double[] t, @Nullable Direction dir, double dx, double dy, double dz) {
		if (dx > EPSILON)
			dir = clipPoint(t, dir, dx, dy, dz, b.minX, b.minY, b.maxY, b.minZ, b.maxZ, Direction.WEST, s.x, s.y, s.z);
		else if (dx < -EPSILON)
			dir = clipPoint(t, dir, dx, dy, dz, b.maxX, b.minY, b.maxY, b.minZ, b.maxZ, Direction.EAST, s.x, s.y, s.z);
		if (dy > EPSILON)
			dir = clipPoint(t, dir, dy, dz, dx, b.minY, b.minZ, b.maxZ, b.minX, b.maxX, Direction.DOWN, s.y, s.z, s.x);
		else if (dy < -EPSILON)
			dir = clipPoint(t, dir, dy, dz, dx, b.maxY, b.minZ, b.maxZ, b.minX, b.maxX, Direction.UP, s.y, s.z, s.x);
		if (dz > EPSILON)
			dir = clipPoint(t, dir, dz, dx, dy, b.minZ, b.minX, b.maxX, b.minY, b.maxY, Direction.NORTH, s.z, s.x, s.y);
		else if (dz < -EPSILON)
			dir = clipPoint(t, dir, dz, dx, dy, b.maxZ, b.minX, b.maxX, b.minY, b.maxY, Direction.SOUTH, s.z, s.x, s.y);
		return dir;
	}

	@Nullable
	private static Direction clipPoint(double[] t, @Nullable Direction dir, double d1, double d2, double d3, double plane, double minB, double maxB, double minC, double maxC,
			Direction face, double s1, double s2, double s3) {
		double f = (plane - s1) / d1;
		double b = s2 + f * d2;
		double c = s3 + f * d3;
		if (0.0 < f && f < t[0] && minB - EPSILON < b && b < maxB + EPSILON && minC - EPSILON < c && c < maxC + EPSILON) {
			t[0] = f;
			return face;
		}
		return dir;
	}

	public double distanceToSqr(Vec3 v) {
		double dx = Math.max(Math.max(this.minX - v.x, v.x - this.maxX), 0.0);
		double dy = Math.max(Math.max(this.minY - v.y, v.y - this.maxY), 0.0);
		double dz = Math.max(Math.max(this.minZ - v.z, v.z - this.maxZ), 0.0);
		return dx * dx + dy * dy + dz * dz;
	}

	@Override
	public String toString() {
		return "AABB[" + this.minX + ", " + this.minY + ", " + this.minZ + "] -> [" + this.maxX + ", " + this.maxY + ", " + this.maxZ + "]";
	}

	public boolean isInfinite() {
		return Double.isInfinite(this.minX) || Double.isInfinite(this.minY) || Double.isInfinite(this.minZ) || Double.isInfinite(this.maxX) || Double.isInfinite(this.maxY)
				|| Double.isInfinite(this.maxZ);
	}

}
