/*
 * Animated version of the Lord transform. It locks the entity with animation_playing_protection,
 * starts the transform animation, then runs the rest as queued server work delayed by 28, 3 and 10
 * (41 in total). After the first delay the main-hand item must still be the one used to start, or
 * the lock is lifted and nothing more happens. Untransformed entities with a Lord Invoker driver
 * save their armour, set lord_transform and get the four Lord pieces tagged with the form.
 * Entities already wearing the Lord helmet get back the stored capsem, change form and have their
 * armour repaired.
 */
package quavafen.procedures;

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
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class LordTransformProcedureProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack,
			String form) {
		if (entity instanceof LivingEntity livingEntity && form != null) {
			QuavaFenModVariables.PlayerVariables vars = livingEntity
					.getData(QuavaFenModVariables.PLAYER_VARIABLES);

			// Determine if player is currently transformed
			boolean transformed = GetAllTransformProcedure.execute(livingEntity);

			// --- Handle transformation into Lord armour ---
			if (!transformed) {
				// Only proceed for Lord Invoker
				if (vars.zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:lord_invoker")))) {

					// Lock player + play animation
					setAnimationProtection(livingEntity, true);
					// The lock is set and synced before the animation starts, so it covers the
					// whole delayed sequence.
					TransformAnimationPlayProcedure.execute(world, livingEntity);

					// Delayed mid-animation logic
					QuavaFenMod.queueServerWork(28, () -> {
						// Compares item types, not stacks, so any stack of the starting item still
						// in hand lets the transform continue. A different item or an empty hand
						// cancels it.
						if (livingEntity.getMainHandItem().getItem() == itemstack.getItem()) {
							// Visual & state update
							updateDriverItem(livingEntity, livingEntity.getMainHandItem());
							// The hand is emptied only after its stack has been stored as
							// capsem_in_driver, so the capsem is not lost.
							clearMainHand(livingEntity);

							QuavaFenMod.queueServerWork(3, () -> {
								TransformNameAnnounceProcedure.execute(world, x, y, z, livingEntity);

								QuavaFenMod.queueServerWork(10, () -> {
									// Armour is saved only at this last step, 41 after the start,
									// so whatever is worn at that moment is what gets saved.
									TransformSoundPlayProcedure.execute(world, x, y, z, livingEntity);

									// Save original armour to variables
									livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).slot3 = livingEntity
											.getItemBySlot(EquipmentSlot.HEAD);
									livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).slot2 = livingEntity
											.getItemBySlot(EquipmentSlot.CHEST);
									livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).slot1 = livingEntity
											.getItemBySlot(EquipmentSlot.LEGS);
									livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).slot0 = livingEntity
											.getItemBySlot(EquipmentSlot.FEET);
									livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).lord_transform = true;
									livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES)
											.syncPlayerVariables(livingEntity);

									// Equip Lord armour
									setArmor(livingEntity, EquipmentSlot.HEAD,
											new ItemStack(QuavaFenModItems.LORD_ARMOR_HELMET.get()));
									setArmor(livingEntity, EquipmentSlot.CHEST,
											new ItemStack(QuavaFenModItems.LORD_ARMOR_CHESTPLATE.get()));
									setArmor(livingEntity, EquipmentSlot.LEGS,
											new ItemStack(QuavaFenModItems.LORD_ARMOR_LEGGINGS.get()));
									setArmor(livingEntity, EquipmentSlot.FEET,
											new ItemStack(QuavaFenModItems.LORD_ARMOR_BOOTS.get()));

									// Tag helmet with form
									ItemDataHelper.putString(livingEntity.getItemBySlot(EquipmentSlot.HEAD),
											"form",
											form);

									// Restore interaction
									setAnimationProtection(livingEntity, false);
								});
							});
						} else {
							// Lifts the lock when the hand no longer holds the starting item, so a
							// cancelled transform does not leave the entity locked.
							setAnimationProtection(livingEntity, false);
						}
					});
				}
			}

			// --- Handle switching forms while already transformed ---
			else if (livingEntity.getItemBySlot(EquipmentSlot.HEAD).getItem() == QuavaFenModItems.LORD_ARMOR_HELMET
					.get()) {

				setAnimationProtection(livingEntity, true);

				// An animation failure is caught and reported to players, so the form change still
				// goes ahead.
				try {
					TransformAnimationPlayProcedure.execute(world, livingEntity);
				} catch (Exception e) {
					e.printStackTrace();
					if (livingEntity instanceof Player p)
						p.displayClientMessage(Component.literal("animation failed to play"), false);
				}

				QuavaFenMod.queueServerWork(28, () -> {
					if (livingEntity.getMainHandItem().getItem() == itemstack.getItem()) {
						// Return the previously inserted capsem to the player
						if (livingEntity instanceof Player player)
							ItemHandlerHelper.giveItemToPlayer(player,
									vars.capsem_in_driver.copy());

						// The new capsem is stored only after the old one was handed back, so the
						// previous stored stack is not overwritten first.
						updateDriverItem(livingEntity, livingEntity.getMainHandItem());
						clearMainHand(livingEntity);

						QuavaFenMod.queueServerWork(3, () -> {
							TransformNameAnnounceProcedure.execute(world, x, y, z, livingEntity);

							QuavaFenMod.queueServerWork(10, () -> {
								TransformSoundPlayProcedure.execute(world, x, y, z, livingEntity);

								ItemStack helmet = livingEntity.getItemBySlot(EquipmentSlot.HEAD);
								ItemDataHelper.putString(helmet, "form", form);
								helmet.setDamageValue(0);
								livingEntity.getItemBySlot(EquipmentSlot.CHEST).setDamageValue(0);
								livingEntity.getItemBySlot(EquipmentSlot.LEGS).setDamageValue(0);
								livingEntity.getItemBySlot(EquipmentSlot.FEET).setDamageValue(0);

								// Cleared directly rather than through setAnimationProtection; the
								// single sync below covers both fields.
								livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).animation_playing_protection = false;
								livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).buttonpresstotal = 0;
								livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES)
										.syncPlayerVariables(livingEntity);
							});
						});
					} else {
						setAnimationProtection(livingEntity, false);
					}
				});
			}
		}
	}

	// --- Helper methods ---

	private static void setAnimationProtection(LivingEntity entity, boolean active) {
		// Each helper writes one field and syncs at once, so a caller setting several fields in a
		// row syncs more than once.
		entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).animation_playing_protection = active;
		entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
	}

	private static void updateDriverItem(LivingEntity entity, ItemStack stack) {
		entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_driver = stack;
		entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
	}

	private static void clearMainHand(LivingEntity entity) {
		entity.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Blocks.AIR));
		if (entity instanceof Player p)
			p.getInventory().setChanged();
	}

	/**
	 * Same mapping as the quick transform: head at index 3 down to feet at 0, with other slots at
	 * 0.
	 */
	private static void setArmor(LivingEntity entity, EquipmentSlot slot, ItemStack stack) {
		if (entity instanceof Player p) {
			int s = switch (slot) {
				case HEAD -> 3;
				case CHEST -> 2;
				case LEGS -> 1;
				case FEET -> 0;
				default -> 0;
			};
			p.getInventory().armor.set(s, stack);
			p.getInventory().setChanged();
		} else {
			entity.setItemSlot(slot, stack);
		}
	}
}
