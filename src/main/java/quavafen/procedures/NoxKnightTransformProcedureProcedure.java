/*
 * Runs the same two Nox Knight paths as the quick transform, but staged through queued server
 * work. First it sets animation_playing_protection and plays the animation. After a delay of 28 it
 * checks that the entity still holds the same item type. If so, the item is taken, the name is
 * announced 3 later, and 10 after that the sound plays and either the armor change or the form
 * change is applied. If the held item changed, only the protection flag is cleared. Every path
 * that sets the flag clears it again when its queued work runs.
 */
package quavafen.procedures;

import java.util.Optional;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class NoxKnightTransformProcedureProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack, String form) {
		if (entity instanceof LivingEntity _entity && form != null) {
			// This is a snapshot from call time. The form-change branch later returns its
			// capsem_in_driver as the previous capsem, even though the variables change in the
			// meantime.
			QuavaFenModVariables.PlayerVariables _vars = Optional.of(_entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(new QuavaFenModVariables.PlayerVariables());
			if (!(GetAllTransformProcedure.execute(_entity))) {
				if ((_vars.zeztz_driver).is(ItemTags.create(ResourceLocation.parse("forge:knight_invoker")))) {
					Optional.of(_entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
						capability.animation_playing_protection = true;
						capability.syncPlayerVariables(_entity);
					});
					TransformAnimationPlayProcedure.execute(world, _entity);
					QuavaFenMod.queueServerWork(28, () -> {
						// Only the item type is compared, not the exact stack. If the entity
						// switched to another item during the delay, the transformation is
						// cancelled.
						if (_entity.getMainHandItem().getItem() == itemstack.getItem()) {
							Optional.of(_entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
								capability.capsem_in_driver = (_entity.getMainHandItem());
								capability.syncPlayerVariables(_entity);
							});
							_entity.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
							if (_entity instanceof Player _player)
								_player.getInventory().setChanged();
							// The delays stack up: the announcement runs 3 after the check, and
							// the final step runs 10 after that, 41 in all from the call.
							QuavaFenMod.queueServerWork(3, () -> {
								TransformNameAnnounceProcedure.execute(world, x, y, z, _entity);
								QuavaFenMod.queueServerWork(10, () -> {
									TransformSoundPlayProcedure.execute(world, x, y, z, _entity);
									Optional.of(_entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
										// The armor is saved only at the final step, so it records
										// what is worn at that moment.
										capability.slot3 = (_entity.getItemBySlot(EquipmentSlot.HEAD));
										capability.slot2 = (_entity.getItemBySlot(EquipmentSlot.CHEST));
										capability.slot1 = (_entity.getItemBySlot(EquipmentSlot.LEGS));
										capability.slot0 = (_entity.getItemBySlot(EquipmentSlot.FEET));
										capability.nox_knight_transform = true;
										capability.animation_playing_protection = false;
										capability.syncPlayerVariables(_entity);
									});
									// The Nox Knight armor is put on after the old pieces are
									// saved. The form is then tagged on the new helmet.
									setArmor(_entity, EquipmentSlot.HEAD, new ItemStack(QuavaFenModItems.NOX_KNIGHT_ARMOR_HELMET.get()));
									setArmor(_entity, EquipmentSlot.CHEST, new ItemStack(QuavaFenModItems.NOX_KNIGHT_ARMOR_CHESTPLATE.get()));
									setArmor(_entity, EquipmentSlot.LEGS, new ItemStack(QuavaFenModItems.NOX_KNIGHT_ARMOR_LEGGINGS.get()));
									setArmor(_entity, EquipmentSlot.FEET, new ItemStack(QuavaFenModItems.NOX_KNIGHT_ARMOR_BOOTS.get()));
									ItemDataHelper.putString(_entity.getItemBySlot(EquipmentSlot.HEAD), "form", form);
								});
							});
						} else {
							Optional.of(_entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
								capability.animation_playing_protection = false;
								capability.syncPlayerVariables(_entity);
							});
						}
					});
				}
			} else if ((_entity.getItemBySlot(EquipmentSlot.HEAD)).getItem() == QuavaFenModItems.NOX_KNIGHT_ARMOR_HELMET.get()) {
				Optional.of(_entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
					capability.animation_playing_protection = true;
					capability.syncPlayerVariables(_entity);
				});
				// If the animation fails, the error is printed and a player on the server is told.
				// The queued form change below is still scheduled.
				try {
					TransformAnimationPlayProcedure.execute(world, _entity);
				} catch (Exception e) {
					e.printStackTrace();
					if (_entity instanceof Player _player && !_player.level().isClientSide())
						_player.displayClientMessage(Component.literal("animation failed to play"), false);
				}
				QuavaFenMod.queueServerWork(28, () -> {
					if (_entity.getMainHandItem().getItem() == itemstack.getItem()) {
						if (_entity instanceof Player _player) {
							ItemStack _setstack = (_vars.capsem_in_driver).copy();
							_setstack.setCount(1);
							ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
						}
						Optional.of(_entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
							capability.capsem_in_driver = (_entity.getMainHandItem());
							capability.syncPlayerVariables(_entity);
						});
						_entity.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
						if (_entity instanceof Player _player)
							_player.getInventory().setChanged();
						QuavaFenMod.queueServerWork(3, () -> {
							TransformNameAnnounceProcedure.execute(world, x, y, z, _entity);
							QuavaFenMod.queueServerWork(10, () -> {
								TransformSoundPlayProcedure.execute(world, x, y, z, _entity);
								{
									// The form is retagged and all four pieces are repaired only
									// at the last stage, 41 after the call.
									ItemStack _setval = (_entity.getItemBySlot(EquipmentSlot.HEAD));
									ItemDataHelper.putString(_setval, "form", form);
								}
								(_entity.getItemBySlot(EquipmentSlot.HEAD)).setDamageValue(0);
								(_entity.getItemBySlot(EquipmentSlot.CHEST)).setDamageValue(0);
								(_entity.getItemBySlot(EquipmentSlot.LEGS)).setDamageValue(0);
								(_entity.getItemBySlot(EquipmentSlot.FEET)).setDamageValue(0);
								Optional.of(_entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
									capability.animation_playing_protection = false;
									// buttonpresstotal is reset together with the flag once the
									// form change is complete.
									capability.buttonpresstotal = 0;
									capability.syncPlayerVariables(_entity);
								});
							});
						});
					} else {
						Optional.of(_entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
							capability.animation_playing_protection = false;
							capability.syncPlayerVariables(_entity);
						});
					}
				});
			}
		}
	}

	/**
	 * Same slot mapping as the quick-transform helper. Players have their armor list written by
	 * index (FEET=0 to HEAD=3), any other slot is ignored, and non-players use setItemSlot.
	 */
	private static void setArmor(LivingEntity entity, EquipmentSlot slot, ItemStack armorItem) {
		if (entity instanceof Player player) {
			int index;
			switch (slot) {
				case HEAD -> index = 3;
				case CHEST -> index = 2;
				case LEGS -> index = 1;
				case FEET -> index = 0;
				default -> index = -1;
			}
			if (index != -1) {
				player.getInventory().armor.set(index, armorItem);
				player.getInventory().setChanged();
			}
		} else {
			entity.setItemSlot(slot, armorItem);
		}
	}
}
