package quavafen.block.entity;

import io.netty.buffer.Unpooled;

import quavafen.init.QuavaFenModBlockEntities;
import quavafen.world.inventory.ClosetGuiMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The closet's storage, opened through ClosetGuiMenu by its owner. Its persistent data holds
 * "owneruuid" (ClosetBlockIsPlacedByProcedure), the owner's control-centre "x"/"y"/"z", "unlock"
 * and "baselockdown" (ClosetOnTickUpdateProcedure) and "open" while the GUI is open.
 */
public class ClosetBlockEntity extends SlottedBlockEntity {
	public ClosetBlockEntity(BlockPos position, BlockState state) {
		super(QuavaFenModBlockEntities.CLOSET.get(), position, state, 27);
	}

	@Override
	protected Component getDefaultName() {
		return Component.literal("Closet");
	}

	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
		// The menu reads the block position from this buffer, as it does from the extra data
		// sent to the client.
		return new ClosetGuiMenu(id, inventory, new FriendlyByteBuf(Unpooled.buffer()).writeBlockPos(this.worldPosition));
	}
}
