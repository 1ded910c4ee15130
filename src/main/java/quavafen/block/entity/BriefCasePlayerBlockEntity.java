package quavafen.block.entity;

import io.netty.buffer.Unpooled;

import quavafen.init.QuavaFenModBlockEntities;
import quavafen.world.inventory.BriefCaseGuiMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The player brief case's contents: slot 0 the driver, 1 the capsem, 2 the weapon, filled by
 * BriefCaseOnBlockRightClickedProcedure on the first open.
 */
public class BriefCasePlayerBlockEntity extends SlottedBlockEntity {
	public BriefCasePlayerBlockEntity(BlockPos position, BlockState state) {
		super(QuavaFenModBlockEntities.BRIEF_CASE_PLAYER.get(), position, state, 3);
	}

	@Override
	protected Component getDefaultName() {
		return Component.literal("Brief Case");
	}

	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
		// The menu reads the block position from this buffer, as it does from the extra data
		// sent to the client.
		return new BriefCaseGuiMenu(id, inventory, new FriendlyByteBuf(Unpooled.buffer()).writeBlockPos(this.worldPosition));
	}
}
