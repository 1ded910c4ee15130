/*
 * Converts or stores the knight invoker held in the main hand. If the off hand holds a recovery
 * capsem, the main-hand item becomes a knight invoker that inherits the old stack's components.
 * Otherwise the stack is put into the player's driver slot. That happens only when the slot holds
 * the air item and the main-hand item matches the passed stack's item: two path strings are
 * written into the stack's custom data, a copy is stored and synced, and the main hand is emptied.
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

public class CharredKnightInvokerRightClickedProcedure {
	public static void execute(Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		ItemStack itemn = ItemStack.EMPTY;
		if ((entity instanceof LivingEntity _lvMainHand ? _lvMainHand.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.CHARRED_KNIGHT_INVOKER.get()) {
			if ((entity instanceof LivingEntity _lvOffHand ? _lvOffHand.getOffhandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.RECOVERY_CAPSEM.get()) {
				itemn = new ItemStack(QuavaFenModItems.KNIGHT_INVOKER.get()).copy();
				// Carries the old stack's components, such as its custom data, onto the new
				// invoker so its stored state survives the swap.
				itemn.applyComponents((entity instanceof LivingEntity _lvMainHand ? _lvMainHand.getMainHandItem() : ItemStack.EMPTY).getComponents());
				if (entity instanceof LivingEntity _entity) {
					ItemStack _setstack = itemn.copy();
					_setstack.setCount(1);
					// Only the main hand is replaced here; the off-hand capsem is left as it is.
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
			} else if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem() == Blocks.AIR.asItem()
					&& (entity instanceof LivingEntity _lvMainHand ? _lvMainHand.getMainHandItem() : ItemStack.EMPTY).getItem() == itemstack.getItem()) {
				{
					String _setval = "kamen_rider_zeztz:textures/entities/nox_driver_damage2.png";
					// When itemstack is the main-hand stack object itself, these tags are included
					// in the driver copy taken below.
					CustomData.update(DataComponents.CUSTOM_DATA, itemstack, _tag -> _tag.putString("texture", _setval));
				}
				{
					String _setval = "kamen_rider_zeztz:textures/entities/capsem/nox_knight/";
					CustomData.update(DataComponents.CUSTOM_DATA, itemstack, _tag -> _tag.putString("capsemlocation", _setval));
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.zeztz_driver = (entity instanceof LivingEntity _lvMainHand ? _lvMainHand.getMainHandItem() : ItemStack.EMPTY).copy();
					_vars.syncPlayerVariables(entity);
				}
				if (entity instanceof LivingEntity _entity) {
					// The hand is emptied only after the copy is stored in the player variables,
					// so the item moves into the driver rather than being lost.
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
