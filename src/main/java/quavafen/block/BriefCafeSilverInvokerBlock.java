package quavafen.block;

import quavafen.block.entity.BriefCafeSilverInvokerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Brief case holding the Silver Invoker. Its block entity offers items and energy; right-clicking
 * opens its GUI (no loadout is rolled), and BriefCafeSilverInvokerRendererRegistry draws slot 0 on
 * top, turned by FACING.
 */
public class BriefCafeSilverInvokerBlock extends BriefCaseBlock {
	@Override
	public InteractionResult useWithoutItem(BlockState blockstate, Level world, BlockPos pos, Player entity, BlockHitResult hit) {
		openMenu(world, pos, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new BriefCafeSilverInvokerBlockEntity(pos, state);
	}
}
