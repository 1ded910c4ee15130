package quavafen.block.entity;

import io.netty.buffer.Unpooled;

import quavafen.init.QuavaFenModBlockEntities;
import quavafen.world.inventory.BriefCaseGuiSilverInvokerGuiMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;

/**
 * The Silver Invoker case: one slot (drawn on the block by BriefCafeSilverInvokerRendererRegistry)
 * and an energy store, saved with the block.
 */
public class BriefCafeSilverInvokerBlockEntity extends SlottedBlockEntity {
	/**
	 * Shared by every side (see QuavaFenModBlockEntities). Each real change is saved and sent to
	 * clients.
	 */
	private final EnergyStorage energyStorage = new EnergyStorage(400000, 200, 200, 0) {
		@Override
		public int receiveEnergy(int maxReceive, boolean simulate) {
			int retval = super.receiveEnergy(maxReceive, simulate);
			if (!simulate && retval != 0)
				energyChanged();
			return retval;
		}

		@Override
		public int extractEnergy(int maxExtract, boolean simulate) {
			int retval = super.extractEnergy(maxExtract, simulate);
			if (!simulate && retval != 0)
				energyChanged();
			return retval;
		}
	};

	public BriefCafeSilverInvokerBlockEntity(BlockPos position, BlockState state) {
		super(QuavaFenModBlockEntities.BRIEF_CAFE_SILVER_INVOKER.get(), position, state, 1);
	}

	@Override
	public void loadAdditional(CompoundTag compound, HolderLookup.Provider lookupProvider) {
		super.loadAdditional(compound, lookupProvider);
		if (compound.get("energyStorage") instanceof IntTag intTag)
			energyStorage.deserializeNBT(lookupProvider, intTag);
	}

	@Override
	public void saveAdditional(CompoundTag compound, HolderLookup.Provider lookupProvider) {
		super.saveAdditional(compound, lookupProvider);
		compound.put("energyStorage", energyStorage.serializeNBT(lookupProvider));
	}

	@Override
	protected Component getDefaultName() {
		return Component.literal("Brief Cafe Silver Invoker");
	}

	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
		// The menu reads the block position from this buffer, as it does from the extra data
		// sent to the client.
		return new BriefCaseGuiSilverInvokerGuiMenu(id, inventory, new FriendlyByteBuf(Unpooled.buffer()).writeBlockPos(this.worldPosition));
	}

	public EnergyStorage getEnergyStorage() {
		return energyStorage;
	}

	private void energyChanged() {
		setChanged();
		if (level != null)
			level.sendBlockUpdated(worldPosition, level.getBlockState(worldPosition), level.getBlockState(worldPosition), 2);
	}
}
