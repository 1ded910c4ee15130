// Stand-in for the host: net.minecraft.world.level.CommonLevelAccessor, written from the mod's calls.
package net.minecraft.world.level;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface CommonLevelAccessor extends EntityGetter, LevelReader, LevelWriter {
	default boolean isStateAtPosition(BlockPos pos, Predicate<BlockState> state) {
		return state.test(this.getBlockState(pos));
	}
}
