/*
 * Ejects a capsem from either the gauntlet slot or the driver slot kept in the player variables,
 * in response to a key press. Nothing happens while animation_playing_protection is set or while
 * the Nightmare helmet is worn. Each ejection gives the player one copy, puts that item on a
 * 5-tick cooldown, then clears the slot with an air stack and syncs.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class RemoveCapsemOnKeyPressedProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		if (!(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).animation_playing_protection) && (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() != QuavaFenModItems.NIGHTMARE_ARMOR_HELMET.get()) {
			// Worked cases: sneaking ejects only the gauntlet capsem; not sneaking with an empty
			// driver ejects the gauntlet capsem, and the driver block then fails; not sneaking
			// with a filled driver ejects only the driver capsem. At most one slot is emptied per
			// call.
			if ((entity.isShiftKeyDown() || (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_driver).getItem() == Blocks.AIR.asItem()) && (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_gauntlet).getItem() != Blocks.AIR.asItem()) {
				if (entity instanceof Player _player) {
					ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_gauntlet).copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				// The cooldown reads its item from the slot, so it must run before the slot is
				// cleared below.
				if (entity instanceof Player _player)
					_player.getCooldowns().addCooldown((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_gauntlet).getItem(), 5);
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					// An air stack marks the slot empty, matching the Blocks.AIR.asItem() checks
					// used elsewhere.
					_vars.capsem_in_gauntlet = new ItemStack(Blocks.AIR).copy();
					_vars.syncPlayerVariables(entity);
				}
			}
			if (!entity.isShiftKeyDown() && (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_driver).getItem() != Blocks.AIR.asItem()) {
				if (entity instanceof Player _player) {
					ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_driver).copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				if (entity instanceof Player _player)
					_player.getCooldowns().addCooldown((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_driver).getItem(), 5);
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.capsem_in_driver = new ItemStack(Blocks.AIR).copy();
					_vars.syncPlayerVariables(entity);
				}
			}
		}
	}
}
