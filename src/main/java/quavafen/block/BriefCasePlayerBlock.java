package quavafen.block;

import quavafen.block.entity.BriefCasePlayerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The player's own brief case. It behaves like BriefCaseBlock: the first right-click rolls a
 * loadout, and every right-click opens the brief case GUI.
 */
public class BriefCasePlayerBlock extends BriefCaseBlock {
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new BriefCasePlayerBlockEntity(pos, state);
	}
}
