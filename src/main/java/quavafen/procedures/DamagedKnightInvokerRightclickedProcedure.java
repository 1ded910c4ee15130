/*
 * Handles use of a DAMAGED_KNIGHT_INVOKER held in the main hand. With RECOVERY_CAPSEM in the
 * offhand, it becomes a single KNIGHT_INVOKER that keeps the damaged stack's components.
 * Otherwise, if the player's zeztz_driver variable holds air and the main hand holds the same item
 * as itemstack, two texture paths are written into itemstack's custom data. A copy of the
 * main-hand stack is then stored as zeztz_driver, the variables are synced, and the main hand is
 * emptied.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;

public class DamagedKnightInvokerRightclickedProcedure {

	public static void execute(Entity entity, ItemStack itemstack) {

		if (entity == null)
			return;

		ItemStack itemn = ItemStack.EMPTY;
		if (((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY)).getItem() == QuavaFenModItems.DAMAGED_KNIGHT_INVOKER.get()) {
			if (((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getOffhandItem() : ItemStack.EMPTY)).getItem() == QuavaFenModItems.RECOVERY_CAPSEM.get()) {
				itemn = new ItemStack(QuavaFenModItems.KNIGHT_INVOKER.get()).copy();
				// The components come from the main-hand stack, not from itemstack, so its custom
				// data carries over to the repaired invoker.
				itemn.applyComponents((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).getComponents());
				if (entity instanceof LivingEntity _entity) {
					ItemStack _setstack = itemn.copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
			} else if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).getItem() == Blocks.AIR.asItem()
					&& ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY)).getItem() == itemstack.getItem()) {
				{
					// This branch runs only when the offhand is not a recovery capsem, no driver
					// is stored yet (air), and the main-hand item matches itemstack's item.
					String _tagName = "texture";
					String _tagValue = "kamen_rider_zeztz:textures/entities/nox_driver_damage.png";
					CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString(_tagName, _tagValue));
				}
				{
					String _tagName = "capsemlocation";
					String _tagValue = "kamen_rider_zeztz:textures/entities/capsem/nox_knight/";
					CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString(_tagName, _tagValue));
				}
				{
					// The tags above are written before this copy is taken, so the stored driver
					// carries them only when itemstack is the main-hand stack object itself.
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					// A copy is stored so that clearing the hand afterwards does not affect the
					// saved driver.
					_vars.zeztz_driver = (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).copy();
					// Called after the field is set, so the sync carries the new driver.
					_vars.syncPlayerVariables(entity);
				}
				if (entity instanceof LivingEntity _entity) {
					// An air stack counts as empty whatever its count, so this empties the main
					// hand after the item was moved into zeztz_driver.
					ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
			}
		}
	}
}
