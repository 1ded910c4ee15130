package quavafen.block;

import quavafen.block.entity.ZeztzBikeBlockBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Marks where the Code Zeroider drone is parked in the control-centre room.
 * CommandCenterSetupProcedure replaces it with the drone when it pastes the room.
 */
public class ZeztzBikeBlockBlock extends SlottedBlock {
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new ZeztzBikeBlockBlockEntity(pos, state);
	}
}
