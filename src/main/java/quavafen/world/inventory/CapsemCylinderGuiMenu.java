package quavafen.world.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import quavafen.init.QuavaFenModMenus;
import quavafen.procedures.CapsemCylinderGuiWhileThisGUIIsOpenTickProcedure;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * GUI of the held Capsem Cylinder, on its five slots (CapsemCylinderInventoryCapability through the
 * item's handler), then the player's inventory. get() hands slots 0 to 4 to
 * CapsemCylinderGuiWhileThisGUIIsOpenTickProcedure, which merges equal neighbours.
 */
@EventBusSubscriber
public class CapsemCylinderGuiMenu extends AbstractContainerMenu implements Supplier<Map<Integer, Slot>> {
	public final Level world;
	public final Player entity;
	public int x, y, z;
	private IItemHandler internal;
	private final Map<Integer, Slot> customSlots = new HashMap<>();
	private boolean bound = false;
	private Supplier<Boolean> boundItemMatcher = null;

	/**
	 * The extra data holds the player's block position, then the hand byte (0 main hand, 1 off
	 * hand) of the item that opened the menu.
	 */
	public CapsemCylinderGuiMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
		super(QuavaFenModMenus.CAPSEM_CYLINDER_GUI.get(), id);
		this.entity = inv.player;
		this.world = inv.player.level();
		// Stands in until the held item's handler is found, so the slots always have something to
		// point at.
		this.internal = new ItemStackHandler(5);
		if (extraData != null) {
			BlockPos pos = extraData.readBlockPos();
			this.x = pos.getX();
			this.y = pos.getY();
			this.z = pos.getZ();
			if (extraData.readableBytes() >= 1) {
				byte hand = extraData.readByte();
				ItemStack itemstack = hand == 0 ? this.entity.getMainHandItem() : this.entity.getOffhandItem();
				// The menu stays open only while that same stack is still in that hand.
				this.boundItemMatcher = () -> itemstack == (hand == 0 ? this.entity.getMainHandItem() : this.entity.getOffhandItem());
				IItemHandler cap = itemstack.getCapability(Capabilities.ItemHandler.ITEM);
				if (cap != null) {
					this.internal = cap;
					this.bound = true;
				}
			}
		}
		this.customSlots.put(0, this.addSlot(new SlotItemHandler(internal, 0, 44, 35)));
		this.customSlots.put(1, this.addSlot(new SlotItemHandler(internal, 1, 62, 35)));
		this.customSlots.put(2, this.addSlot(new SlotItemHandler(internal, 2, 80, 35)));
		this.customSlots.put(3, this.addSlot(new SlotItemHandler(internal, 3, 98, 35)));
		this.customSlots.put(4, this.addSlot(new SlotItemHandler(internal, 4, 116, 35)));
		for (int si = 0; si < 3; ++si)
			for (int sj = 0; sj < 9; ++sj)
				this.addSlot(new Slot(inv, sj + (si + 1) * 9, 8 + sj * 18, 84 + si * 18));
		for (int si = 0; si < 9; ++si)
			this.addSlot(new Slot(inv, si, 8 + si * 18, 142));
	}

	@Override
	public boolean stillValid(Player player) {
		if (this.bound && this.boundItemMatcher != null)
			return this.boundItemMatcher.get();
		return true;
	}

	/**
	 * Shift-click moves a stack between the item's slots and the player's inventory.
	 */
	@Override
	public ItemStack quickMoveStack(Player playerIn, int index) {
		ItemStack itemstack = ItemStack.EMPTY;
		Slot slot = this.slots.get(index);
		if (slot != null && slot.hasItem()) {
			ItemStack itemstack1 = slot.getItem();
			itemstack = itemstack1.copy();
			if (index < 5) {
				if (!this.moveItemStackTo(itemstack1, 5, this.slots.size(), true))
					return ItemStack.EMPTY;
				slot.onQuickCraft(itemstack1, itemstack);
			} else if (!this.moveItemStackTo(itemstack1, 0, 5, false)) {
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

	@Override
	public Map<Integer, Slot> get() {
		return customSlots;
	}

	/**
	 * While this menu is open, the capsem merge runs every tick for its player (server side).
	 */
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		Player entity = event.getEntity();
		if (entity.containerMenu instanceof CapsemCylinderGuiMenu && !entity.level().isClientSide()) {
			CapsemCylinderGuiWhileThisGUIIsOpenTickProcedure.execute(entity.level(), entity);
		}
	}
}
