// Stand-in for the host: net.minecraft.world.inventory.InventoryMenu (the player's own inventory menu: crafting grid, armour, main, hotbar, offhand), written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
	public static final int CONTAINER_ID = 0;
	public static final int RESULT_SLOT = 0;
	public static final int CRAFT_SLOT_START = 1;
	public static final int CRAFT_SLOT_COUNT = 4;
	public static final int CRAFT_SLOT_END = 5;
	public static final int ARMOR_SLOT_START = 5;
	public static final int ARMOR_SLOT_COUNT = 4;
	public static final int ARMOR_SLOT_END = 9;
	public static final int INV_SLOT_START = 9;
	public static final int INV_SLOT_END = 36;
	public static final int USE_ROW_SLOT_START = 36;
	public static final int USE_ROW_SLOT_END = 45;
	public static final int SHIELD_SLOT = 45;
	private static final EquipmentSlot[] SLOT_IDS = new EquipmentSlot[] { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
	/**
	 * The grid is a plain SimpleContainer and nothing here refreshes the result slot, so items in
	 * it never craft; the game recomputes the result from recipes on each grid change.
	 */
	private final Container craftSlots = new SimpleContainer(4);
	private final Container resultSlots = new SimpleContainer(1);
	public final boolean active;
	private final Player owner;

	public InventoryMenu(Inventory playerInventory, boolean active, final Player owner) {
		super(null, 0);
		this.active = active;
		this.owner = owner;
		this.addSlot(new Slot(this.resultSlots, 0, 154, 28) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return false;
			}
		});
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 2; j++)
				this.addSlot(new Slot(this.craftSlots, j + i * 2, 98 + j * 18, 18 + i * 18));
		for (int k = 0; k < 4; k++) {
			final EquipmentSlot equipmentSlot = SLOT_IDS[k];
			// These armour slots keep Slot's mayPickup, so binding-cursed armour can be taken off,
			// while the game blocks that outside creative mode.
			this.addSlot(new Slot(playerInventory, 39 - k, 8, 8 + k * 18) {
				@Override
				public int getMaxStackSize() {
					return 1;
				}

				@Override
				public boolean mayPlace(ItemStack stack) {
					return owner.getEquipmentSlotForItem(stack) == equipmentSlot;
				}
			});
		}
		for (int l = 0; l < 3; l++)
			for (int j1 = 0; j1 < 9; j1++)
				this.addSlot(new Slot(playerInventory, j1 + (l + 1) * 9, 8 + j1 * 18, 84 + l * 18));
		for (int i1 = 0; i1 < 9; i1++)
			this.addSlot(new Slot(playerInventory, i1, 8 + i1 * 18, 142));
		this.addSlot(new Slot(playerInventory, 40, 77, 62));
	}

	public static boolean isHotbarSlot(int index) {
		return index >= 36 && index < 45 || index == 45;
	}

	@Override
	public void removed(Player player) {
		super.removed(player);
		this.resultSlots.clearContent();
		if (!player.level().isClientSide)
			this.clearContainer(player, this.craftSlots);
	}

	@Override
	public boolean stillValid(Player player) {
		return true;
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		ItemStack result = ItemStack.EMPTY;
		Slot slot = this.slots.get(index);
		if (slot.hasItem()) {
			ItemStack stack = slot.getItem();
			result = stack.copy();
			EquipmentSlot equipmentSlot = player.getEquipmentSlotForItem(result);
			if (index == 0) {
				if (!this.moveItemStackTo(stack, 9, 45, true))
					return ItemStack.EMPTY;
				slot.onQuickCraft(stack, result);
			} else if (index >= 1 && index < 5) {
				if (!this.moveItemStackTo(stack, 9, 45, false))
					return ItemStack.EMPTY;
			} else if (index >= 5 && index < 9) {
				if (!this.moveItemStackTo(stack, 9, 45, false))
					return ItemStack.EMPTY;
			} else if (equipmentSlot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR && !this.slots.get(8 - equipmentSlot.getIndex()).hasItem()) {
				int i = 8 - equipmentSlot.getIndex();
				if (!this.moveItemStackTo(stack, i, i + 1, false))
					return ItemStack.EMPTY;
			} else if (equipmentSlot == EquipmentSlot.OFFHAND && !this.slots.get(45).hasItem()) {
				if (!this.moveItemStackTo(stack, 45, 46, false))
					return ItemStack.EMPTY;
			} else if (index >= 9 && index < 36) {
				if (!this.moveItemStackTo(stack, 36, 45, false))
					return ItemStack.EMPTY;
			} else if (index >= 36 && index < 45) {
				if (!this.moveItemStackTo(stack, 9, 36, false))
					return ItemStack.EMPTY;
			} else if (!this.moveItemStackTo(stack, 9, 45, false)) {
				return ItemStack.EMPTY;
			}
			if (stack.isEmpty())
				slot.setByPlayer(ItemStack.EMPTY, result);
			else
				slot.setChanged();
			if (stack.getCount() == result.getCount())
				return ItemStack.EMPTY;
			// The game also drops any crafted leftover that found no room after a shift-click on
			// the result slot; this stub leaves it in place.
			slot.onTake(player, stack);
		}
		return result;
	}

	public Container getCraftSlots() {
		return this.craftSlots;
	}
}
