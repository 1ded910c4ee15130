/*
 * Handles a right-click with a capsem item by picking one action from what the player has
 * equipped. An if/else-if chain tests, in order, the driver item kept in the player's attached
 * variables (four kinds), the main-hand item, the head armour slot, and then two more driver
 * kinds. Only the first test that matches acts. Driver branches read a boolean flag and a form
 * string from the capsem's custom data and pass the form to a transform procedure. The helmet
 * branch instead swaps the clicked capsem with the one stored in the player variables.
 */
package quavafen.procedures;

import quavafen.configuration.ZeztzConfigConfiguration;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class CustomCapsemRightclickedProcedure {
	/**
	 * Returns at once on a null entity. The world and coordinates are passed unchanged to
	 * whichever procedure runs and are not used here otherwise.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// Drivers take the capsem from the main hand, as every other capsem's use does; only the
		// Dawn branches below take it from the off hand.
		boolean inMainHand = entity instanceof LivingEntity _holder && _holder.getMainHandItem() == itemstack;
		// zeztz_driver is a stack held in the player's attached variables, and its item is
		// compared by identity with the registered driver. Once this matches, the chain stops here
		// even if the capsem lacks the tag or is not in the main hand, so no later branch runs.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).getItem() == QuavaFenModItems.ZEZTZ_DRIVER.get()) {
			// The custom data tag is copied before each read. A missing 'zeztz' key reads as
			// false, so an untagged capsem does nothing. A tagged capsem without a 'form' key
			// passes an empty form.
			if (inMainHand && (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getBoolean("zeztz")) {
				// Holding shift always picks the quick procedure. Without shift, the
				// QUICK_TRANSFORM config chooses between the full procedure, which also receives
				// the capsem stack, and the quick one, which gets only the form.
				if (!entity.isShiftKeyDown()) {
					if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
						TransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
					} else {
						QuickTransformProcedureProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
					}
				} else if (entity.isShiftKeyDown()) {
					QuickTransformProcedureProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
				} else {
					QuickTransformProcedureProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
				}
			}
		} else if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).getItem() == QuavaFenModItems.KNIGHT_INVOKER.get()) {
			if (inMainHand && (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getBoolean("knight")) {
				if (!entity.isShiftKeyDown()) {
					if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
						NoxKnightTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
					} else {
						NoxKnightQuickTransformProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
					}
				} else if (entity.isShiftKeyDown()) {
					NoxKnightQuickTransformProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
				} else {
					NoxKnightQuickTransformProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
				}
			}
		} else if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).getItem() == QuavaFenModItems.NOX_DRIVER.get()) {
			if (inMainHand && (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getBoolean("nox")) {
				if (!entity.isShiftKeyDown()) {
					if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
						NoxTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
					} else {
						NoxQuickTransformProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
					}
				} else if (entity.isShiftKeyDown()) {
					NoxQuickTransformProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
				} else {
					NoxQuickTransformProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
				}
			}
		} else if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).getItem() == QuavaFenModItems.LORD_INVOKER.get()) {
			if (inMainHand && (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getBoolean("lord")) {
				if (!entity.isShiftKeyDown()) {
					if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
						LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
					} else {
						LordQuickTransformProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
					}
				} else if (entity.isShiftKeyDown()) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
				} else {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
				}
			}
		} else if ((((entity instanceof LivingEntity _livEnt) ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.BREAKAM_DAWN.get())) {
			if ((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getBoolean("dawn")) {
				// Every path below calls DawnTransformProcedure with only the form, so neither
				// shift nor the config changes the result for this item.
				if (!entity.isShiftKeyDown()) {
					if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
						DawnTransformProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
					} else {
						DawnTransformProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
					}
				} else if (entity.isShiftKeyDown()) {
					DawnTransformProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
				} else {
					DawnTransformProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
				}
			}
		} else if ((((entity instanceof LivingEntity _entGetArmor) ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == QuavaFenModItems.DAWN_ARMOR_HELMET.get())) {
			if ((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getBoolean("dawncapseminsert")) {
				// swap the held capsem with the one stored in the driver
				if (entity instanceof Player _player)
					_player.getCooldowns().addCooldown(itemstack.getItem(), 100);
				// The stored capsem is handed out before the assignment below overwrites
				// capsem_in_driver. Swapping the two steps would give the player a copy of the
				// capsem just clicked instead. The handed-out copy has its count set to 1 whatever
				// count was stored, so storing a stack of 3 later returns 1.
				if (entity instanceof Player _player) {
					ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					// The variables object is fetched from the entity, changed in place, and then
					// synced, so the sync runs after the new value is set.
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					// The whole clicked capsem stack is stored, with its count. The hand holding
					// it is then emptied, so the stored copy is the only remaining reference to it.
					_vars.capsem_in_driver = itemstack.copy();
					_vars.syncPlayerVariables(entity);
				}
				if (entity instanceof LivingEntity _entity) {
					// A stack of AIR is empty, so putting it in the hand clears that hand.
					ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					// The comparison is by identity. The off hand is cleared only when it holds
					// this exact stack object, and in every other case the main hand is cleared.
					_entity.setItemInHand(_entity.getOffhandItem() == itemstack ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND, _setstack);
					// Marks the player's inventory as changed after the hand has been replaced.
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
			}
		} else if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_DRIVER.get()) {
			if (inMainHand && (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getBoolean("exdream")) {
				if (entity.isShiftKeyDown()) {
					QuickTransformProcedureExdreamProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
				} else if (!entity.isShiftKeyDown()) {
					if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
						TransformProcedureExdreamProcedure.execute(world, x, y, z, entity, itemstack, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
					} else {
						QuickTransformProcedureExdreamProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
					}
				} else {
					QuickTransformProcedureExdreamProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
				}
			}
		} else if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).getItem() == QuavaFenModItems.ZEZTZ_AGENDREAM_DRIVER.get()) {
			if (inMainHand && (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getBoolean("agendream")) {
				if (!entity.isShiftKeyDown()) {
					if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
						TransformAgendreamProcedure.execute(world, x, y, z, entity, itemstack, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
					} else {
						QuickTransformAgendreamProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
					}
				} else if (entity.isShiftKeyDown()) {
					QuickTransformAgendreamProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
				} else {
					QuickTransformAgendreamProcedure.execute(world, x, y, z, entity, (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getString("form"));
				}
			}
		}
	}
}
