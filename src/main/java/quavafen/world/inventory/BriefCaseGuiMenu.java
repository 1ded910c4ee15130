package quavafen.world.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import quavafen.init.QuavaFenModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * GUI of both brief cases (BriefCaseBlock and BriefCasePlayerBlock), on their block entity's slots:
 * 0 the driver, 1 the capsem, 2 the weapon, then the player's inventory.
 */
public class BriefCaseGuiMenu extends AbstractContainerMenu implements Supplier<Map<Integer, Slot>> {
	public final Level world;
	public final Player entity;
	public int x, y, z;
	private ContainerLevelAccess access = ContainerLevelAccess.NULL;
	private IItemHandler internal;
	private final Map<Integer, Slot> customSlots = new HashMap<>();
	private boolean bound = false;
	private BlockEntity boundBlockEntity = null;

	/**
	 * The extra data holds the block position, written by the block entity (server) or by the
	 * block when it opens the menu (client).
	 */
	public BriefCaseGuiMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
		super(QuavaFenModMenus.BRIEF_CASE_GUI.get(), id);
		this.entity = inv.player;
		this.world = inv.player.level();
		// Stands in until the block's handler is found, so the slots always have something to
		// point at.
		this.internal = new ItemStackHandler(3);
		BlockPos pos = null;
		if (extraData != null) {
			pos = extraData.readBlockPos();
			this.x = pos.getX();
			this.y = pos.getY();
			this.z = pos.getZ();
			access = ContainerLevelAccess.create(world, pos);
		}
		if (pos != null) {
			boundBlockEntity = this.world.getBlockEntity(pos);
			if (boundBlockEntity != null) {
				IItemHandler cap = this.world.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
				if (cap != null) {
					this.internal = cap;
					this.bound = true;
				}
			}
		}
		this.customSlots.put(0, this.addSlot(new SlotItemHandler(internal, 0, 44, 35)));
		this.customSlots.put(1, this.addSlot(new SlotItemHandler(internal, 1, 80, 35)));
		this.customSlots.put(2, this.addSlot(new SlotItemHandler(internal, 2, 116, 35)));
		for (int si = 0; si < 3; ++si)
			for (int sj = 0; sj < 9; ++sj)
				this.addSlot(new Slot(inv, sj + (si + 1) * 9, 8 + sj * 18, 84 + si * 18));
		for (int si = 0; si < 9; ++si)
			this.addSlot(new Slot(inv, si, 8 + si * 18, 142));
	}

	@Override
	public boolean stillValid(Player player) {
		if (this.bound && this.boundBlockEntity != null)
			return AbstractContainerMenu.stillValid(this.access, player, this.boundBlockEntity.getBlockState().getBlock());
		return true;
	}

	/**
	 * Shift-click moves a stack between the block's slots and the player's inventory.
	 */
	@Override
	public ItemStack quickMoveStack(Player playerIn, int index) {
		ItemStack itemstack = ItemStack.EMPTY;
		Slot slot = this.slots.get(index);
		if (slot != null && slot.hasItem()) {
			ItemStack itemstack1 = slot.getItem();
			itemstack = itemstack1.copy();
			if (index < 3) {
				if (!this.moveItemStackTo(itemstack1, 3, this.slots.size(), true))
					return ItemStack.EMPTY;
				slot.onQuickCraft(itemstack1, itemstack);
			} else if (!this.moveItemStackTo(itemstack1, 0, 3, false)) {
				return ItemStack.EMPTY;
			}
			if (itemstack1.getCount() == 0)
				slot.setByPlayer(ItemStack.EMPTY);
			else
				slot.setChanged();
			if (itemstack1.getCount() == itemstack.getCount())
				return ItemStack.EMPTY;
			slot.onTake(playerIn, itemstack1);
		}
		return itemstack;
	}

	/**
	 * Without the block's handler the slots worked on a throwaway handler; anything put there goes
	 * back to the player.
	 */
	@Override
	public void removed(Player playerIn) {
		super.removed(playerIn);
		if (!bound && !playerIn.level().isClientSide()) {
			for (int i = 0; i < internal.getSlots(); i++) {
				ItemStack stack = internal.getStackInSlot(i);
				if (!stack.isEmpty())
					ItemHandlerHelper.giveItemToPlayer(playerIn, stack.copy());
			}
		}
	}

	@Override
	public Map<Integer, Slot> get() {
		return customSlots;
	}
}
