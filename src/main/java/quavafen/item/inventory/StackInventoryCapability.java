/*
 * Stores a fixed number of one-item slots in an item stack's custom data behind NeoForge's
 * modifiable item-handler interface. Every read goes through readItems, which works on a copy of
 * the saved list, and every change goes through setStackInSlot, which rebuilds the list and writes
 * it back; insertItem and extractItem only work out counts and delegate to these two.
 */
package quavafen.item.inventory;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Capsem slots kept on an item stack, one capsem each. A new wrapper is built for every
 * capability lookup, so nothing is kept in the wrapper: every slot is read from and written to
 * the stack's custom data, under "Inventory" as
 * {Items:[{Slot:n, id, count, ...}], Size:slots} (the layout WeaponTitleStateProcedure reads).
 */
public abstract class StackInventoryCapability implements IItemHandlerModifiable {
	private final ItemStack stack;
	private final int slots;
	private final TagKey<Item> validItems;

	protected StackInventoryCapability(ItemStack stack, int slots, TagKey<Item> validItems) {
		this.stack = stack;
		this.slots = slots;
		this.validItems = validItems;
	}

	/**
	 * Items are saved with the registries of the running server; without one only plain items
	 * round-trip.
	 */
	private static HolderLookup.Provider registries() {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		return server != null ? server.registryAccess() : RegistryAccess.EMPTY;
	}

	private ListTag readItems() {
		// copyTag returns a copy, so editing the result never changes the stack; a missing
		// Inventory or Items entry gives an empty list, meaning all slots read as empty.
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		return tag.getCompound("Inventory").getList("Items", Tag.TAG_COMPOUND);
	}

	@Override
	public int getSlots() {
		return slots;
	}

	@Override
	public ItemStack getStackInSlot(int slot) {
		if (slot < 0 || slot >= slots)
			return ItemStack.EMPTY;
		ListTag items = readItems();
		for (int i = 0; i < items.size(); i++) {
			CompoundTag itemTag = items.getCompound(i);
			// The first entry with a matching Slot wins; an entry lacking a Slot key reads as slot
			// 0, and one that fails to parse yields an empty stack.
			if (itemTag.getInt("Slot") == slot)
				return ItemStack.parseOptional(registries(), itemTag);
		}
		return ItemStack.EMPTY;
	}

	@Override
	public void setStackInSlot(int slot, ItemStack newStack) {
		if (slot < 0 || slot >= slots)
			return;
		ListTag items = readItems();
		// Every entry for this slot is dropped, duplicates included, while entries for other
		// numbers, even outside the slot range, are kept.
		ListTag kept = new ListTag();
		for (int i = 0; i < items.size(); i++) {
			CompoundTag itemTag = items.getCompound(i);
			if (itemTag.getInt("Slot") != slot)
				kept.add(itemTag);
		}
		// An empty stack just clears the slot; neither the tag filter nor the one-item limit is
		// checked here.
		if (!newStack.isEmpty()) {
			CompoundTag itemTag = new CompoundTag();
			itemTag.putInt("Slot", slot);
			kept.add(newStack.save(registries(), itemTag));
		}
		// The whole Inventory compound is replaced, so Size is rewritten and any other keys under
		// Inventory are lost; other custom-data keys stay.
		CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
			CompoundTag inventory = new CompoundTag();
			inventory.put("Items", kept);
			inventory.putInt("Size", slots);
			tag.put("Inventory", inventory);
		});
	}

	@Override
	public ItemStack insertItem(int slot, ItemStack toInsert, boolean simulate) {
		if (toInsert.isEmpty() || slot < 0 || slot >= slots || !isItemValid(slot, toInsert))
			return toInsert;
		ItemStack existing = getStackInSlot(slot);
		// With a slot limit of 1 at most one item moves: inserting 3 into an empty slot stores 1
		// and returns a copy of 2.
		int limit = Math.min(getSlotLimit(slot), toInsert.getMaxStackSize());
		if (!existing.isEmpty()) {
			if (!ItemStack.isSameItemSameComponents(existing, toInsert))
				return toInsert;
			limit -= existing.getCount();
		}
		// A filled slot leaves 1 - 1 = 0, so the whole input comes back.
		if (limit <= 0)
			return toInsert;
		int moved = Math.min(limit, toInsert.getCount());
		if (!simulate) {
			ItemStack result = existing.isEmpty() ? toInsert.copyWithCount(moved) : existing.copyWithCount(existing.getCount() + moved);
			setStackInSlot(slot, result);
		}
		return moved >= toInsert.getCount() ? ItemStack.EMPTY : toInsert.copyWithCount(toInsert.getCount() - moved);
	}

	@Override
	public ItemStack extractItem(int slot, int amount, boolean simulate) {
		if (amount <= 0 || slot < 0 || slot >= slots)
			return ItemStack.EMPTY;
		ItemStack existing = getStackInSlot(slot);
		if (existing.isEmpty())
			return ItemStack.EMPTY;
		// Asking for 5 from a slot holding 1 takes 1 and clears the slot.
		int taken = Math.min(amount, existing.getCount());
		if (!simulate)
			setStackInSlot(slot, taken >= existing.getCount() ? ItemStack.EMPTY : existing.copyWithCount(existing.getCount() - taken));
		return existing.copyWithCount(taken);
	}

	@Override
	public int getSlotLimit(int slot) {
		return 1;
	}

	@Override
	public boolean isItemValid(int slot, ItemStack candidate) {
		return candidate.is(validItems);
	}
}
