package quavafen.block;

import quavafen.block.entity.ThreePlaceholderBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Placeholder block of the control-centre room with a small inventory of its own.
 */
public class ThreePlaceholderBlock extends SlottedBlock {
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new ThreePlaceholderBlockEntity(pos, state);
	}
}
