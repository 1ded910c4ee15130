// Stand-in for the host: net.minecraft.world.entity.player.Inventory (36 main slots, 4 armour, 1 offhand, selected slot), written from the mod's calls.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.Nameable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container, Nameable {
	public static final int POP_TIME_DURATION = 5;
	public static final int INVENTORY_SIZE = 36;
	public static final int SLOT_OFFHAND = 40;
	public static final int NOT_FOUND_INDEX = -1;
	public static final int[] ALL_ARMOR_SLOTS = new int[] { 0, 1, 2, 3 };
	public static final int[] HELMET_SLOT_ONLY = new int[] { 3 };
	public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
	public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
	public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
	private final List<NonNullList<ItemStack>> compartments = List.of(this.items, this.armor, this.offhand);
	public int selected;
	public final Player player;
	private int timesChanged;

	public Inventory(Player player) {
		this.player = player;
	}

	public ItemStack getSelected() {
		return isHotbarSlot(this.selected) ? this.items.get(this.selected) : ItemStack.EMPTY;
	}

	private boolean hasRemainingSpaceForItem(ItemStack destination, ItemStack origin) {
		return !destination.isEmpty() && ItemStack.isSameItemSameComponents(destination, origin) && destination.isStackable()
				&& destination.getCount() < this.getMaxStackSize(destination);
	}

	public int getFreeSlot() {
		for (int i = 0; i < this.items.size(); i++) {
			if (this.items.get(i).isEmpty())
				return i;
		}
		return -1;
	}

	public static boolean isHotbarSlot(int index) {
		return index >= 0 && index < 9;
	}

	public int clearOrCountMatchingItems(Predicate<ItemStack> stackPredicate, int maxCount, Container inventory) {
		int count = 0;
		boolean countOnly = maxCount == 0;
		count += clearOrCount(this, stackPredicate, maxCount - count, countOnly);
		count += clearOrCount(inventory, stackPredicate, maxCount - count, countOnly);
		ItemStack carried = this.player.containerMenu.getCarried();
		if (!carried.isEmpty() && stackPredicate.test(carried)) {
			int n = maxCount < 0 ? carried.getCount() : Math.min(maxCount - count, carried.getCount());
			count += n;
			if (!countOnly) {
				carried.shrink(n);
				if (carried.isEmpty())
					this.player.containerMenu.setCarried(ItemStack.EMPTY);
			}
		}
		return count;
	}

	private static int clearOrCount(Container container, Predicate<ItemStack> predicate, int maxCount, boolean countOnly) {
		int count = 0;
		for (int i = 0; i < container.getContainerSize(); i++) {
			ItemStack stack = container.getItem(i);
			int n = clearOrCountStack(stack, predicate, maxCount - count, countOnly);
			if (n > 0 && !countOnly && stack.isEmpty())
				container.setItem(i, ItemStack.EMPTY);
			count += n;
		}
		return count;
	}

	private static int clearOrCountStack(ItemStack stack, Predicate<ItemStack> predicate, int maxCount, boolean countOnly) {
		if (stack.isEmpty() || !predicate.test(stack))
			return 0;
		if (countOnly)
			return stack.getCount();
		int n = maxCount < 0 ? stack.getCount() : Math.min(maxCount, stack.getCount());
		stack.shrink(n);
		return n;
	}

	private int addResource(ItemStack stack) {
		int slot = this.getSlotWithRemainingSpace(stack);
		if (slot == -1)
			slot = this.getFreeSlot();
		return slot == -1 ? stack.getCount() : this.addResource(slot, stack);
	}

	private int addResource(int slot, ItemStack stack) {
		int count = stack.getCount();
		ItemStack existing = this.getItem(slot);
		if (existing.isEmpty()) {
			existing = stack.copyWithCount(0);
			this.setItem(slot, existing);
		}
		int space = this.getMaxStackSize(existing) - existing.getCount();
		int moved = Math.min(count, space);
		if (moved == 0)
			return count;
		count -= moved;
		existing.grow(moved);
		return count;
	}

	public int getSlotWithRemainingSpace(ItemStack stack) {
		if (this.hasRemainingSpaceForItem(this.getItem(this.selected), stack))
			return this.selected;
		if (this.hasRemainingSpaceForItem(this.getItem(40), stack))
			return 40;
		for (int i = 0; i < this.items.size(); i++) {
			if (this.hasRemainingSpaceForItem(this.items.get(i), stack))
				return i;
		}
		return -1;
	}

	public void tick() {
		for (NonNullList<ItemStack> list : this.compartments) {
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).isEmpty())
					list.get(i).inventoryTick(this.player.level(), this.player, i, this.selected == i);
			}
		}
	}

	public boolean add(ItemStack stack) {
		return this.add(-1, stack);
	}

	public boolean add(int slot, ItemStack stack) {
		if (stack.isEmpty())
			return false;
		if (stack.isDamaged()) {
			if (slot == -1)
				slot = this.getFreeSlot();
			if (slot >= 0) {
				// Unlike the game, no pop-time animation is set on the placed stack.
				this.items.set(slot, stack.copy());
				stack.setCount(0);
				return true;
			} else if (this.player.hasInfiniteMaterials()) {
				stack.setCount(0);
				return true;
			}
			return false;
		}
		int before;
		do {
			before = stack.getCount();
			if (slot == -1)
				stack.setCount(this.addResource(stack));
			else
				stack.setCount(this.addResource(slot, stack));
		} while (!stack.isEmpty() && stack.getCount() < before);
		if (stack.getCount() == before && this.player.hasInfiniteMaterials()) {
			stack.setCount(0);
			return true;
		}
		return stack.getCount() < before;
	}

	public void placeItemBackInInventory(ItemStack stack) {
		this.placeItemBackInInventory(stack, true);
	}

	public void placeItemBackInInventory(ItemStack stack, boolean sendPacket) {
		while (!stack.isEmpty()) {
			int slot = this.getSlotWithRemainingSpace(stack);
			if (slot == -1)
				slot = this.getFreeSlot();
			if (slot == -1) {
				this.player.drop(stack, false);
				break;
			}
			int space = stack.getMaxStackSize() - this.getItem(slot).getCount();
			// sendPacket is ignored; the game sends a slot update to a server player after each
			// successful add.
			if (this.add(slot, stack.split(space)))
				this.setChanged();
		}
	}

	private NonNullList<ItemStack> listFor(int[] index) {
		int i = index[0];
		for (NonNullList<ItemStack> list : this.compartments) {
			if (i < list.size()) {
				index[0] = i;
				return list;
			}
			i -= list.size();
		}
		return null;
	}

	@Override
	public ItemStack removeItem(int index, int count) {
		int[] idx = { index };
		NonNullList<ItemStack> list = this.listFor(idx);
		if (list == null || list.get(idx[0]).isEmpty())
			return ItemStack.EMPTY;
		ItemStack result = list.get(idx[0]).split(count);
		this.setChanged();
		return result;
	}

	public void removeItem(ItemStack stack) {
		for (NonNullList<ItemStack> list : this.compartments) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) == stack) {
					list.set(i, ItemStack.EMPTY);
					break;
				}
			}
		}
	}

	@Override
	public ItemStack removeItemNoUpdate(int index) {
		int[] idx = { index };
		NonNullList<ItemStack> list = this.listFor(idx);
		if (list != null && !list.get(idx[0]).isEmpty()) {
			ItemStack stack = list.get(idx[0]);
			list.set(idx[0], ItemStack.EMPTY);
			return stack;
		}
		return ItemStack.EMPTY;
	}

	@Override
	public void setItem(int index, ItemStack stack) {
		int[] idx = { index };
		NonNullList<ItemStack> list = this.listFor(idx);
		if (list != null)
			list.set(idx[0], stack);
	}

	@Override
	public ItemStack getItem(int index) {
		int[] idx = { index };
		NonNullList<ItemStack> list = this.listFor(idx);
		return list == null ? ItemStack.EMPTY : list.get(idx[0]);
	}

	@Override
	public int getContainerSize() {
		return this.items.size() + this.armor.size() + this.offhand.size();
	}

	@Override
	public boolean isEmpty() {
		for (NonNullList<ItemStack> list : this.compartments) {
			for (ItemStack stack : list) {
				if (!stack.isEmpty())
					return false;
			}
		}
		return true;
	}

	@Override
	public Component getName() {
		return Component.translatable("container.inventory");
	}

	public ListTag save(ListTag listTag) {
		for (int i = 0; i < this.items.size(); i++) {
			if (!this.items.get(i).isEmpty())
				listTag.add(slotTag(this.items.get(i), i));
		}
		for (int i = 0; i < this.armor.size(); i++) {
			if (!this.armor.get(i).isEmpty())
				listTag.add(slotTag(this.armor.get(i), i + 100));
		}
		for (int i = 0; i < this.offhand.size(); i++) {
			if (!this.offhand.get(i).isEmpty())
				listTag.add(slotTag(this.offhand.get(i), i + 150));
		}
		return listTag;
	}

	private CompoundTag slotTag(ItemStack stack, int slot) {
		Tag saved = stack.save(this.player.registryAccess());
		CompoundTag tag = saved instanceof CompoundTag c ? c : new CompoundTag();
		tag.putByte("Slot", (byte) slot);
		return tag;
	}

	public void load(ListTag listTag) {
		this.items.clear();
		this.armor.clear();
		this.offhand.clear();
		for (int i = 0; i < listTag.size(); i++) {
			CompoundTag tag = listTag.getCompound(i);
			int slot = tag.getByte("Slot") & 255;
			ItemStack stack = ItemStack.parseOptional(this.player.registryAccess(), tag);
			if (slot >= 0 && slot < this.items.size())
				this.items.set(slot, stack);
			else if (slot >= 100 && slot < this.armor.size() + 100)
				this.armor.set(slot - 100, stack);
			else if (slot >= 150 && slot < this.offhand.size() + 150)
				this.offhand.set(slot - 150, stack);
		}
	}

	public void dropAll() {
		for (List<ItemStack> list : this.compartments) {
			for (int i = 0; i < list.size(); i++) {
				ItemStack stack = list.get(i);
				if (!stack.isEmpty()) {
					this.player.drop(stack, true, false);
					list.set(i, ItemStack.EMPTY);
				}
			}
		}
	}

	@Override
	public void setChanged() {
		this.timesChanged++;
	}

	@Override
	public boolean stillValid(Player player) {
		return player.canInteractWithEntity(this.player, 4.0) || player == this.player;
	}

	public boolean contains(ItemStack stack) {
		for (List<ItemStack> list : this.compartments) {
			for (ItemStack s : list) {
				if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack))
					return true;
			}
		}
		return false;
	}

	public boolean contains(TagKey<Item> tag) {
		for (List<ItemStack> list : this.compartments) {
			for (ItemStack s : list) {
				if (!s.isEmpty() && s.is(tag))
					return true;
			}
		}
		return false;
	}

	public boolean contains(Predicate<ItemStack> predicate) {
		for (List<ItemStack> list : this.compartments) {
			for (ItemStack s : list) {
				if (predicate.test(s))
					return true;
			}
		}
		return false;
	}

	@Override
	public void clearContent() {
		for (List<ItemStack> list : this.compartments)
			list.clear();
	}
}
