// Stand-in for the host: net.minecraft.world.phys.shapes.ArrayVoxelShape (concrete shape made of boxes), written from the mod's calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class ArrayVoxelShape extends VoxelShape {
	ArrayVoxelShape(List<AABB> boxes) {
		super(boxes);
	}
}
