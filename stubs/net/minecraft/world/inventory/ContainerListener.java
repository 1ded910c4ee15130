// Stand-in for the host: net.minecraft.world.inventory.ContainerListener (told of the slots a menu's broadcastChanges finds changed), written from the host's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerListener {
	void slotChanged(AbstractContainerMenu containerToSend, int dataSlotIndex, ItemStack stack);
}
