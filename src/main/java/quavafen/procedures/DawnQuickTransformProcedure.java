package quavafen.procedures;

import java.util.Optional;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.EquipmentSlotUtil;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class DawnQuickTransformProcedure {
	/**
	 * Instant version of DawnTransformProcedure, built like NoxKnightQuickTransformProcedure: no
	 * animation or announcement. The capsem is the one in the off hand. An untransformed entity gets
	 * the Dawn armor with the form; an entity already wearing the Dawn helmet only changes form and
	 * capsem. Anything else is left alone.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, String form) {
		if (entity instanceof LivingEntity _entity && form != null) {
			QuavaFenModVariables.PlayerVariables _vars = Optional.of(_entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(new QuavaFenModVariables.PlayerVariables());
			if (!(GetAllTransformProcedure.execute(_entity))) {
				// The Dawn needs no driver; only a capsem in the off hand.
				if (!_entity.getOffhandItem().isEmpty()) {
					Optional.of(_entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
						// The current armor is saved before setArmor overwrites it, using slot3
						// for head down to slot0 for feet. Swapping the order would save the
						// Dawn armor instead.
						capability.slot3 = (_entity.getItemBySlot(EquipmentSlot.HEAD));
						capability.slot2 = (_entity.getItemBySlot(EquipmentSlot.CHEST));
						capability.slot1 = (_entity.getItemBySlot(EquipmentSlot.LEGS));
						capability.slot0 = (_entity.getItemBySlot(EquipmentSlot.FEET));
						capability.dawn_transform = true;
						// The off-hand item is recorded as the capsem before the hand is cleared
						// below.
						capability.capsem_in_driver = (_entity.getOffhandItem());
						capability.syncPlayerVariables(_entity);
					});
					setArmor(_entity, EquipmentSlot.HEAD, new ItemStack(QuavaFenModItems.DAWN_ARMOR_HELMET.get()));
					setArmor(_entity, EquipmentSlot.CHEST, new ItemStack(QuavaFenModItems.DAWN_ARMOR_CHESTPLATE.get()));
					setArmor(_entity, EquipmentSlot.LEGS, new ItemStack(QuavaFenModItems.DAWN_ARMOR_LEGGINGS.get()));
					setArmor(_entity, EquipmentSlot.FEET, new ItemStack(QuavaFenModItems.DAWN_ARMOR_BOOTS.get()));
					// The form is written after the helmet is equipped, because each call creates
					// a new helmet stack.
					ItemDataHelper.putString(_entity.getItemBySlot(EquipmentSlot.HEAD), "form", form);
					_entity.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
					// Every non-empty armor piece gets level 10 binding and vanishing curses,
					// which keep it on the body and remove it on death.
					for (int index0 = 0; index0 < 4; index0++) {
						if (!_entity.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex(index0)).isEmpty()) {
							_entity.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex(index0))
									.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.VANISHING_CURSE), 10);
							_entity.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex(index0))
									.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.BINDING_CURSE), 10);
						}
					}
					TransformSoundPlayProcedure.execute(world, x, y, z, _entity);
				}
			} else if ((_entity.getItemBySlot(EquipmentSlot.HEAD)).getItem() == QuavaFenModItems.DAWN_ARMOR_HELMET.get() && !_entity.getOffhandItem().isEmpty()) {
				{
					ItemStack _setval = (_entity.getItemBySlot(EquipmentSlot.HEAD));
					ItemDataHelper.putString(_setval, "form", form);
				}
				(_entity.getItemBySlot(EquipmentSlot.HEAD)).setDamageValue(0);
				(_entity.getItemBySlot(EquipmentSlot.CHEST)).setDamageValue(0);
				(_entity.getItemBySlot(EquipmentSlot.LEGS)).setDamageValue(0);
				(_entity.getItemBySlot(EquipmentSlot.FEET)).setDamageValue(0);
				if (_entity instanceof Player _player) {
					// The capsem held until now goes back to the player as a single item before
					// the off-hand item takes its place.
					ItemStack _setstack = (_vars.capsem_in_driver).copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				Optional.of(_entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
					capability.capsem_in_driver = (_entity.getOffhandItem());
					// Changing form resets the button press count.
					capability.buttonpresstotal = 0;
					capability.syncPlayerVariables(_entity);
				});
				_entity.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
				if (_entity instanceof Player _player)
					_player.getInventory().setChanged();
				TransformSoundPlayProcedure.execute(world, x, y, z, _entity);
			}
		}
	}

	/**
	 * For players, this writes straight into the inventory armor list (0 feet, 1 legs, 2 chest, 3
	 * head) and ignores other slots. Other entities use setItemSlot.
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
