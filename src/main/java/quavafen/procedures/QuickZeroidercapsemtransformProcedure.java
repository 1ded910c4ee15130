/*
 * Restores a suited-up player's armor and swaps the capsem held in the driver for the one in the
 * main hand, but only when the entity wears the helmet chosen by the lord flag. All four armor
 * pieces are fully repaired, and one copy of the old driver capsem is handed back. The main-hand
 * stack becomes the new driver capsem, and the hand is emptied. The button press count is reset,
 * the player variables are synced, and the transform sound plays.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class QuickZeroidercapsemtransformProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, boolean lord) {
		if (!(entity instanceof LivingEntity))
			return;
		// lord true requires LORD_ARMOR_HELMET and false requires ZEZTZ_ARMOR_HELMET; with any
		// other head item the method does nothing.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == (lord ? QuavaFenModItems.LORD_ARMOR_HELMET.get() : QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get())) {
			(entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).setDamageValue(0);
			(entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY).setDamageValue(0);
			(entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).setDamageValue(0);
			(entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.FEET) : ItemStack.EMPTY).setDamageValue(0);
			// hand the capsem currently in the driver back to the player
			if (entity instanceof Player _player) {
				// The copy is taken before the driver slot is overwritten below, and setCount(1)
				// returns exactly one item whatever count was stored.
				ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_driver).copy();
				_setstack.setCount(1);
				ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				// The main-hand stack is stored as is, then the hand slot is replaced with EMPTY
				// below, so the item moves rather than duplicates.
				_vars.capsem_in_driver = (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY);
				_vars.buttonpresstotal = 0;
				_vars.syncPlayerVariables(entity);
			}
			if (entity instanceof LivingEntity _entity)
				_entity.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
			if (entity instanceof Player _playerHasItem) {
				// Flags the inventory as changed after its hand slot was edited directly.
				_playerHasItem.getInventory().setChanged();
			}
			TransformSoundPlayProcedure.execute(world, x, y, z, entity);
		}
	}
}
