package quavafen.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Records whoever placed the closet as its owner. ClosetOnTickUpdateProcedure reads "owneruuid"
 * to copy that player's control-centre data into the closet.
 */
public class ClosetBlockIsPlacedByProcedure {
	public static void execute(Level world, int x, int y, int z, LivingEntity entity) {
		if (entity == null)
			return;
		if (!world.isClientSide()) {
			BlockPos _bp = new BlockPos(x, y, z);
			BlockEntity _blockEntity = world.getBlockEntity(_bp);
			BlockState _bs = world.getBlockState(_bp);
			if (_blockEntity != null)
				_blockEntity.getPersistentData().putString("owneruuid", entity.getStringUUID());
			world.sendBlockUpdated(_bp, _bs, _bs, 3);
		}
	}
}
