/*
 * Moves the capsem held in the main hand into the driver while the wearer already has the expected
 * helmet on: Lord when lord is true, Zeztz otherwise. It repairs all four worn armor pieces and
 * hands a single copy of the previously stored capsem back to a player. It then stores the held
 * stack in the player variables, syncs them and empties the hand. A helmet form of "plasma"
 * becomes "plasma_booster", and the transform sound plays. Non-living entities and any other
 * helmet are left untouched.
 */
package quavafen.procedures;

import java.util.Optional;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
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

public class QuickBoosterCapsemTransformProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, boolean lord) {
		if (entity instanceof LivingEntity livingEntity) {
			Item expectedHelmet = lord ? QuavaFenModItems.LORD_ARMOR_HELMET.get() : QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get();
			ItemStack headStack = livingEntity.getItemBySlot(EquipmentSlot.HEAD);
			if (headStack.getItem() == expectedHelmet) {
				// Reset damage on ALL armor pieces

				headStack.setDamageValue(0);
				livingEntity.getItemBySlot(EquipmentSlot.CHEST).setDamageValue(0);
				livingEntity.getItemBySlot(EquipmentSlot.LEGS).setDamageValue(0);
				livingEntity.getItemBySlot(EquipmentSlot.FEET).setDamageValue(0);
				// Give back the old capsem before replacing it
				QuavaFenModVariables.PlayerVariables vars = Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(new QuavaFenModVariables.PlayerVariables());
				if (livingEntity instanceof Player player) {
					ItemStack oldCapsem = vars.capsem_in_driver.copy();
					// The count is forced to 1, so one capsem comes back even if the stored stack
					// held more.
					oldCapsem.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(player, oldCapsem);
				}
				// Store current item in hand
				Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
					capability.capsem_in_driver = livingEntity.getMainHandItem();
					capability.buttonpresstotal = 0;
					capability.syncPlayerVariables(livingEntity);
				});
				// Clear the main hand
				livingEntity.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
				if (livingEntity instanceof Player player) {
					player.getInventory().setChanged();
				}
				// A helmet with no custom data falls back to the empty value, and getString
				// returns "" for a missing key, so such a helmet keeps its data unchanged.
				CustomData customData = headStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
				CompoundTag formTag = customData.copyTag();
				String formValue = formTag.getString("form");
				if ("plasma".equals(formValue)) {
					ItemDataHelper.putString(headStack, "form", "plasma_booster");
				}
				TransformSoundPlayProcedure.execute(world, x, y, z, livingEntity);
			}
		}
	}
}
