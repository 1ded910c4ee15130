/*
 * Handles using the orange half of the midnight shadow capsem. If the blue half in the stored
 * driver carries the same "code" as the held orange stack, it plays a transform sequence and
 * replaces the driver's capsem with a combined MIDNIGHT_SHADOW_CAPSEM. execute chooses a path from
 * GetAllTransformProcedure. A first transformation needs a driver tagged forge:nox_driver, and it
 * saves the worn armor, sets nox_transform and equips the Nox set. A repeat needs the Nox helmet
 * worn, and it repairs the worn armor instead. Both paths run as nested queued tasks and share
 * state only through the entity's PLAYER_VARIABLES attachment, which is synced after every write.
 */
package quavafen.procedures;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModItems;
import quavafen.init.QuavaFenModMobEffects;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;

public class MidnightShadowCapsemOrangeRightclickedProcedure {

	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// Written at the end under the "form" key of whatever item is on the head.
		String form = "midnight_shadow";

		boolean alreadyTransformed = GetAllTransformProcedure.execute(entity);

		if (!alreadyTransformed) {
			// --- Activation Condition Logic ---
			handleNewTransformation(world, x, y, z, entity, itemstack, form);
		} else {
			// --- Re-transformation Logic ---
			handleReTransformation(world, x, y, z, entity, itemstack, form);
		}
	}

	private static void handleNewTransformation(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack, String form) {
		if (!isNoxDriver(entity))
			return;
		if (!isBlueCapsemInDriverMatchingCode(entity, itemstack))
			return;

		// The protection flag is raised before the animation starts. Every later exit clears it:
		// the hand check after the first delay and the last step of the innermost task. Leaving
		// out either clear would leave the flag stuck true.
		setAnimationProtection(entity, true);
		// Resets the stage to 0. applyPostTransformEffects may raise it to 1 at the end of the
		// sequence.
		setCapsemStage(entity, 0);
		TransformAnimationPlayProcedure.execute(world, entity);

		// The three queued tasks run 28, then 3, then 10 units apart, with each one scheduled from
		// inside the previous one. So the final step runs 41 units after the click.
		QuavaFenMod.queueServerWork(28, () -> {
			// If the player switched away from the orange item during the animation, nothing is
			// consumed and the sequence stops here.
			if (!isHoldingItem(entity, itemstack)) {
				setAnimationProtection(entity, false);
				return;
			}

			// The combined capsem copies the orange stack's custom data, so it keeps the same
			// "code" and any other keys.
			ItemStack newCapsem = new ItemStack(QuavaFenModItems.MIDNIGHT_SHADOW_CAPSEM.get());
			if (itemstack.has(DataComponents.CUSTOM_DATA))
				newCapsem.set(DataComponents.CUSTOM_DATA, itemstack.get(DataComponents.CUSTOM_DATA));
			// Overwrites the blue half stored in the driver, then empties the hand that held the
			// orange half. Together these consume both halves.
			updateDriverCapsem(entity, newCapsem);
			clearMainHand(entity);

			QuavaFenMod.queueServerWork(3, () -> {
				TransformNameAnnounceProcedure.execute(world, x, y, z, entity);

				QuavaFenMod.queueServerWork(10, () -> {
					TransformSoundPlayProcedure.execute(world, x, y, z, entity);
					// This must run before equipNoxArmor. Otherwise the saved slots would hold the
					// Nox pieces instead of the player's own armor.
					saveArmorSlots(entity);
					setNoxTransform(entity, true);
					equipNoxArmor(entity);
					// Runs after equipNoxArmor, so the form is written onto the freshly equipped
					// Nox helmet.
					setFormTag(entity, form);
					setAnimationProtection(entity, false);
					// Reads the driver capsem set by updateDriverCapsem above, which is the
					// combined MIDNIGHT_SHADOW_CAPSEM.
					applyPostTransformEffects(entity);
				});
			});
		});
	}

	private static void handleReTransformation(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack, String form) {
		if (!isNoxHelmet(entity))
			return;
		if (!isBlueCapsemInDriverMatchingCode(entity, itemstack))
			return;

		setAnimationProtection(entity, true);
		setCapsemStage(entity, 0);
		// Unlike the first-transformation path, an exception from the animation is printed and the
		// sequence still continues.
		try {
			TransformAnimationPlayProcedure.execute(world, entity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		QuavaFenMod.queueServerWork(28, () -> {
			if (!isHoldingItem(entity, itemstack)) {
				setAnimationProtection(entity, false);
				return;
			}

			ItemStack newCapsem = new ItemStack(QuavaFenModItems.MIDNIGHT_SHADOW_CAPSEM.get());
			if (itemstack.has(DataComponents.CUSTOM_DATA))
				newCapsem.set(DataComponents.CUSTOM_DATA, itemstack.get(DataComponents.CUSTOM_DATA));
			updateDriverCapsem(entity, newCapsem);
			clearMainHand(entity);

			QuavaFenMod.queueServerWork(3, () -> {
				TransformNameAnnounceProcedure.execute(world, x, y, z, entity);

				QuavaFenMod.queueServerWork(10, () -> {
					TransformSoundPlayProcedure.execute(world, x, y, z, entity);
					// The Nox armor is already worn on this path, so nothing is saved or equipped.
					// The existing helmet gets the new form, and all four worn pieces are
					// repaired.
					setFormTag(entity, form);
					resetArmorDamage(entity);
					setAnimationProtection(entity, false);
					applyPostTransformEffects(entity);
				});
			});
		});
	}

	/**
	 * Returns true only when the driver holds the blue half, both stacks have custom data with a
	 * "code" key, and the two codes are equal as doubles. For example, blue 482913.0 and orange
	 * 482913.0 match, but an orange stack without custom data fails.
	 */
	private static boolean isBlueCapsemInDriverMatchingCode(Entity entity, ItemStack orangeStack) {
		ItemStack currentInDriver = getDriverCapsem(entity);
		if (currentInDriver.getItem() != QuavaFenModItems.MIDNIGHT_SHADOW_CAPSEM_BLUE.get())
			return false;
		if (currentInDriver.get(DataComponents.CUSTOM_DATA) == null || orangeStack.get(DataComponents.CUSTOM_DATA) == null)
			return false;

		CompoundTag blueTag = currentInDriver.has(DataComponents.CUSTOM_DATA) ? currentInDriver.get(DataComponents.CUSTOM_DATA).copyTag() : new CompoundTag();
		if (!blueTag.contains("code"))
			return false;

		CompoundTag orangeTag = orangeStack.has(DataComponents.CUSTOM_DATA) ? orangeStack.get(DataComponents.CUSTOM_DATA).copyTag() : new CompoundTag();
		if (!orangeTag.contains("code"))
			return false;

		return blueTag.getDouble("code") == orangeTag.getDouble("code");
	}

	private static boolean isNoxDriver(Entity entity) {
		// The check is made on the stored zeztz_driver stack, not on anything worn or held.
		return (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:nox_driver")));
	}

	private static boolean isNoxHelmet(Entity entity) {
		return entity instanceof LivingEntity le && le.getItemBySlot(EquipmentSlot.HEAD).getItem() == QuavaFenModItems.NOX_ARMOR_HELMET.get();
	}

	private static boolean isHoldingItem(Entity entity, ItemStack itemstack) {
		// Only the item type is compared, so any stack of the same item in the main hand passes.
		return entity instanceof LivingEntity le && le.getMainHandItem().getItem() == itemstack.getItem();
	}

	private static void clearMainHand(Entity entity) {
		if (entity instanceof LivingEntity le) {
			// An air stack empties the main hand. setChanged marks the player's inventory as
			// modified.
			le.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Blocks.AIR));
			if (entity instanceof Player p)
				p.getInventory().setChanged();
		}
	}

	private static void updateDriverCapsem(Entity entity, ItemStack stack) {
		(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver = stack;
		(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).syncPlayerVariables(entity);
	}

	private static ItemStack getDriverCapsem(Entity entity) {
		return (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver;
	}

	/**
	 * A capsem tagged forge:nox_capsem_erase, or one whose custom data has blankcapsem true, moves
	 * the stage to 1. Otherwise a plain ERASE_CAPSEM gets the ERASE effect on the server only: 250
	 * ticks, amplifier 1, not ambient and with no particles. The tag check wins over the effect.
	 */
	private static void applyPostTransformEffects(Entity entity) {
		ItemStack driverCapsem = getDriverCapsem(entity);
		if (driverCapsem.is(ItemTags.create(ResourceLocation.parse("forge:nox_capsem_erase")))
				|| (driverCapsem.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getBoolean("blankcapsem")) {
			(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_stage = 1;
			(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).syncPlayerVariables(entity);
		} else if (driverCapsem.getItem() == QuavaFenModItems.ERASE_CAPSEM.get() && entity instanceof LivingEntity le && !le.level().isClientSide()) {
			le.addEffect(new MobEffectInstance(QuavaFenModMobEffects.ERASE, 250, 1, false, false));
		}
	}

	private static void saveArmorSlots(Entity entity) {
		// Slot numbers follow the player armor list indices used in equipNoxArmor: 3 head, 2
		// chest, 1 legs, 0 feet.
		if (entity instanceof LivingEntity le) {
			(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot3 = le.getItemBySlot(EquipmentSlot.HEAD);
			(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot2 = le.getItemBySlot(EquipmentSlot.CHEST);
			(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot1 = le.getItemBySlot(EquipmentSlot.LEGS);
			(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot0 = le.getItemBySlot(EquipmentSlot.FEET);
			(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).syncPlayerVariables(entity);
		}
	}

	private static void equipNoxArmor(Entity entity) {
		// Players have the armor list written directly by index, from 3 for the head to 0 for the
		// feet. Other living entities go through setItemSlot.
		if (entity instanceof Player p) {
			p.getInventory().armor.set(3, new ItemStack(QuavaFenModItems.NOX_ARMOR_HELMET.get()));
			p.getInventory().armor.set(2, new ItemStack(QuavaFenModItems.NOX_ARMOR_CHESTPLATE.get()));
			p.getInventory().armor.set(1, new ItemStack(QuavaFenModItems.NOX_ARMOR_LEGGINGS.get()));
			p.getInventory().armor.set(0, new ItemStack(QuavaFenModItems.NOX_ARMOR_BOOTS.get()));
			p.getInventory().setChanged();
		} else if (entity instanceof LivingEntity le) {
			le.setItemSlot(EquipmentSlot.HEAD, new ItemStack(QuavaFenModItems.NOX_ARMOR_HELMET.get()));
			le.setItemSlot(EquipmentSlot.CHEST, new ItemStack(QuavaFenModItems.NOX_ARMOR_CHESTPLATE.get()));
			le.setItemSlot(EquipmentSlot.LEGS, new ItemStack(QuavaFenModItems.NOX_ARMOR_LEGGINGS.get()));
			le.setItemSlot(EquipmentSlot.FEET, new ItemStack(QuavaFenModItems.NOX_ARMOR_BOOTS.get()));
		}
	}

	private static void resetArmorDamage(Entity entity) {
		if (entity instanceof LivingEntity le) {
			// Sets the damage to 0 on whatever is worn, whether or not it is Nox armor.
			le.getItemBySlot(EquipmentSlot.HEAD).setDamageValue(0);
			le.getItemBySlot(EquipmentSlot.CHEST).setDamageValue(0);
			le.getItemBySlot(EquipmentSlot.LEGS).setDamageValue(0);
			le.getItemBySlot(EquipmentSlot.FEET).setDamageValue(0);
		}
	}

	private static void setFormTag(Entity entity, String form) {
		if (entity instanceof LivingEntity le) {
			ItemDataHelper.putString(le.getItemBySlot(EquipmentSlot.HEAD), "form", form);
		}
	}

	/**
	 * Each setter writes one field and syncs at once, so clients see every step of the sequence.
	 */
	private static void setAnimationProtection(Entity entity, boolean val) {
		(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).animation_playing_protection = val;
		(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).syncPlayerVariables(entity);
	}

	private static void setCapsemStage(Entity entity, double val) {
		(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_stage = val;
		(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).syncPlayerVariables(entity);
	}

	private static void setNoxTransform(Entity entity, boolean val) {
		(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).nox_transform = val;
		(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).syncPlayerVariables(entity);
	}
}
