// Stand-in for the host: net.minecraft.world.phys.shapes.VoxelShape (a block shape kept as a list of boxes), written from the mod's calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class VoxelShape {
	/** Host-internal: the boxes making up this shape, in block-local coordinates (0..1 per block). */
	protected final List<AABB> boxes;

	protected VoxelShape(List<AABB> boxes) {
		this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes));
	}

	public double min(Direction.Axis axis) {
		double v = Double.POSITIVE_INFINITY;
		for (AABB b : this.boxes)
			v = Math.min(v, b.min(axis));
		return v;
	}

	public double max(Direction.Axis axis) {
		double v = Double.NEGATIVE_INFINITY;
		for (AABB b : this.boxes)
			v = Math.max(v, b.max(axis));
		return v;
	}

	public AABB bounds() {
		if (this.isEmpty())
			throw new UnsupportedOperationException("No bounds for empty shape.");
		AABB r = this.boxes.get(0);
		for (AABB b : this.boxes)
			r = r.minmax(b);
		return r;
	}

	public boolean isEmpty() {
		return this.boxes.isEmpty();
	}

	public VoxelShape move(double x, double y, double z) {
		List<AABB> moved = new ArrayList<>();
		for (AABB b : this.boxes)
			moved.add(b.move(x, y, z));
		return new ArrayVoxelShape(moved);
	}

	/**
	 * Hands back the boxes as they were given, while the game rebuilds them from its voxel grid
	 * and merges touching cells, so the count and split can differ.
	 */
	public List<AABB> toAabbs() {
		return new ArrayList<>(this.boxes);
	}

	@Nullable
	public BlockHitResult clip(Vec3 start, Vec3 end, BlockPos pos) {
		if (this.isEmpty())
			return null;
		Vec3 dir = end.subtract(start);
		if (dir.lengthSqr() < 1.0E-7)
			return null;
		Vec3 probe = start.add(dir.scale(0.001));
		for (AABB b : this.boxes) {
			if (b.move(pos).contains(probe))
				return new BlockHitResult(probe, Direction.getNearest(dir.x, dir.y, dir.z).getOpposite(), pos, true);
		}
		return AABB.clip(this.boxes, start, end, pos);
	}

	@Override
	public String toString() {
		return "VoxelShape" + this.boxes;
	}
}
