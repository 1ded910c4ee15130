// Stand-in for the host: net.minecraft.world.phys.Vec3 (immutable 3D vector), written from the mod's calls.
package net.minecraft.world.phys;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;
import org.joml.Vector3f;

public class Vec3 implements Position {
	public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);
	public final double x;
	public final double y;
	public final double z;

	public Vec3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3(Vector3f vec) {
		this(vec.x(), vec.y(), vec.z());
	}

	public static Vec3 atLowerCornerOf(Vec3i pos) {
		return new Vec3(pos.getX(), pos.getY(), pos.getZ());
	}

	public static Vec3 atLowerCornerWithOffset(Vec3i pos, double dx, double dy, double dz) {
		return new Vec3(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
	}

	public static Vec3 atCenterOf(Vec3i pos) {
		return atLowerCornerWithOffset(pos, 0.5, 0.5, 0.5);
	}

	public static Vec3 atBottomCenterOf(Vec3i pos) {
		return atLowerCornerWithOffset(pos, 0.5, 0.0, 0.5);
	}

	public static Vec3 directionFromRotation(Vec2 rot) {
		return directionFromRotation(rot.x, rot.y);
	}

	public static Vec3 directionFromRotation(float xRot, float yRot) {
		float f = Mth.cos(-yRot * ((float) Math.PI / 180F) - (float) Math.PI);
		float f1 = Mth.sin(-yRot * ((float) Math.PI / 180F) - (float) Math.PI);
		float f2 = -Mth.cos(-xRot * ((float) Math.PI / 180F));
		float f3 = Mth.sin(-xRot * ((float) Math.PI / 180F));
		return new Vec3(f1 * f2, f3, f * f2);
	}

	public Vec3 normalize() {
		double d = Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
		return d < 1.0E-5F ? ZERO : new Vec3(this.x / d, this.y / d, this.z / d);
	}

	public double dot(Vec3 o) {
		return this.x * o.x + this.y * o.y + this.z * o.z;
	}

	public Vec3 subtract(Vec3 o) {
		return this.subtract(o.x, o.y, o.z);
	}

	public Vec3 subtract(double dx, double dy, double dz) {
		return this.add(-dx, -dy, -dz);
	}

	public Vec3 add(Vec3 o) {
		return this.add(o.x, o.y, o.z);
	}

	public Vec3 add(double dx, double dy, double dz) {
		return new Vec3(this.x + dx, this.y + dy, this.z + dz);
	}

	public double distanceTo(Vec3 o) {
		return Math.sqrt(this.distanceToSqr(o));
	}

	public double distanceToSqr(Vec3 o) {
		return distanceToSqr(o.x, o.y, o.z);
	}

	public double distanceToSqr(double px, double py, double pz) {
		double dx = px - this.x;
		double dy = py - this.y;
		double dz = pz - this.z;
		return dx * dx + dy * dy + dz * dz;
	}

	public Vec3 scale(double f) {
		return this.multiply(f, f, f);
	}

	public Vec3 multiply(Vec3 o) {
		return this.multiply(o.x, o.y, o.z);
	}

	public Vec3 multiply(double fx, double fy, double fz) {
		return new Vec3(this.x * fx, this.y * fy, this.z * fz);
	}

	public double length() {
		return Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
	}

	public double lengthSqr() {
		return this.x * this.x + this.y * this.y + this.z * this.z;
	}

	public double horizontalDistance() {
		return Math.sqrt(this.x * this.x + this.z * this.z);
	}

	public double horizontalDistanceSqr() {
		return this.x * this.x + this.z * this.z;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Vec3 v))
			return false;
		return Double.compare(v.x, this.x) == 0 && Double.compare(v.y, this.y) == 0 && Double.compare(v.z, this.z) == 0;
	}

	@Override
	public int hashCode() {
		long j = Double.doubleToLongBits(this.x);
		int i = (int) (j ^ j >>> 32);
		j = Double.doubleToLongBits(this.y);
		i = 31 * i + (int) (j ^ j >>> 32);
		j = Double.doubleToLongBits(this.z);
		return 31 * i + (int) (j ^ j >>> 32);
	}

	@Override
	public String toString() {
		return "(" + this.x + ", " + this.y + ", " + this.z + ")";
	}

	public Vec3 lerp(Vec3 to, double delta) {
		return new Vec3(this.x + (to.x - this.x) * delta, this.y + (to.y - this.y) * delta, this.z + (to.z - this.z) * delta);
	}

	public double get(Direction.Axis axis) {
		return switch (axis) {
			case X -> this.x;
			case Y -> this.y;
			case Z -> this.z;
		};
	}

	public Vec3 with(Direction.Axis axis, double value) {
		return switch (axis) {
			case X -> new Vec3(value, this.y, this.z);
			case Y -> new Vec3(this.x, value, this.z);
			case Z -> new Vec3(this.x, this.y, value);
		};
	}

	public Vec3 relative(Direction dir, double length) {
		return this.add(dir.getStepX() * length, dir.getStepY() * length, dir.getStepZ() * length);
	}

	@Override
	public final double x() {
		return this.x;
	}

	@Override
	public final double y() {
		return this.y;
	}

	@Override
	public final double z() {
		return this.z;
	}
}
