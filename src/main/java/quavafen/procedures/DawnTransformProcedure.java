package quavafen.procedures;

import java.util.Optional;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Runs the Dawn transformation in the timed steps of the other full transformations. The capsem is
 * the one in the off hand (the Punish capsem, or a Dawn custom capsem, used through the Breakam
 * Dawn). At 0 ticks the animation starts; at 28 the off-hand capsem goes into the driver slot; at
 * 31 the name is announced; at 41 the sound plays, the worn armor is saved and the Dawn armor put
 * on with the helmet's form. An entity already wearing the Dawn helmet only changes form and
 * capsem.
 */
public class DawnTransformProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, String form) {
		// Needs a living entity and a non-null form; otherwise nothing happens.
		if (!(entity instanceof LivingEntity livingEntity) || form == null)
			return;
		// The capsem that started the transform; it must still be in the off hand 28 ticks later.
		ItemStack itemstack = livingEntity.getOffhandItem();
		if (itemstack.isEmpty())
			return;
		QuavaFenModVariables.PlayerVariables vars = Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(new QuavaFenModVariables.PlayerVariables());
		boolean firstTransform = !GetAllTransformProcedure.execute(livingEntity);
		// Once transformed, only an entity in the Dawn armor can re-form; any other rider does
		// nothing here.
		if (!firstTransform && livingEntity.getItemBySlot(EquipmentSlot.HEAD).getItem() != QuavaFenModItems.DAWN_ARMOR_HELMET.get())
			return;
		setAnimationProtection(livingEntity, true);
		try {
			TransformAnimationPlayProcedure.execute(world, livingEntity);
		} catch (Exception exception) {
			exception.printStackTrace();
			if (livingEntity instanceof Player player && !player.level().isClientSide())
				player.displayClientMessage(Component.literal("animation failed to play"), false);
		}
		QuavaFenMod.queueServerWork(28, () -> {
			// Only the item type is compared: switching the off-hand item away cancels the
			// transform and releases the protection.
			if (livingEntity.getOffhandItem().getItem() != itemstack.getItem()) {
				setAnimationProtection(livingEntity, false);
				return;
			}
			if (livingEntity instanceof Player player) {
				// The previous capsem goes back to the player as a single item.
				ItemStack current = vars.capsem_in_driver;
				if (current != null && !current.isEmpty()) {
					ItemStack old = current.copy();
					old.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(player, old);
				}
			}
			Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
				capability.capsem_in_driver = livingEntity.getOffhandItem();
				capability.syncPlayerVariables(livingEntity);
			});
			// Emptied after the stack is stored, so the capsem moves into the driver slot.
			livingEntity.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
			if (livingEntity instanceof Player player)
				player.getInventory().setChanged();
			QuavaFenMod.queueServerWork(3, () -> {
				TransformNameAnnounceProcedure.execute(world, x, y, z, livingEntity);
				QuavaFenMod.queueServerWork(10, () -> {
					TransformSoundPlayProcedure.execute(world, x, y, z, livingEntity);
					if (firstTransform) {
						Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
							// The worn armor is saved (head in slot3 down to feet in slot0)
							// before the Dawn pieces replace it.
							capability.slot3 = livingEntity.getItemBySlot(EquipmentSlot.HEAD);
							capability.slot2 = livingEntity.getItemBySlot(EquipmentSlot.CHEST);
							capability.slot1 = livingEntity.getItemBySlot(EquipmentSlot.LEGS);
							capability.slot0 = livingEntity.getItemBySlot(EquipmentSlot.FEET);
							capability.dawn_transform = true;
							capability.syncPlayerVariables(livingEntity);
						});
						setArmor(livingEntity, EquipmentSlot.HEAD, new ItemStack(QuavaFenModItems.DAWN_ARMOR_HELMET.get()));
						setArmor(livingEntity, EquipmentSlot.CHEST, new ItemStack(QuavaFenModItems.DAWN_ARMOR_CHESTPLATE.get()));
						setArmor(livingEntity, EquipmentSlot.LEGS, new ItemStack(QuavaFenModItems.DAWN_ARMOR_LEGGINGS.get()));
						setArmor(livingEntity, EquipmentSlot.FEET, new ItemStack(QuavaFenModItems.DAWN_ARMOR_BOOTS.get()));
					} else {
						// Re-forming keeps the worn armor and fully repairs it.
						livingEntity.getItemBySlot(EquipmentSlot.HEAD).setDamageValue(0);
						livingEntity.getItemBySlot(EquipmentSlot.CHEST).setDamageValue(0);
						livingEntity.getItemBySlot(EquipmentSlot.LEGS).setDamageValue(0);
						livingEntity.getItemBySlot(EquipmentSlot.FEET).setDamageValue(0);
						Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
							capability.buttonpresstotal = 0;
							capability.syncPlayerVariables(livingEntity);
						});
					}
					// Written after setArmor, so the form lands on the new Dawn helmet.
					ItemDataHelper.putString(livingEntity.getItemBySlot(EquipmentSlot.HEAD), "form", form);
					setAnimationProtection(livingEntity, false);
				});
			});
		});
	}

	private static void setAnimationProtection(LivingEntity livingEntity, boolean value) {
		Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
			capability.animation_playing_protection = value;
			capability.syncPlayerVariables(livingEntity);
		});
	}

	/**
	 * Players get the stack written straight into their armor list (3 head ... 0 feet); other
	 * entities use setItemSlot.
	 */
	private static void setArmor(LivingEntity entity, EquipmentSlot slot, ItemStack armorItem) {
		if (entity instanceof Player player) {
			int index = switch (slot) {
				case HEAD -> 3;
				case CHEST -> 2;
				case LEGS -> 1;
				case FEET -> 0;
				default -> -1;
			};
			if (index != -1) {
				player.getInventory().armor.set(index, armorItem);
				player.getInventory().setChanged();
			}
		} else {
			entity.setItemSlot(slot, armorItem);
		}
	}
}
