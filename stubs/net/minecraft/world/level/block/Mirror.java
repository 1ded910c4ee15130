// Stand-in for the host: net.minecraft.world.level.block.Mirror, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
	NONE, LEFT_RIGHT, FRONT_BACK;

	public int mirror(int rotation, int rotationCount) {
		int i = rotationCount / 2;
		int j = rotation > i ? rotation - rotationCount : rotation;
		return switch (this) {
			case LEFT_RIGHT -> (i - j + rotationCount) % rotationCount;
			case FRONT_BACK -> (rotationCount - j) % rotationCount;
			default -> rotation;
		};
	}

	public Rotation getRotation(Direction facing) {
		Direction.Axis axis = facing.getAxis();
		return (this != LEFT_RIGHT || axis != Direction.Axis.Z) && (this != FRONT_BACK || axis != Direction.Axis.X) ? Rotation.NONE : Rotation.CLOCKWISE_180;
	}

	public Direction mirror(Direction facing) {
		if (this == FRONT_BACK && facing.getAxis() == Direction.Axis.X)
			return facing.getOpposite();
		if (this == LEFT_RIGHT && facing.getAxis() == Direction.Axis.Z)
			return facing.getOpposite();
		return facing;
	}
}
