// Stand-in for the host: net.minecraft.world.Container (slot inventory), written from the mod's calls.
package net.minecraft.world;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container extends Clearable {
	float DEFAULT_DISTANCE_BUFFER = 4.0F;

	int getContainerSize();

	boolean isEmpty();

	ItemStack getItem(int slot);

	ItemStack removeItem(int slot, int amount);

	ItemStack removeItemNoUpdate(int slot);

	void setItem(int slot, ItemStack stack);

	default int getMaxStackSize() {
		return 99;
	}

	default int getMaxStackSize(ItemStack stack) {
		return Math.min(this.getMaxStackSize(), stack.getMaxStackSize());
	}

	void setChanged();

	boolean stillValid(Player player);

	default void startOpen(Player player) {
	}

	default void stopOpen(Player player) {
	}

	default boolean canPlaceItem(int slot, ItemStack stack) {
		return true;
	}

	default boolean canTakeItem(Container target, int slot, ItemStack stack) {
		return true;
	}

	default int countItem(Item item) {
		int n = 0;
		for (int i = 0; i < this.getContainerSize(); i++) {
			ItemStack s = this.getItem(i);
			if (s.getItem().equals(item))
				n += s.getCount();
		}
		return n;
	}

	default boolean hasAnyOf(Set<Item> items) {
		return this.hasAnyMatching(s -> !s.isEmpty() && items.contains(s.getItem()));
	}

	default boolean hasAnyMatching(Predicate<ItemStack> predicate) {
		for (int i = 0; i < this.getContainerSize(); i++) {
			if (predicate.test(this.getItem(i)))
				return true;
		}
		return false;
	}

	static boolean stillValidBlockEntity(BlockEntity be, Player player) {
		return stillValidBlockEntity(be, player, DEFAULT_DISTANCE_BUFFER);
	}

	static boolean stillValidBlockEntity(BlockEntity be, Player player, float distance) {
		if (be.getLevel() == null || be.getLevel().getBlockEntity(be.getBlockPos()) != be)
			return false;
		BlockPos pos = be.getBlockPos();
		// A fixed 4.5 reach measured from the player's position to the block centre; the game adds
		// the buffer to the player's block interaction range and measures from the eyes to the
		// block's box.
		double range = 4.5 + distance;
		return player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= range * range;
	}
}
