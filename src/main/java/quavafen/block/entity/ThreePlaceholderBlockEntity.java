package quavafen.block.entity;

import quavafen.init.QuavaFenModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the three placeholder, with three slots.
 */
public class ThreePlaceholderBlockEntity extends SlottedBlockEntity {
	public ThreePlaceholderBlockEntity(BlockPos position, BlockState state) {
		super(QuavaFenModBlockEntities.THREE_PLACEHOLDER.get(), position, state, 3);
	}

	@Override
	protected Component getDefaultName() {
		return Component.literal("Three Placeholder");
	}

	/**
	 * No GUI belongs to this block, so no menu is made.
	 */
	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
		return null;
	}
}
