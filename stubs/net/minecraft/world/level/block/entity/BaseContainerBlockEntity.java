// Stand-in for the host: net.minecraft.world.level.block.entity.BaseContainerBlockEntity (named, lockable container block entity), written from the mod's calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.Nameable;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider, Nameable {
	@Nullable
	private Component name;
	private String lockKey = "";

	protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
		super(type, pos, blockState);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		this.lockKey = tag.getString("Lock");
		// The custom name is written and read back as plain text in this stub, so its styling is
		// lost; Minecraft saves the name as JSON text and parses it on load.
		if (tag.contains("CustomName", 8))
			this.name = Component.literal(tag.getString("CustomName"));
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		if (!this.lockKey.isEmpty())
			tag.putString("Lock", this.lockKey);
		if (this.name != null)
			tag.putString("CustomName", this.name.getString());
	}

	@Override
	public Component getName() {
		return this.name != null ? this.name : this.getDefaultName();
	}

	@Override
	public Component getDisplayName() {
		return this.getName();
	}

	@Nullable
	@Override
	public Component getCustomName() {
		return this.name;
	}

	/** Host-internal stand-in for setting the name from a renamed item. */
	public void setCustomName(@Nullable Component name) {
		this.name = name;
	}

	protected abstract Component getDefaultName();

	public boolean canOpen(Player player) {
		// In this stub any non-empty lock refuses every player; in Minecraft spectators and
		// players holding an item named to match the lock can open it, and a refused player gets a
		// locked message and sound.
		return this.lockKey.isEmpty();
	}

	protected abstract NonNullList<ItemStack> getItems();

	protected abstract void setItems(NonNullList<ItemStack> items);

	@Override
	public boolean isEmpty() {
		for (ItemStack stack : this.getItems()) {
			if (!stack.isEmpty())
				return false;
		}
		return true;
	}

	@Override
	public ItemStack getItem(int slot) {
		return this.getItems().get(slot);
	}

	@Override
	public ItemStack removeItem(int slot, int amount) {
		ItemStack stack = ContainerHelper.removeItem(this.getItems(), slot, amount);
		if (!stack.isEmpty())
			this.setChanged();
		return stack;
	}

	@Override
	public ItemStack removeItemNoUpdate(int slot) {
		return ContainerHelper.takeItem(this.getItems(), slot);
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		this.getItems().set(slot, stack);
		stack.limitSize(this.getMaxStackSize(stack));
		this.setChanged();
	}

	@Override
	public boolean stillValid(Player player) {
		return Container.stillValidBlockEntity(this, player);
	}

	@Override
	public void clearContent() {
		this.getItems().clear();
	}

	@Nullable
	@Override
	public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
		return this.canOpen(player) ? this.createMenu(containerId, playerInventory) : null;
	}

	protected abstract AbstractContainerMenu createMenu(int containerId, Inventory inventory);
}
