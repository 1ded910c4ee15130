// Stand-in for the host: item placing a block, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
	@Deprecated
	private final Block block;

	public BlockItem(Block block, Item.Properties properties) {
		super(properties);
		this.block = block;
		BY_BLOCK.put(block, this);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		return place(new BlockPlaceContext(context));
	}

	public InteractionResult place(BlockPlaceContext context) {
		if (!context.canPlace())
			return InteractionResult.FAIL;
		BlockPlaceContext ctx = updatePlacementContext(context);
		if (ctx == null)
			return InteractionResult.FAIL;
		BlockState state = getPlacementState(ctx);
		if (state == null)
			return InteractionResult.FAIL;
		if (!placeBlock(ctx, state))
			return InteractionResult.FAIL;
		BlockPos pos = ctx.getClickedPos();
		Level level = ctx.getLevel();
		Player player = ctx.getPlayer();
		ItemStack stack = ctx.getItemInHand();
		// The game's place sound, game event and block-entity data are skipped, and setPlacedBy
		// runs without checking that the placed block matches.
		BlockState placed = level.getBlockState(pos);
		placed.getBlock().setPlacedBy(level, pos, placed, player, stack);
		stack.consume(1, player);
		return InteractionResult.sidedSuccess(level.isClientSide());
	}

	public BlockPlaceContext updatePlacementContext(BlockPlaceContext context) {
		return context;
	}

	protected BlockState getPlacementState(BlockPlaceContext context) {
		BlockState state = getBlock().getStateForPlacement(context);
		return state != null && canPlace(context, state) ? state : null;
	}

	/**
	 * This is always true, while the game checks survival at the position and entity collision.
	 */
	protected boolean canPlace(BlockPlaceContext context, BlockState state) {
		return true;
	}

	protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
		return context.getLevel().setBlock(context.getClickedPos(), state, 11);
	}

	@Override
	public String getDescriptionId() {
		return getBlock().getDescriptionId();
	}

	public Block getBlock() {
		return block;
	}
}
