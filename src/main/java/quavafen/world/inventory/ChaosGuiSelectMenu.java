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
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Selection GUI for the player's Lady Gauntlet and the Chaos capsem in it (both kept in the
 * player variables `gauntlet` and `capsem_in_gauntlet`). It has no slots: its screen shows the
 * selected nightmare and its buttons move the gauntlet's "slot" through
 * ChaosGuiSelectButtonMessage.
 */
public class ChaosGuiSelectMenu extends AbstractContainerMenu implements Supplier<Map<Integer, Slot>> {
	public final Level world;
	public final Player entity;
	public int x, y, z;
	private final Map<Integer, Slot> customSlots = new HashMap<>();

	/**
	 * The extra data, when the opener writes any, holds a block position (the player's).
	 */
	public ChaosGuiSelectMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
		super(QuavaFenModMenus.CHAOS_GUI_SELECT.get(), id);
		this.entity = inv.player;
		this.world = inv.player.level();
		if (extraData != null && extraData.readableBytes() >= 8) {
			BlockPos pos = extraData.readBlockPos();
			this.x = pos.getX();
			this.y = pos.getY();
			this.z = pos.getZ();
		} else {
			BlockPos pos = this.entity.blockPosition();
			this.x = pos.getX();
			this.y = pos.getY();
			this.z = pos.getZ();
		}
	}

	@Override
	public boolean stillValid(Player player) {
		return true;
	}

	@Override
	public ItemStack quickMoveStack(Player playerIn, int index) {
		return ItemStack.EMPTY;
	}

	@Override
	public Map<Integer, Slot> get() {
		return customSlots;
	}
}
