package quavafen.block.entity;

import io.netty.buffer.Unpooled;

import quavafen.init.QuavaFenModBlockEntities;
import quavafen.world.inventory.ClosetGuiMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

/**
 * The closet's storage, opened through ClosetGuiMenu by its owner. Its persistent data holds
 * "owneruuid" (ClosetBlockIsPlacedByProcedure), the owner's control-centre "x"/"y"/"z", "unlock"
 * and "baselockdown" (ClosetOnTickUpdateProcedure) and "open" while the GUI is open. Its items are
 * saved with the block; its persistent data is saved by BlockEntity itself.
 */
public class ClosetBlockEntity extends BaseContainerBlockEntity {
	private NonNullList<ItemStack> stacks = NonNullList.withSize(27, ItemStack.EMPTY);
	/**
	 * The item handler that QuavaFenModBlockEntities registers for every side; it works straight
	 * on the stacks above.
	 */
	private final InvWrapper handler = new InvWrapper(this);

	public ClosetBlockEntity(BlockPos position, BlockState state) {
		super(QuavaFenModBlockEntities.CLOSET.get(), position, state);
	}

	@Override
	public void loadAdditional(CompoundTag compound, HolderLookup.Provider lookupProvider) {
		super.loadAdditional(compound, lookupProvider);
		this.stacks = NonNullList.withSize(this.getContainerSize(), ItemStack.EMPTY);
		ContainerHelper.loadAllItems(compound, this.stacks, lookupProvider);
	}

	@Override
	public void saveAdditional(CompoundTag compound, HolderLookup.Provider lookupProvider) {
		super.saveAdditional(compound, lookupProvider);
		ContainerHelper.saveAllItems(compound, this.stacks, lookupProvider);
	}

	/**
	 * Block updates (sendBlockUpdated) carry the whole saved tag, persistent data included, to
	 * clients.
	 */
	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider lookupProvider) {
		return this.saveWithFullMetadata(lookupProvider);
	}

	@Override
	public int getContainerSize() {
		return stacks.size();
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

	@Override
	protected NonNullList<ItemStack> getItems() {
		return this.stacks;
	}

	@Override
	protected void setItems(NonNullList<ItemStack> stacks) {
		this.stacks = stacks;
	}

	public IItemHandlerModifiable getItemHandler() {
		return handler;
	}
}
