package quavafen.block;

import quavafen.block.entity.ZeztzSpawnBlockBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Marks where a player appears in their control-centre room. CommandCenterSetupProcedure claims an
 * unowned one by writing "owner" into its block entity's persistent data.
 */
public class ZeztzSpawnBlockBlock extends SlottedBlock {
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new ZeztzSpawnBlockBlockEntity(pos, state);
	}
}
