// Stand-in for the host: menu slot backed by an item handler, written from the mod's calls.
package net.neoforged.neoforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
	private static final SimpleContainer EMPTY_INVENTORY = new SimpleContainer(0);
	private final IItemHandler itemHandler;
	private final int index;

	public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
		super(EMPTY_INVENTORY, index, xPosition, yPosition);
		this.itemHandler = itemHandler;
		this.index = index;
	}

	public boolean mayPlace(ItemStack stack) {
		return !stack.isEmpty() && itemHandler.isItemValid(index, stack);
	}

	public ItemStack getItem() {
		return itemHandler.getStackInSlot(index);
	}

	public void set(ItemStack stack) {
		((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack);
		setChanged();
	}

	public void onQuickCraft(ItemStack oldStackIn, ItemStack newStackIn) {
	}

	public int getMaxStackSize() {
		return itemHandler.getSlotLimit(index);
	}

	public int getMaxStackSize(ItemStack stack) {
		ItemStack maxAdd = stack.copyWithCount(stack.getMaxStackSize());
		IItemHandler handler = itemHandler;
		ItemStack currentStack = handler.getStackInSlot(index);
		if (handler instanceof IItemHandlerModifiable modifiable) {
			modifiable.setStackInSlot(index, ItemStack.EMPTY);
			ItemStack remainder = modifiable.insertItem(index, maxAdd, true);
			modifiable.setStackInSlot(index, currentStack);
			return maxAdd.getCount() - remainder.getCount();
		}
		ItemStack remainder = handler.insertItem(index, maxAdd, true);
		int current = currentStack.getCount();
		int added = maxAdd.getCount() - remainder.getCount();
		return current + added;
	}

	public boolean mayPickup(Player playerIn) {
		return !itemHandler.extractItem(index, 1, true).isEmpty();
	}

	public ItemStack remove(int amount) {
		return itemHandler.extractItem(index, amount, false);
	}

	public IItemHandler getItemHandler() {
		return itemHandler;
	}
}
