// Stand-in for the host: net.minecraft.world.level.block.Rotation, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

public enum Rotation {
	NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

	public Direction rotate(Direction facing) {
		if (facing.getAxis() == Direction.Axis.Y)
			return facing;
		return switch (this) {
			case CLOCKWISE_90 -> facing.getClockWise();
			case CLOCKWISE_180 -> facing.getOpposite();
			case COUNTERCLOCKWISE_90 -> facing.getCounterClockWise();
			default -> facing;
		};
	}

	public int rotate(int rotation, int positionCount) {
		return switch (this) {
			case CLOCKWISE_90 -> (rotation + positionCount / 4) % positionCount;
			case CLOCKWISE_180 -> (rotation + positionCount / 2) % positionCount;
			case COUNTERCLOCKWISE_90 -> (rotation + positionCount * 3 / 4) % positionCount;
			default -> rotation;
		};
	}

	public static Rotation getRandom(RandomSource random) {
		return values()[random.nextInt(values().length)];
	}
}
