/*
 * Handles a right-click with the exdream driver item. It either moves the held driver into an
 * empty stored driver slot or swaps it for a driver already stored there. Both branches stamp
 * texture and capsem-path strings on the clicked stack, and they play the driver sound once per
 * stack, gated by its "firsttime" flag. The stored driver and inserted capsem live in the entity's
 * PLAYER_VARIABLES attachment, and each write there is followed by syncPlayerVariables. The held
 * stack is copied into that attachment before the main hand is cleared, and both branches depend
 * on that order.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class ZeztzExdreamDriverRightClickedProcedure {
	/**
	 * Nothing happens unless the main-hand item is the same item type as itemstack, so holding a
	 * matching item only in the off hand triggers neither branch.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// First branch: the stored driver slot holds air, meaning no driver is stored yet.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem() == Blocks.AIR.asItem()) && ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == itemstack.getItem())) {
			if (true) {
				// These strings are written before the main-hand copy further down. So when
				// itemstack is the held stack, the stored copy carries these paths too.
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString("texture", (("kamen_rider_zeztz" + ":textures/entities/") + "zeztz_exdream_driver") + ".png"));
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString("capsemlocation", ((("kamen_rider_zeztz" + ":textures/entities/") + "capsem") + "/zeztz/")));
			}
			// A missing "firsttime" key reads as false, so a fresh stack plays the sound once.
			// After that the flag set below suppresses it on later clicks.
			if (!itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("firsttime")) {
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						// The server plays it with a null player so no nearby player is excluded.
						// The client branch only plays locally.
						_level.playSound(null, BlockPos.containing(x, y, z), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse(("kamen_rider_zeztz") + ":zeztz_driver")), SoundSource.NEUTRAL, 1, 1);
					} else {
						_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse(("kamen_rider_zeztz") + ":zeztz_driver")), SoundSource.NEUTRAL, 1, 1, false);
					}
				}
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putBoolean("firsttime", true));
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				// A copy is stored because the main hand is overwritten with air right after this.
				// Reading the hand after that clear would store air.
				_vars.zeztz_driver = (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).copy();
				_vars.syncPlayerVariables(entity);
			}
			if (entity instanceof LivingEntity _entity) {
				// Putting an air stack in the main hand removes the driver from the hand, which
				// completes its move into the stored slot.
				ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
				_setstack.setCount(1);
				_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
				if (_entity instanceof Player _player)
					_player.getInventory().setChanged();
			}
		} else if ((((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem() == QuavaFenModItems.ZEZTZ_DRIVER.get()) || ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem() == QuavaFenModItems.ZEZTZ_AGENDREAM_DRIVER.get())) && ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == itemstack.getItem())) {
			if (true) {
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString("texture", (("kamen_rider_zeztz" + ":textures/entities/") + "zeztz_exdream_driver") + ".png"));
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString("capsemlocation", ((("kamen_rider_zeztz" + ":textures/entities/") + "capsem") + "/zeztz/")));
			}
			if (!itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("firsttime")) {
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(x, y, z), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse(("kamen_rider_zeztz") + ":zeztz_driver")), SoundSource.NEUTRAL, 1, 1);
					} else {
						_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse(("kamen_rider_zeztz") + ":zeztz_driver")), SoundSource.NEUTRAL, 1, 1, false);
					}
				}
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putBoolean("firsttime", true));
			}
			// The old driver and its capsem are handed back before the variables are overwritten,
			// and reversing this order would lose both items. giveItemToPlayer drops into the
			// world whatever does not fit in the inventory.
			if (entity instanceof Player _player) {
				ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.copy();
				_setstack.setCount(1);
				ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
			}
			if (entity instanceof Player _player) {
				// An air capsem slot still yields an empty stack after setCount(1), because air
				// stacks count as empty.
				ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.copy();
				_setstack.setCount(1);
				ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.zeztz_driver = (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).copy();
				_vars.syncPlayerVariables(entity);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				// The capsem slot is cleared because its capsem was just returned, so the new
				// driver starts with nothing inserted.
				_vars.capsem_in_driver = new ItemStack(Blocks.AIR).copy();
				_vars.syncPlayerVariables(entity);
			}
			if (entity instanceof LivingEntity _entity) {
				ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
				_setstack.setCount(1);
				_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
				if (_entity instanceof Player _player)
					_player.getInventory().setChanged();
			}
		}
	}
}
