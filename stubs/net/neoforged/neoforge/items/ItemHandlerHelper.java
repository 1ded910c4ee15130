// Stand-in for the host: item handler helpers; giveItemToPlayer puts the stack into the player's inventory (rest dropped), written from the mod's calls.
package net.neoforged.neoforge.items;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.wrapper.PlayerMainInvWrapper;

public class ItemHandlerHelper {
	public static ItemStack insertItem(IItemHandler dest, ItemStack stack, boolean simulate) {
		if (dest == null || stack.isEmpty())
			return stack;
		for (int i = 0; i < dest.getSlots(); i++) {
			stack = dest.insertItem(i, stack, simulate);
			if (stack.isEmpty())
				return ItemStack.EMPTY;
		}
		return stack;
	}

	public static boolean canItemStacksStackRelaxed(ItemStack a, ItemStack b) {
		if (a.isEmpty() || b.isEmpty() || a.getItem() != b.getItem())
			return false;
		if (!a.isStackable())
			return false;
		return ItemStack.isSameItemSameComponents(a, b);
	}

	public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
		if (inventory == null || stack.isEmpty())
			return stack;
		if (!stack.isStackable())
			return insertItem(inventory, stack, simulate);
		int sizeInventory = inventory.getSlots();
		for (int i = 0; i < sizeInventory; i++) {
			ItemStack slot = inventory.getStackInSlot(i);
			if (canItemStacksStackRelaxed(slot, stack)) {
				stack = inventory.insertItem(i, stack, simulate);
				if (stack.isEmpty())
					break;
			}
		}
		if (!stack.isEmpty()) {
			for (int i = 0; i < sizeInventory; i++) {
				if (inventory.getStackInSlot(i).isEmpty()) {
					stack = inventory.insertItem(i, stack, simulate);
					if (stack.isEmpty())
						break;
				}
			}
		}
		return stack;
	}

	public static void giveItemToPlayer(Player player, ItemStack stack) {
		giveItemToPlayer(player, stack, -1);
	}

	public static void giveItemToPlayer(Player player, ItemStack stack, int preferredSlot) {
		if (stack.isEmpty())
			return;
		IItemHandler inventory = new PlayerMainInvWrapper(player.getInventory());
		Level level = player.level();
		ItemStack remainder = stack;
		if (preferredSlot >= 0 && preferredSlot < inventory.getSlots())
			remainder = inventory.insertItem(preferredSlot, stack, false);
		if (!remainder.isEmpty())
			remainder = insertItemStacked(inventory, remainder, false);
		if (remainder.isEmpty() || remainder.getCount() != stack.getCount())
			level.playSound(null, player.getX(), player.getY() + 0.5, player.getZ(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.2F,
					((level.getRandom().nextFloat() - level.getRandom().nextFloat()) * 0.7F + 1.0F) * 2.0F);
		if (!remainder.isEmpty() && !level.isClientSide()) {
			ItemEntity entity = new ItemEntity(level, player.getX(), player.getY() + 0.5, player.getZ(), remainder);
			entity.setPickUpDelay(40);
			entity.setDeltaMovement(entity.getDeltaMovement().multiply(0.0, 1.0, 0.0));
			level.addFreshEntity(entity);
		}
	}
}
