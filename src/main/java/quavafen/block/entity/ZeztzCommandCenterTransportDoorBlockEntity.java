package quavafen.block.entity;

import quavafen.init.QuavaFenModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of each half of the transport door.
 */
public class ZeztzCommandCenterTransportDoorBlockEntity extends SlottedBlockEntity {
	public ZeztzCommandCenterTransportDoorBlockEntity(BlockPos position, BlockState state) {
		super(QuavaFenModBlockEntities.ZEZTZ_COMMAND_CENTER_TRANSPORT_DOOR.get(), position, state, 9);
	}

	@Override
	protected Component getDefaultName() {
		return Component.literal("Zeztz Command Center Transport Door");
	}

	/**
	 * No GUI belongs to this block, so no menu is made.
	 */
	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
		return null;
	}
}
