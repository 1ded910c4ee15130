/*
 * Runs the Exdream transform as a chain of nested delayed server tasks queued with delays of 28,
 * 3, 5 and 10. The steps are: animation, then moving the held capsem into the driver, a sound, a
 * name announcement, and finally the armor change. The transform state and helmet checks are
 * computed once at the start and captured by every stage, so equipment changes during the delays
 * do not alter the chosen branch. animation_playing_protection is set at the start and cleared
 * either when stage 1 aborts or at the end of stage 4. Every player-variable change goes through
 * modifyVars, which syncs after each edit.
 */
package quavafen.procedures;

import java.util.Optional;
import java.util.function.Consumer;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class TransformProcedureExdreamProcedure {

	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack, String form) {
		// --- Guard clauses ---
		if (entity == null || form == null)
			return;
		// Non-living entities exit, since the stages need equipment slots.
		if (!(entity instanceof LivingEntity living))
			return;

		QuavaFenModVariables.PlayerVariables vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);

		// Taken before any state changes, so later stages still see whether the entity was
		// transformed when the call began.
		boolean isTransformed = GetAllTransformProcedure.execute(entity);
		boolean isValidExdreamDriver = vars.zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:zeztz_exdream_drivers")));

		ItemStack headItem = living.getItemBySlot(EquipmentSlot.HEAD);
		boolean isZeztzHelmet = headItem.getItem() == QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get();
		boolean isExdreamHelmet = headItem.getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_ARMOR_HELMET.get();
		boolean isAgendreamHelmet = headItem.getItem() == QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get();

		// --- Early exit if not allowed ---
		// Allowed if the driver is an Exdream driver and:
		// not transformed OR one of the known Zeztz/Exdream/Agendream helmet forms
		boolean canTransform = isValidExdreamDriver && (!isTransformed || isZeztzHelmet || isExdreamHelmet || isAgendreamHelmet);

		if (!canTransform)
			return;

		// --- Set up animation / sync ---
		modifyVars(entity, cap -> {
			cap.animation_playing_protection = true;
			// For a fresh transform or from the Zeztz helmet, the lock is cleared now; from the
			// Exdream helmet it is cleared later, after the swap in stage 1.
			if (!isTransformed || isZeztzHelmet) {
				cap.Command_Center_Lock = false;
			}
		});

		playAnimationSafe(world, entity);

		// --- Delay-stage 1: Swap main hand into the driver ---
		QuavaFenMod.queueServerWork(28, () -> {

			// Compares item types, so any stack of the same item still in the main hand passes. If
			// the player switched items, protection is released and the chain stops.
			if (living.getMainHandItem().getItem() != itemstack.getItem()) {
				modifyVars(entity, cap -> cap.animation_playing_protection = false);
				return;
			}

			// A re-transform from any allowed form hands the previously inserted capsem back.
			// Otherwise capsem_in_driver is simply overwritten.
			boolean shouldReturnOldItem = isTransformed && (isExdreamHelmet || isZeztzHelmet || isAgendreamHelmet);

			swapMainHandWithDriver(entity, living, shouldReturnOldItem);

			if (isTransformed && isExdreamHelmet) {
				modifyVars(entity, cap -> cap.Command_Center_Lock = false);
			}

			// --- Delay-stage 2: Play sound ---
			QuavaFenMod.queueServerWork(3, () -> {

				// Only an Exdream re-transform plays on the PLAYERS channel; all other cases use
				// NEUTRAL.
				SoundSource source = isExdreamHelmet ? SoundSource.PLAYERS : SoundSource.NEUTRAL;
				playExdreamSound(world, x, y, z, source);

				// --- Delay-stage 3: Announce ---
				QuavaFenMod.queueServerWork(5, () -> {

					TransformNameAnnounceProcedure.execute(world, x, y, z, entity);

					// --- Delay-stage 4: Armor logic ---
					QuavaFenMod.queueServerWork(10, () -> {

						TransformSoundPlayProcedure.execute(world, x, y, z, entity);

						if (!isTransformed) {

							// Saves the current armor before it is overwritten. Only a fresh
							// transform does this, so re-transforms keep the earlier saved set.
							saveOldArmor(entity, living);
							modifyVars(entity, cap -> cap.zeztz_transform = true);
							equipFullExdreamArmor(entity, living);

						} else if (isExdreamHelmet) {

							// Already in Exdream armor: nothing is re-equipped; the worn pieces
							// are repaired and the button counter is reset.
							repairArmor(living);
							modifyVars(entity, cap -> cap.buttonpresstotal = 0D);

						} else if (isZeztzHelmet) {

							modifyVars(entity, cap -> cap.zeztz_transform = true);
							equipFullExdreamArmor(entity, living);

						} else if (isAgendreamHelmet) {

							modifyVars(entity, cap -> cap.zeztz_transform = true);
							equipFullExdreamArmor(entity, living);
						}

						// Runs after the branch, so on a fresh transform the form string lands on
						// the newly equipped Exdream helmet.
						ItemDataHelper.putString(living.getItemBySlot(EquipmentSlot.HEAD), "form", form);
						// Cleared last, so protection covers the whole delayed sequence.
						modifyVars(entity, cap -> cap.animation_playing_protection = false);
					});
				});
			});
		});
	}

	// --- Helper methods ---

	private static void modifyVars(Entity entity, Consumer<QuavaFenModVariables.PlayerVariables> modifier) {
		// Optional.of throws on a null attachment, so in practice the modifier always runs and is
		// followed by a sync.
		Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(cap -> {
			modifier.accept(cap);
			cap.syncPlayerVariables(entity);
		});
	}

	private static void swapMainHandWithDriver(Entity entity, LivingEntity living, boolean returnOldItem) {
		// Return old capsem if needed
		if (returnOldItem && entity instanceof Player player) {
			Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(cap -> {
				// A copy with count forced to 1 is handed back, so exactly one capsem returns
				// regardless of the stored count.
				ItemStack oldCapsem = cap.capsem_in_driver.copy();
				if (!oldCapsem.isEmpty()) {
					oldCapsem.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(player, oldCapsem);
				}
			});
		}
		// Store new item in driver
		modifyVars(entity, cap -> cap.capsem_in_driver = living.getMainHandItem());

		// Clear main hand
		living.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

		if (entity instanceof Player player) {
			player.getInventory().setChanged();
		}
	}

	private static void playAnimationSafe(LevelAccessor world, Entity entity) {
		try {
			// A failure only prints and, on the server, tells the player. The transform chain
			// continues either way.
			TransformAnimationPlayProcedure.execute(world, entity);
		} catch (Exception e) {
			e.printStackTrace();
			if (entity instanceof Player player && !player.level().isClientSide()) {
				player.displayClientMessage(Component.literal("animation failed to play"), false);
			}
		}
	}

	private static void saveOldArmor(Entity entity, LivingEntity living) {
		modifyVars(entity, cap -> {
			// slot3 to slot0 follow head to feet, matching the armor list indices 3 to 0 used in
			// equipFullExdreamArmor.
			cap.slot3 = living.getItemBySlot(EquipmentSlot.HEAD);
			cap.slot2 = living.getItemBySlot(EquipmentSlot.CHEST);
			cap.slot1 = living.getItemBySlot(EquipmentSlot.LEGS);
			cap.slot0 = living.getItemBySlot(EquipmentSlot.FEET);
		});
	}

	private static void equipFullExdreamArmor(Entity entity, LivingEntity living) {
		ItemStack helmet = new ItemStack(QuavaFenModItems.ZEZTZ_EXDREAM_ARMOR_HELMET.get());
		ItemStack chest = new ItemStack(QuavaFenModItems.ZEZTZ_EXDREAM_ARMOR_CHESTPLATE.get());
		ItemStack legs = new ItemStack(QuavaFenModItems.ZEZTZ_EXDREAM_ARMOR_LEGGINGS.get());
		ItemStack boots = new ItemStack(QuavaFenModItems.ZEZTZ_EXDREAM_ARMOR_BOOTS.get());

		if (entity instanceof Player player) {
			// Player armor list index 3 is the head and 0 the feet, the same order EquipmentSlot
			// uses.
			player.getInventory().armor.set(3, helmet);
			player.getInventory().armor.set(2, chest);
			player.getInventory().armor.set(1, legs);
			player.getInventory().armor.set(0, boots);
			player.getInventory().setChanged();
		} else {
			living.setItemSlot(EquipmentSlot.HEAD, helmet);
			living.setItemSlot(EquipmentSlot.CHEST, chest);
			living.setItemSlot(EquipmentSlot.LEGS, legs);
			living.setItemSlot(EquipmentSlot.FEET, boots);
		}
	}

	private static void repairArmor(LivingEntity living) {
		// Damage value 0 restores full durability on each worn piece.
		living.getItemBySlot(EquipmentSlot.HEAD).setDamageValue(0);
		living.getItemBySlot(EquipmentSlot.CHEST).setDamageValue(0);
		living.getItemBySlot(EquipmentSlot.LEGS).setDamageValue(0);
		living.getItemBySlot(EquipmentSlot.FEET).setDamageValue(0);
	}

	private static void playExdreamSound(LevelAccessor world, double x, double y, double z, SoundSource source) {
		if (world instanceof Level level) {
			ResourceLocation soundId = ResourceLocation.parse("kamen_rider_zeztz:full");
			// On the server, a null player makes playSound audible to every nearby player. On the
			// client, playLocalSound is heard only by that client.
			if (!level.isClientSide()) {
				level.playSound(null, BlockPos.containing(x, y, z), BuiltInRegistries.SOUND_EVENT.get(soundId), source, 0.5f, 1f);
			} else {
				level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(soundId), source, 0.5f, 1f, false);
			}
		}
	}
}
