/*
 * Turns the worn Zeztz or Lord helmet's wearer into the booster form when the right helmet is on
 * the head. It first sets the shared animation_playing_protection flag and plays the transform
 * animation. It then runs a chain of queued server work with delays of 28, 3 and 10. In that chain
 * the held capsem is moved into the driver, the name and sound play, the armour is repaired and
 * the flag is cleared again. Every branch of the chain that runs ends by syncing the player
 * variables, so the client sees the flag cleared.
 */
package quavafen.procedures;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class BoosterCapsemTransformProcedureProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack, boolean lord) {
		if (entity instanceof LivingEntity livingEntity) {
			// The lord flag picks which helmet must be worn; any other head item makes the whole
			// call do nothing.
			Item expectedHelmet = lord ? (Item) QuavaFenModItems.LORD_ARMOR_HELMET.get() : (Item) QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get();
			ItemStack headStack = livingEntity.getItemBySlot(EquipmentSlot.HEAD);
			if (headStack.getItem() == expectedHelmet) {
				QuavaFenModVariables.PlayerVariables vars = livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				// Set before the animation and cleared only at the end of the chain or in the else
				// branch below, so it stays true for the whole delay.
				vars.animation_playing_protection = true;
				vars.syncPlayerVariables(livingEntity);
				// A failing animation is reported but does not stop the transform; the queued work
				// below still runs.
				try {
					TransformAnimationPlayProcedure.execute(world,livingEntity);
				} catch (Exception exception) {
					exception.printStackTrace();
					if (livingEntity instanceof Player player && !player.level().isClientSide()) {
						player.displayClientMessage(Component.literal("animation failed to play"), false);
					}
				}
				QuavaFenMod.queueServerWork(28, () -> {
					// Checked after the first delay against the item type captured at call time,
					// so swapping to a different item during the animation cancels the transform.
					if (livingEntity.getMainHandItem().getItem() == itemstack.getItem()) {
						QuavaFenModVariables.PlayerVariables vars2 = livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
						
						// Return old capsem to player inventory before overwriting it
						if (livingEntity instanceof Player overwritePlayer) {
							// The stored stack is copied and cut to one item, so the player
							// receives exactly one capsem and the driver's stored stack is not
							// changed before it is replaced.
							ItemStack oldCapsem = vars2.capsem_in_driver.copy();
							oldCapsem.setCount(1);
							ItemHandlerHelper.giveItemToPlayer(overwritePlayer, oldCapsem);
						}
						
						// The stack object itself is stored; clearing the hand next replaces the
						// slot, so the driver keeps the only reference to that stack.
						vars2.capsem_in_driver = livingEntity.getMainHandItem();
						vars2.syncPlayerVariables(livingEntity);
						livingEntity.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
						if (livingEntity instanceof Player _player)
							_player.getInventory().setChanged();
						QuavaFenMod.queueServerWork(3, () -> {
							// x, y and z are the values from the original call, not the entity's
							// position after the delays.
							TransformNameAnnounceProcedure.execute(world, x, y, z, livingEntity);
							QuavaFenMod.queueServerWork(10, () -> {
								TransformSoundPlayProcedure.execute(world, x, y, z, livingEntity);
								
								// If it was plasma, turn it into plasma_booster during the transform
								ItemStack currentHead = livingEntity.getItemBySlot(EquipmentSlot.HEAD);
								// A head item with no "form" entry yields an empty string, which
								// matches no case, so only a "plasma" helmet is changed.
								String currentForm = currentHead.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form");
								if ("plasma".equals(currentForm)) {
									ItemDataHelper.putString(currentHead, "form", "plasma_booster");
								}
								
								// All four armour slots are reset to zero damage, whatever items
								// they hold.
								livingEntity.getItemBySlot(EquipmentSlot.HEAD).setDamageValue(0);
								livingEntity.getItemBySlot(EquipmentSlot.CHEST).setDamageValue(0);
								livingEntity.getItemBySlot(EquipmentSlot.LEGS).setDamageValue(0);
								livingEntity.getItemBySlot(EquipmentSlot.FEET).setDamageValue(0);
								QuavaFenModVariables.PlayerVariables vars3 = livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
								vars3.animation_playing_protection = false;
								// The button press counter is reset together with the protection
								// flag, then both are synced in one call.
								vars3.buttonpresstotal = 0;
								vars3.syncPlayerVariables(livingEntity);
								
							});
						});
					} else {
						// Without this branch the protection flag would stay true when the held
						// item changed during the animation.
						QuavaFenModVariables.PlayerVariables vars4 = livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
						vars4.animation_playing_protection = false;
						vars4.syncPlayerVariables(livingEntity);
					}
				});
			}
		}
	}
}
