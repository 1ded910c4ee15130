package quavafen.block.entity;

import quavafen.init.QuavaFenModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the bike marker block.
 */
public class ZeztzBikeBlockBlockEntity extends SlottedBlockEntity {
	public ZeztzBikeBlockBlockEntity(BlockPos position, BlockState state) {
		super(QuavaFenModBlockEntities.ZEZTZ_BIKE_BLOCK.get(), position, state, 9);
	}

	@Override
	protected Component getDefaultName() {
		return Component.literal("Zeztz Bike Block");
	}

	/**
	 * No GUI belongs to this block, so no menu is made.
	 */
	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
		return null;
	}
}
