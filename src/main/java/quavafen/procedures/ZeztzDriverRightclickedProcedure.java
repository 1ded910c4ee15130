/*
 * Right-clicking with a driver item equips it into the player's attached zeztz_driver slot and
 * empties the main hand. With nothing equipped, the held driver is simply stored. With an EXDREAM
 * or AGENDREAM driver equipped, that driver and its capsem are first given back to the player, the
 * capsem slot is cleared, and the held driver takes their place. In both paths the held stack is
 * first tagged with the driver texture and capsem folder that the render layer reads. The driver
 * sound plays once per stack. Any other equipped driver, or this item type not being in the main
 * hand, leaves everything unchanged.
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

public class ZeztzDriverRightclickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// An empty equipment slot holds an air stack, so comparing its item with air means nothing
		// is equipped. This item type must also be in the main hand, since that slot is copied and
		// cleared below.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).getItem() == (Blocks.AIR).asItem() && ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)).getItem() == itemstack.getItem()) {
			{
				String tagName = "texture";
				String tagValue = "kamen_rider_zeztz:textures/entities/zeztz_driver.png";
				// The tags are written before the main-hand copy below. When itemstack is the held
				// stack, the stored driver therefore carries texture and capsemlocation.
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
					tag.putString(tagName, "kamen_rider_zeztz:textures/entities/zeztz_driver.png");
				});
			}
			{
				String tagName = "capsemlocation";
				String tagValue = "kamen_rider_zeztz:textures/entities/capsem/zeztz/";
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
					tag.putString(tagName, "kamen_rider_zeztz:textures/entities/capsem/zeztz/");
				});
			}
			// On a new stack firsttime is absent and reads false, so the sound plays on the first
			// equip only. The flag is written before the copy, so it travels into the stored
			// driver.
			if (!((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("firsttime")))) {
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(x, y, z),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:zeztz_driver")), SoundSource.NEUTRAL, 1, 1);
					} else {
						_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:zeztz_driver")), SoundSource.NEUTRAL, 1, 1,
								false);
					}
				}
				{
					String tagName = "firsttime";
					boolean tagValue = true;
					CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
						tag.putBoolean(tagName, true);
					});
				}
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				// The driver is stored as a copy and the hand is then emptied, so the item moves
				// from the inventory into the equipment slot instead of existing in both.
				_vars.zeztz_driver = (entity instanceof LivingEntity _livEnt1 ? _livEnt1.getMainHandItem() : ItemStack.EMPTY).copy();
				_vars.syncPlayerVariables(entity);
			}
			if (entity instanceof LivingEntity _entity) {
				// An air stack counts as empty whatever its count, so this clears the main hand.
				ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
				_setstack.setCount(1);
				_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
				// Marks the inventory as changed after the direct write to the hand slot.
				if (_entity instanceof Player _player)
					_player.getInventory().setChanged();
			}
		} else if ((((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_DRIVER.get()
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).getItem() == QuavaFenModItems.ZEZTZ_AGENDREAM_DRIVER.get())
				&& ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)).getItem() == itemstack.getItem()) {
			{
				String tagName = "texture";
				String tagValue = "kamen_rider_zeztz:textures/entities/zeztz_driver.png";
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
					tag.putString(tagName, "kamen_rider_zeztz:textures/entities/zeztz_driver.png");
				});
			}
			{
				String tagName = "capsemlocation";
				String tagValue = "kamen_rider_zeztz:textures/entities/capsem/zeztz/";
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
					tag.putString(tagName, "kamen_rider_zeztz:textures/entities/capsem/zeztz/");
				});
			}
			if (!((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("firsttime")))) {
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(x, y, z),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:zeztz_driver")), SoundSource.NEUTRAL, 1, 1);
					} else {
						_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:zeztz_driver")), SoundSource.NEUTRAL, 1, 1,
								false);
					}
				}
				{
					String tagName = "firsttime";
					boolean tagValue = true;
					CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
						tag.putBoolean(tagName, true);
					});
				}
			}
			// The old driver and capsem are handed back before the variables are overwritten
			// below. In the reverse order the player would receive the new driver and an empty
			// capsem instead.
			if (entity instanceof Player _player) {
				ItemStack _setstack = ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).copy();
				_setstack.setCount(1);
				ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
			}
			if (entity instanceof Player _player) {
				ItemStack _setstack = ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver).copy();
				_setstack.setCount(1);
				ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.zeztz_driver = (entity instanceof LivingEntity _livEnt1 ? _livEnt1.getMainHandItem() : ItemStack.EMPTY).copy();
				_vars.syncPlayerVariables(entity);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				// Emptying the capsem slot means the newly equipped driver starts with no capsem,
				// so the render layer draws only its base texture.
				_vars.capsem_in_driver = (new ItemStack(Blocks.AIR)).copy();
				_vars.syncPlayerVariables(entity);
			}
			// The hand is cleared last, after the equipped driver has been copied from it.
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
