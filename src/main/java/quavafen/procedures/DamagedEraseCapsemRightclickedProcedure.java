/*
 * When the main hand holds DAMAGED_ERASE_CAPSEM and the offhand holds RECOVERY_CAPSEM, the
 * main-hand item is replaced by a single ERASE_CAPSEM that carries over the damaged stack's
 * components. The offhand stack is not changed here.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class DamagedEraseCapsemRightclickedProcedure {

	public static void execute(Entity entity) {

		if (entity == null)
			return;

		ItemStack itemn = ItemStack.EMPTY;
		// An entity that is not a LivingEntity reads both hands as EMPTY, so nothing happens for
		// it.
		if (((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY)).getItem() == QuavaFenModItems.DAMAGED_ERASE_CAPSEM.get()
				&& ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getOffhandItem() : ItemStack.EMPTY)).getItem() == QuavaFenModItems.RECOVERY_CAPSEM.get()) {
			itemn = new ItemStack(QuavaFenModItems.ERASE_CAPSEM.get()).copy();
			// Copies every component from the damaged stack, such as custom name or data, over the
			// new item's defaults.
			itemn.applyComponents((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).getComponents());
			if (entity instanceof LivingEntity _entity) {
				ItemStack _setstack = itemn.copy();
				// The count is forced to 1, so a main-hand stack of several damaged capsems turns
				// into one erase capsem.
				_setstack.setCount(1);
				_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
				if (_entity instanceof Player _player)
					_player.getInventory().setChanged();
			}
		}
	}
}
