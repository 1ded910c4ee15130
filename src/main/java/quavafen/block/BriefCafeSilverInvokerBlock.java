package quavafen.block;

import quavafen.block.entity.BriefCafeSilverInvokerBlockEntity;
import quavafen.init.QuavaFenModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Brief case holding the Silver Invoker. Its block entity offers items and energy; right-clicking
 * opens its GUI (no loadout is rolled), and BriefCafeSilverInvokerRendererRegistry draws slot 0 on
 * top, turned by FACING. Using a Code Somnia capsem on it links the capsem to it instead.
 */
public class BriefCafeSilverInvokerBlock extends BriefCaseBlock {
	@Override
	public ItemInteractionResult useItemOn(ItemStack itemstack, BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		if (itemstack.getItem() != QuavaFenModItems.CODE_SOMNIA_CAPSEM.get())
			return super.useItemOn(itemstack, blockstate, world, pos, entity, hand, hit);
		// The link CodeSomniaCapsemRightclickedProcedure needs, and its inventory tick drops when this case is gone.
		CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
			tag.putBoolean("active", true);
			tag.putString("dimension", world.dimension().location().toString());
			tag.putDouble("x", pos.getX());
			tag.putDouble("y", pos.getY());
			tag.putDouble("z", pos.getZ());
		});
		return ItemInteractionResult.SUCCESS;
	}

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
