// Stand-in for the host: net.minecraft.world.inventory.Slot (one slot of a menu over a Container), written from the mod's calls.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
	private final int slot;
	public final Container container;
	public int index;
	public final int x;
	public final int y;

	public Slot(Container container, int slot, int x, int y) {
		this.container = container;
		this.slot = slot;
		this.x = x;
		this.y = y;
	}

	public void onQuickCraft(ItemStack oldStack, ItemStack newStack) {
		int i = newStack.getCount() - oldStack.getCount();
		if (i > 0)
			this.onQuickCraft(newStack, i);
	}

	protected void onQuickCraft(ItemStack stack, int amount) {
	}

	public void onTake(Player player, ItemStack stack) {
		this.setChanged();
	}

	public boolean mayPlace(ItemStack stack) {
		return true;
	}

	public ItemStack getItem() {
		return this.container.getItem(this.slot);
	}

	public boolean hasItem() {
		return !this.getItem().isEmpty();
	}

	public void setByPlayer(ItemStack stack) {
		this.setByPlayer(stack, this.getItem());
	}

	public void setByPlayer(ItemStack newStack, ItemStack oldStack) {
		this.set(newStack);
	}

	public void set(ItemStack stack) {
		this.container.setItem(this.slot, stack);
		this.setChanged();
	}

	public void setChanged() {
		this.container.setChanged();
	}

	public int getMaxStackSize() {
		return this.container.getMaxStackSize();
	}

	public int getMaxStackSize(ItemStack stack) {
		return Math.min(this.getMaxStackSize(), stack.getMaxStackSize());
	}

	public ItemStack remove(int amount) {
		return this.container.removeItem(this.slot, amount);
	}

	public boolean mayPickup(Player player) {
		return true;
	}

	public boolean isActive() {
		return true;
	}

	public Optional<ItemStack> tryRemove(int count, int decrement, Player player) {
		if (!this.mayPickup(player))
			return Optional.empty();
		if (!this.allowModification(player) && decrement < this.getItem().getCount())
			return Optional.empty();
		count = Math.min(count, decrement);
		ItemStack stack = this.remove(count);
		if (stack.isEmpty())
			return Optional.empty();
		if (this.getItem().isEmpty())
			this.setByPlayer(ItemStack.EMPTY, stack);
		return Optional.of(stack);
	}

	public ItemStack safeTake(int count, int decrement, Player player) {
		Optional<ItemStack> opt = this.tryRemove(count, decrement, player);
		opt.ifPresent(s -> this.onTake(player, s));
		return opt.orElse(ItemStack.EMPTY);
	}

	public ItemStack safeInsert(ItemStack stack) {
		return this.safeInsert(stack, stack.getCount());
	}

	public ItemStack safeInsert(ItemStack stack, int increment) {
		if (!stack.isEmpty() && this.mayPlace(stack)) {
			ItemStack cur = this.getItem();
			int i = Math.min(Math.min(increment, stack.getCount()), this.getMaxStackSize(stack) - cur.getCount());
			if (i <= 0)
				return stack;
			if (cur.isEmpty()) {
				this.setByPlayer(stack.split(i));
			} else if (ItemStack.isSameItemSameComponents(cur, stack)) {
				stack.shrink(i);
				cur.grow(i);
				this.setByPlayer(cur);
			}
			return stack;
		}
		return stack;
	}

	public boolean allowModification(Player player) {
		return this.mayPickup(player) && this.mayPlace(this.getItem());
	}
}
