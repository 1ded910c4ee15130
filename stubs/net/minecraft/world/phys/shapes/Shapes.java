// Stand-in for the host: net.minecraft.world.phys.shapes.Shapes (shape factory), written from the mod's calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
	public static final double EPSILON = 1.0E-7;
	private static final VoxelShape BLOCK = new ArrayVoxelShape(List.of(new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0)));
	private static final VoxelShape EMPTY = new ArrayVoxelShape(List.of());
	public static final VoxelShape INFINITY = new ArrayVoxelShape(List.of(AABB.INFINITE));

	public static VoxelShape empty() {
		return EMPTY;
	}

	public static VoxelShape block() {
		return BLOCK;
	}

	public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		if (!(minX > maxX) && !(minY > maxY) && !(minZ > maxZ))
			return create(minX, minY, minZ, maxX, maxY, maxZ);
		throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
	}

	public static VoxelShape create(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		if (maxX - minX < EPSILON || maxY - minY < EPSILON || maxZ - minZ < EPSILON)
			return empty();
		if (minX == 0 && minY == 0 && minZ == 0 && maxX == 1 && maxY == 1 && maxZ == 1)
			return block();
		return new ArrayVoxelShape(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
	}

	public static VoxelShape create(AABB box) {
		return create(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ);
	}

	/**
	 * Unlike the game's Shapes.or, which joins both shapes into one voxel union with merged boxes,
	 * this stub only concatenates the box lists, so overlapping or repeated boxes stay separate.
	 */
	public static VoxelShape or(VoxelShape first, VoxelShape second) {
		List<AABB> all = new ArrayList<>(first.boxes);
		all.addAll(second.boxes);
		return new ArrayVoxelShape(all);
	}

	public static VoxelShape or(VoxelShape first, VoxelShape... others) {
		List<AABB> all = new ArrayList<>(first.boxes);
		for (VoxelShape s : others)
			all.addAll(s.boxes);
		return new ArrayVoxelShape(all);
	}

	public interface DoubleLineConsumer {
		void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
	}
}
