// Stand-in for the host: net.minecraft.world.inventory.AbstractContainerMenu (server-side menu with slots), written from the mod's calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
	public static final int SLOT_CLICKED_OUTSIDE = -999;
	public final NonNullList<Slot> slots = NonNullList.create();
	private final NonNullList<ItemStack> lastSlots = NonNullList.create();
	private final List<ContainerListener> containerListeners = new ArrayList<>();
	@Nullable
	private final MenuType<?> menuType;
	public final int containerId;
	private ItemStack carried = ItemStack.EMPTY;
	private int stateId;
	/** Host-internal: how many times broadcastChanges ran, so tests can see menu syncs. */
	public int broadcastCount;

	protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.containerId = containerId;
	}

	protected static boolean stillValid(ContainerLevelAccess access, Player player, Block targetBlock) {
		return access.evaluate((level, pos) -> level.getBlockState(pos).is(targetBlock)
				&& player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
	}

	public MenuType<?> getType() {
		if (this.menuType == null)
			throw new UnsupportedOperationException("Unable to construct this menu by type");
		return this.menuType;
	}

	protected Slot addSlot(Slot slot) {
		slot.index = this.slots.size();
		this.slots.add(slot);
		this.lastSlots.add(ItemStack.EMPTY);
		return slot;
	}

	public NonNullList<ItemStack> getItems() {
		NonNullList<ItemStack> list = NonNullList.create();
		for (Slot slot : this.slots)
			list.add(slot.getItem());
		return list;
	}

	public void addSlotListener(ContainerListener listener) {
		if (!this.containerListeners.contains(listener)) {
			this.containerListeners.add(listener);
			this.broadcastChanges();
		}
	}

	/** Keeps a copy of each slot and tells the listeners of the slots that changed since the last time. */
	public void broadcastChanges() {
		// Only slot listeners are told here; the game also syncs data slots and the carried stack
		// to the client through its synchronizer.
		this.broadcastCount++;
		for (int i = 0; i < this.slots.size(); i++) {
			ItemStack stack = this.slots.get(i).getItem();
			if (!ItemStack.matches(this.lastSlots.get(i), stack)) {
				ItemStack copy = stack.copy();
				this.lastSlots.set(i, copy);
				for (ContainerListener listener : this.containerListeners)
					listener.slotChanged(this, i, copy);
			}
		}
	}

	public Slot getSlot(int slotId) {
		return this.slots.get(slotId);
	}

	public abstract ItemStack quickMoveStack(Player player, int index);

	/**
	 * Only QUICK_MOVE, PICKUP, SWAP and THROW are handled; other click types such as QUICK_CRAFT
	 * dragging, CLONE and PICKUP_ALL do nothing in this stub, unlike the game.
	 */
	public void clicked(int slotId, int button, ClickType clickType, Player player) {
		Inventory inventory = player.getInventory();
		if (clickType == ClickType.QUICK_MOVE) {
			if (slotId < 0)
				return;
			Slot slot = this.slots.get(slotId);
			if (!slot.mayPickup(player))
				return;
			ItemStack moved = this.quickMoveStack(player, slotId);
			while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved))
				moved = this.quickMoveStack(player, slotId);
		} else if (clickType == ClickType.PICKUP) {
			if (slotId == SLOT_CLICKED_OUTSIDE) {
				if (!this.getCarried().isEmpty()) {
					if (button == 0) {
						player.drop(this.getCarried(), true);
						this.setCarried(ItemStack.EMPTY);
					} else {
						player.drop(this.getCarried().split(1), true);
					}
				}
				return;
			}
			if (slotId < 0)
				return;
			Slot slot = this.slots.get(slotId);
			ItemStack inSlot = slot.getItem();
			ItemStack carried = this.getCarried();
			if (inSlot.isEmpty()) {
				if (!carried.isEmpty()) {
					int n = button == 0 ? carried.getCount() : 1;
					this.setCarried(slot.safeInsert(carried, n));
				}
			} else if (slot.mayPickup(player)) {
				if (carried.isEmpty()) {
					int n = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
					ItemStack taken = slot.safeTake(n, Integer.MAX_VALUE, player);
					this.setCarried(taken);
				} else if (slot.mayPlace(carried)) {
					if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
						int n = button == 0 ? carried.getCount() : 1;
						this.setCarried(slot.safeInsert(carried, n));
					} else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
						this.setCarried(inSlot);
						slot.setByPlayer(carried);
					}
				} else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
					ItemStack taken = slot.safeTake(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
					carried.grow(taken.getCount());
				}
			}
			slot.setChanged();
		} else if (clickType == ClickType.SWAP) {
			if (slotId < 0)
				return;
			Slot slot = this.slots.get(slotId);
			ItemStack fromInv = inventory.getItem(button);
			ItemStack inSlot = slot.getItem();
			if (fromInv.isEmpty() && inSlot.isEmpty())
				return;
			if (fromInv.isEmpty()) {
				if (slot.mayPickup(player)) {
					inventory.setItem(button, inSlot);
					slot.setByPlayer(ItemStack.EMPTY);
					slot.onTake(player, inSlot);
				}
			} else if (inSlot.isEmpty()) {
				if (slot.mayPlace(fromInv)) {
					slot.setByPlayer(fromInv);
					inventory.setItem(button, ItemStack.EMPTY);
				}
			} else if (slot.mayPickup(player) && slot.mayPlace(fromInv)) {
				slot.setByPlayer(fromInv);
				inventory.setItem(button, inSlot);
				slot.onTake(player, inSlot);
			}
		} else if (clickType == ClickType.THROW && this.getCarried().isEmpty() && slotId >= 0) {
			Slot slot = this.slots.get(slotId);
			int n = button == 0 ? 1 : slot.getItem().getCount();
			ItemStack thrown = slot.safeTake(n, Integer.MAX_VALUE, player);
			if (!thrown.isEmpty())
				player.drop(thrown, true);
		}
	}

	public void removed(Player player) {
		if (player instanceof ServerPlayer) {
			ItemStack stack = this.getCarried();
			if (!stack.isEmpty()) {
				// The game also drops the stack instead when the server player has disconnected;
				// this stub checks only whether the player is alive.
				if (player.isAlive())
					player.getInventory().placeItemBackInInventory(stack);
				else
					player.drop(stack, false);
				this.setCarried(ItemStack.EMPTY);
			}
		}
	}

	protected void clearContainer(Player player, Container container) {
		for (int i = 0; i < container.getContainerSize(); i++) {
			ItemStack stack = container.removeItemNoUpdate(i);
			if (!stack.isEmpty()) {
				// Same as removed: the game also drops items for a disconnected player, but this
				// stub looks only at whether the player is alive.
				if (player.isAlive())
					player.getInventory().placeItemBackInInventory(stack);
				else
					player.drop(stack, false);
			}
		}
	}

	public void setItem(int slotId, int stateId, ItemStack stack) {
		this.getSlot(slotId).set(stack);
		this.stateId = stateId;
	}

	public abstract boolean stillValid(Player player);

	protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
		boolean flag = false;
		int i = reverseDirection ? endIndex - 1 : startIndex;
		if (stack.isStackable()) {
			while (!stack.isEmpty() && (reverseDirection ? i >= startIndex : i < endIndex)) {
				Slot slot = this.slots.get(i);
				ItemStack cur = slot.getItem();
				if (!cur.isEmpty() && ItemStack.isSameItemSameComponents(stack, cur)) {
					int total = cur.getCount() + stack.getCount();
					int max = slot.getMaxStackSize(cur);
					if (total <= max) {
						stack.setCount(0);
						cur.setCount(total);
						slot.setChanged();
						flag = true;
					} else if (cur.getCount() < max) {
						stack.shrink(max - cur.getCount());
						cur.setCount(max);
						slot.setChanged();
						flag = true;
					}
				}
				i += reverseDirection ? -1 : 1;
			}
		}
		if (!stack.isEmpty()) {
			i = reverseDirection ? endIndex - 1 : startIndex;
			while (reverseDirection ? i >= startIndex : i < endIndex) {
				Slot slot = this.slots.get(i);
				ItemStack cur = slot.getItem();
				if (cur.isEmpty() && slot.mayPlace(stack)) {
					int max = slot.getMaxStackSize(stack);
					slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
					slot.setChanged();
					flag = true;
					break;
				}
				i += reverseDirection ? -1 : 1;
			}
		}
		return flag;
	}

	public static int getRedstoneSignalFromContainer(@Nullable Container container) {
		if (container == null)
			return 0;
		int nonEmpty = 0;
		float f = 0.0F;
		for (int j = 0; j < container.getContainerSize(); j++) {
			ItemStack stack = container.getItem(j);
			if (!stack.isEmpty()) {
				f += (float) stack.getCount() / (float) container.getMaxStackSize(stack);
				nonEmpty++;
			}
		}
		f /= (float) container.getContainerSize();
		return (int) Math.floor(f * 14.0F) + (nonEmpty > 0 ? 1 : 0);
	}

	public void setCarried(ItemStack stack) {
		this.carried = stack;
	}

	public ItemStack getCarried() {
		return this.carried;
	}
}
