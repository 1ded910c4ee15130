/*
 * Handles right-click use of the shock capsem in two modes, chosen by what the entity wears and
 * holds. With the zeztz helmet on and the zeztz_extra_capsems mod absent, the used stack replaces
 * the capsem stored in the player variables. In that mode a one-item copy of the old driver capsem
 * goes back to a player, the used stack is stored and synced, the hand holding it is emptied, and
 * the name announcement runs. Without the helmet, holding the shock capsem in the main hand starts
 * a Lord transformation named "shock". That transformation is quick or full depending on Alt,
 * sneaking and the QUICK_TRANSFORM config.
 */
package quavafen.procedures;

import quavafen.configuration.ZeztzConfigConfiguration;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class ShockCapsemRightClickProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get()) {
			// If that mod is loaded, wearing the helmet makes the method do nothing, because the
			// else-if branch below is skipped as well.
			if (!ModList.get().isLoaded("zeztz_extra_capsems")) {
				if ((entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get()) {
					if (entity instanceof Player _player) {
						// The old driver capsem must be handed back before the assignment below
						// overwrites it. Its count is forced to one whatever size the stored stack
						// has.
						ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.copy();
						_setstack.setCount(1);
						ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
					}
					{
						QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
						// Stores a copy of the used capsem as the new driver capsem, then empties the
						// hand holding it below.
						_vars.capsem_in_driver = itemstack.copy();
						_vars.syncPlayerVariables(entity);
					}
					if (entity instanceof LivingEntity _entity) {
						// An air stack is empty, so this clears the hand.
						ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
						_setstack.setCount(1);
						// The off hand is cleared only when it holds this very stack object, since
						// the comparison is by reference. Otherwise the main hand is cleared.
						_entity.setItemInHand(_entity.getOffhandItem() == itemstack ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND, _setstack);
						if (_entity instanceof Player _player)
							_player.getInventory().setChanged();
					}
					TransformNameAnnounceProcedure.execute(world, x, y, z, entity);
				}
			}
		} else if ((entity instanceof LivingEntity _ent ? _ent.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.SHOCK_CAPSEM.get()) {
			// The Alt check only applies in a client distribution, and there it always takes the
			// quick Lord transformation.
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				LordQuickTransformProcedure.execute(world, x, y, z, entity, "shock");
			} else if (!(entity.isShiftKeyDown())) {
	            // Without sneaking, a false QUICK_TRANSFORM runs the full procedure with the item
	            // stack, and true runs the quick one. Sneaking always runs the quick one.
	            if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
	    			LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "shock");
				} else {
		            LordQuickTransformProcedure.execute(world, x, y, z, entity, "shock");
				}
			} else if (entity.isShiftKeyDown()) {
				LordQuickTransformProcedure.execute(world, x, y, z, entity, "shock");
			} else {
				LordQuickTransformProcedure.execute(world, x, y, z, entity, "shock");
			}
		}
	}
}
