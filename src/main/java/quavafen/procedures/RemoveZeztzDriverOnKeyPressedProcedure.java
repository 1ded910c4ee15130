/*
 * Removes the gauntlet and the driver, held as stacks in the player variables, when the removal
 * key is pressed. The same guard as capsem removal applies: no animation protection and no
 * Nightmare helmet. With sneaking or an empty driver, the gauntlet and the capsem inside it are
 * returned and both slots are cleared. Without sneaking, the driver can come off only when
 * untransformed or in the dawn or nightmare transformation. It is returned with its capsem, and
 * the sword, blaster, breaker and summon flags are switched off. Every change is synced right
 * away.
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

public class RemoveZeztzDriverOnKeyPressedProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		if (!(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).animation_playing_protection) && (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() != QuavaFenModItems.NIGHTMARE_ARMOR_HELMET.get()) {
			// The gauntlet branch needs a non-air gauntlet; its capsem slot is not checked before
			// being returned.
			if ((entity.isShiftKeyDown() || (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_driver).getItem() == Blocks.AIR.asItem()) && (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).gauntlet).getItem() != Blocks.AIR.asItem()) {
				if (entity instanceof Player _player) {
					ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).gauntlet).copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.gauntlet = new ItemStack(Blocks.AIR).copy();
					_vars.syncPlayerVariables(entity);
				}
				if (entity instanceof Player _player) {
					// The gauntlet's capsem goes back too, so no capsem stays behind in a gauntlet
					// that is no longer held.
					ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_gauntlet).copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.capsem_in_gauntlet = new ItemStack(Blocks.AIR).copy();
					_vars.syncPlayerVariables(entity);
				}
			}
			// A true GetAllTransformProcedure result blocks removal unless dawn_transform or
			// nightmare_transformation is set. When not sneaking with an empty driver, this block
			// can run in the same call after the gauntlet block.
			if (!entity.isShiftKeyDown() && (!(GetAllTransformProcedure.execute(entity)) || entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).dawn_transform || entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).nightmare_transformation)) {
				if (entity instanceof Player _player) {
					ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_driver).copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.zeztz_driver = new ItemStack(Blocks.AIR).copy();
					_vars.syncPlayerVariables(entity);
				}
				// Each weapon or summon flag is cleared and synced only when it is currently true.
				if (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_sword) {
					{
						boolean _setval = false;
						entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_sword = _setval;
						entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
					}
				}
				if (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).inazuma_blaster) {
					{
						boolean _setval = false;
						entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).inazuma_blaster = _setval;
						entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
					}
				}
				if (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).breakam_breaker) {
					{
						boolean _setval = false;
						entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).breakam_breaker = _setval;
						entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
					}
				}
				if (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeroider_summon) {
					{
						boolean _setval = false;
						entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeroider_summon = _setval;
						entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
					}
				}
				if (entity instanceof Player _player) {
					// The driver's capsem is returned after the driver itself, then its slot is
					// cleared.
					ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_driver).copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.capsem_in_driver = new ItemStack(Blocks.AIR).copy();
					_vars.syncPlayerVariables(entity);
				}
			}
		}
	}
}
