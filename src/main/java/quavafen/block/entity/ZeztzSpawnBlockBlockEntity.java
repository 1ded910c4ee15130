package quavafen.block.entity;

import quavafen.init.QuavaFenModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the control-centre spawn block. CommandCenterSetupProcedure keeps the claiming
 * player's UUID under "owner" in its persistent data.
 */
public class ZeztzSpawnBlockBlockEntity extends SlottedBlockEntity {
	public ZeztzSpawnBlockBlockEntity(BlockPos position, BlockState state) {
		super(QuavaFenModBlockEntities.ZEZTZ_SPAWN_BLOCK.get(), position, state, 9);
	}

	@Override
	protected Component getDefaultName() {
		return Component.literal("Zeztz Spawn Block");
	}

	/**
	 * No GUI belongs to this block, so no menu is made.
	 */
	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
		return null;
	}
}
