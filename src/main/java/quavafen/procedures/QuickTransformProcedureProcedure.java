/*
 * Transforms a living entity into the Zeztz suit, or swaps the capsem while it is already in that
 * suit, and writes form onto the helmet. execute reads the player variables and first handles a
 * damaged driver by inserting the capsem and announcing the break. Otherwise it requires the
 * driver to carry the forge:zeztz_drivers item tag and picks a branch from
 * GetAllTransformProcedure's result and the worn helmet. Variable edits go through modifyVars,
 * which syncs each time. Both transform branches move the held capsem into the driver and play the
 * transform sound.
 */
package quavafen.procedures;

import java.util.Optional;
import java.util.function.Consumer;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class QuickTransformProcedureProcedure {

	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, String form) {
		if (entity == null || form == null) return;
		if (!(entity instanceof LivingEntity living)) return;

		final QuavaFenModVariables.PlayerVariables vars =
				Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(new QuavaFenModVariables.PlayerVariables());

		// The helmet flags below tell which suit is on, because this result alone does not say
		// which one.
		final boolean isTransformed = GetAllTransformProcedure.execute(entity);
		final boolean isValidDriver = vars.zeztz_driver.is(
				ItemTags.create(ResourceLocation.parse("forge:zeztz_drivers")));
		final boolean isDamagedDriver = vars.zeztz_driver.getItem() ==
				QuavaFenModItems.DAMAGE_ZEZTZ_DRIVER.get();
		final ItemStack headItem = living.getItemBySlot(EquipmentSlot.HEAD);
		final boolean isZeztzHelmet = headItem.getItem() == QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get();
		final boolean isExdreamHelmet = headItem.getItem() ==
				QuavaFenModItems.ZEZTZ_EXDREAM_ARMOR_HELMET.get();
		final boolean isAgendreamHelmet = headItem.getItem() ==
				QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get();

		// ──── ATTEMPT TO TRANSFORM WHILE DRIVER BROKEN ────
		if ((!isTransformed || isExdreamHelmet || isAgendreamHelmet) && isDamagedDriver) {
			// The damaged driver is checked before the tag, so this path runs whether or not that
			// driver is tagged. The capsem goes into the driver without the stored one being
			// handed back, and the method returns before any armor or transform flag changes.
			swapMainHandWithDriver(entity, living, false);
			NameAnnounceBrokeProcedure.execute(world, x, y, z, entity);
			return;
		}

		// Reached when the driver is not damaged, or when already in Zeztz with a damaged driver,
		// which then stops here unless that driver is tagged.
		if (!isValidDriver) return;

		// ──── TRANSFORM TO ZEZTZ ────
		if (!isTransformed || isExdreamHelmet || isAgendreamHelmet) {

			// Armor is saved only on the first transform. When switching from Exdream or
			// Agendream, the worn pieces are that suit, and saving them would overwrite the stored
			// normal armor.
			if (!isTransformed) saveOldArmor(entity, living);

			// Set transform flag and clear Command_Center_Lock when transforming to Zeztz
			modifyVars(entity, cap -> {
				cap.zeztz_transform = true;
				cap.Command_Center_Lock = false; // Explicitly set to false when transforming
			});

			equipFullZeztzArmor(entity, living);
			// The form is written after equipFullZeztzArmor, because that call puts a new helmet
			// stack in place; a tag written earlier would be lost.
			ItemDataHelper.putString(living.getItemBySlot(EquipmentSlot.HEAD), "form", form);
			swapMainHandWithDriver(entity, living, isTransformed); // a switch from Exdream or Agendream gives back the old capsem
			// Curses are added after equipping so that the new suit pieces receive them.
			applyCurses(living);
			TransformSoundPlayProcedure.execute(world, x, y, z, entity);

		} else if (isZeztzHelmet) { // ──── CHANGE CAPSEM WHILE IN ZEZTZ ────

			// Already in Zeztz, the existing helmet keeps its stack and only its form changes; a
			// transformed wearer with any other helmet matches neither branch.
			ItemDataHelper.putString(living.getItemBySlot(EquipmentSlot.HEAD), "form", form);
			// Set CommandCenterLock to false BEFORE dropping the capsem
			modifyVars(entity, cap -> {
				cap.Command_Center_Lock = false;
				cap.buttonpresstotal = 0.0; // Reset button press total
			});

			repairArmor(living);
			swapMainHandWithDriver(entity, living, true);  // true = give back the old capsem
			TransformSoundPlayProcedure.execute(world, x, y, z, entity);
		}
	}

	// ──── Compact helper methods ────

	private static void modifyVars(Entity entity, Consumer<QuavaFenModVariables.PlayerVariables> modifier) {
		// Optional.of throws if given null instead of skipping, so ifPresent always runs the edit.
		Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(cap -> {
			modifier.accept(cap);
			cap.syncPlayerVariables(entity);
		});
	}

	private static void swapMainHandWithDriver(Entity entity, LivingEntity living, boolean returnOldItem) {
		// A capsem is handed back only when returnOldItem is true, the entity is a player and the
		// stored capsem is not empty.
		if (returnOldItem && entity instanceof Player player) {
			Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(cap -> {
				ItemStack oldCapsem = cap.capsem_in_driver.copy();
				if (!oldCapsem.isEmpty()) {
					oldCapsem.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(player, oldCapsem);
				}
			});
		}
		modifyVars(entity, cap -> cap.capsem_in_driver = living.getMainHandItem());
		living.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
		if (entity instanceof Player player) player.getInventory().setChanged();
	}

	private static void saveOldArmor(Entity entity, LivingEntity living) {
		modifyVars(entity, cap -> {
			// slot3 to slot0 hold head down to feet, the same order as the player armor indices
			// used in equipFullZeztzArmor.
			cap.slot3 = living.getItemBySlot(EquipmentSlot.HEAD);
			cap.slot2 = living.getItemBySlot(EquipmentSlot.CHEST);
			cap.slot1 = living.getItemBySlot(EquipmentSlot.LEGS);
			cap.slot0 = living.getItemBySlot(EquipmentSlot.FEET);
		});
	}

	private static void equipFullZeztzArmor(Entity entity, LivingEntity living) {
		ItemStack helmet = new ItemStack(QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get());
		ItemStack chest = new ItemStack(QuavaFenModItems.ZEZTZ_ARMOR_CHESTPLATE.get());
		ItemStack legs = new ItemStack(QuavaFenModItems.ZEZTZ_ARMOR_LEGGINGS.get());
		ItemStack boots = new ItemStack(QuavaFenModItems.ZEZTZ_ARMOR_BOOTS.get());

		if (entity instanceof Player player) {
			// Player armor indices run from 0 for feet to 3 for head; other living entities use
			// their equipment slots instead.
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
		living.getItemBySlot(EquipmentSlot.HEAD).setDamageValue(0);
		living.getItemBySlot(EquipmentSlot.CHEST).setDamageValue(0);
		living.getItemBySlot(EquipmentSlot.LEGS).setDamageValue(0);
		living.getItemBySlot(EquipmentSlot.FEET).setDamageValue(0);
	}

	private static void applyCurses(LivingEntity living) {
		// Only non-empty pieces are enchanted. Each gets Curse of Vanishing and Curse of Binding
		// at level 10, looked up from the level's enchantment registry, which throws if either is
		// missing.
		EquipmentSlot[] armorSlots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
		for (EquipmentSlot slot : armorSlots) {
			ItemStack armor = living.getItemBySlot(slot);
			if (!armor.isEmpty()) {
				armor.enchant(
						living.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
								.getOrThrow(Enchantments.VANISHING_CURSE),
						10
				);
				armor.enchant(
						living.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
								.getOrThrow(Enchantments.BINDING_CURSE),
						10
				);
			}
		}
	}
}
