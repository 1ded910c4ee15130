/*
 * Handles right-clicking with the Agendream driver. It stamps the held stack's custom data with a
 * texture path and a capsem folder, and plays the driver sound once per stack. It then moves the
 * main-hand stack into the player's saved zeztz_driver slot and empties the main hand. There are
 * two cases: the saved slot is empty, or it holds the Zeztz or Exdream driver. In the second case
 * the old driver and the capsem_in_driver stack are handed back first, and capsem_in_driver is
 * cleared. Each change to the player variables is followed by syncPlayerVariables.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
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

public class ZeztzAgendreamDriverRightclickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// First case: the saved driver slot holds air and the main-hand item matches itemstack's
		// item. A stored item other than air, the Zeztz driver or the Exdream driver matches
		// neither branch, so nothing changes.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).getItem() == Blocks.AIR.asItem()
				&& (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == itemstack.getItem()) {
			{
				String _setval = "kamen_rider_zeztz:textures/entities/zeztz_agendream_driver.png";
				// These writes happen before the main-hand copy below, so when itemstack is the
				// main-hand stack, the stored driver carries the texture and capsemlocation keys.
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString("texture", _setval));
			}
			{
				String _setval = "kamen_rider_zeztz:textures/entities/capsem/zeztz/";
				// capsemlocation is a folder prefix; ZeztzCapsemLocationGiveProcedure appends a
				// capsem name and .png to it.
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString("capsemlocation", _setval));
			}
			// The firsttime flag limits the sound to the first use of a given stack; once it is
			// set to true below, later uses skip the sound.
			if (!(itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("firsttime")) {
				if (world instanceof Level _level) {
					// On the server, playSound with a null player sends the sound to nearby
					// clients; on the client, playLocalSound plays it only locally.
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(x, y, z),
								(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:zeztz_driver")), SoundSource.NEUTRAL, 1, 1);
					} else {
						_level.playLocalSound(x, y, z, (SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:zeztz_driver")),
								SoundSource.NEUTRAL, 1, 1, false);
					}
				}
				{
					boolean _setval = true;
					CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putBoolean("firsttime", _setval));
				}
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				// The copy is taken before the main hand is cleared below; reversing the order
				// would store an empty stack.
				_vars.zeztz_driver = (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).copy();
				_vars.syncPlayerVariables(entity);
			}
			if (entity instanceof LivingEntity _entity) {
				// An air stack is empty, so this clears the main hand; setChanged marks the
				// player's inventory as modified.
				ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
				_setstack.setCount(1);
				_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
				if (_entity instanceof Player _player)
					_player.getInventory().setChanged();
			}
		} else if ((((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).getItem() == QuavaFenModItems.ZEZTZ_DRIVER.get()
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_DRIVER.get())
				&& (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == itemstack.getItem()) {
			{
				// Second case: a Zeztz or Exdream driver is already stored. The same tags and
				// first-use sound are applied as in the first case, and then the stored items are
				// swapped out.
				String _setval = "kamen_rider_zeztz:textures/entities/zeztz_agendream_driver.png";
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString("texture", _setval));
			}
			{
				String _setval = "kamen_rider_zeztz:textures/entities/capsem/zeztz/";
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString("capsemlocation", _setval));
			}
			if (!(itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("firsttime")) {
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(x, y, z),
								(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:zeztz_driver")), SoundSource.NEUTRAL, 1, 1);
					} else {
						_level.playLocalSound(x, y, z, (SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:zeztz_driver")),
								SoundSource.NEUTRAL, 1, 1, false);
					}
				}
				{
					boolean _setval = true;
					CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putBoolean("firsttime", _setval));
				}
			}
			if (entity instanceof Player _player) {
				{
					// The stored driver and capsem are given back before their slots are
					// overwritten below, each with its count forced to 1; giveItemToPlayer adds
					// them to the inventory or drops what does not fit.
					ItemStack _setval = ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).copy();
					_setval.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setval);
				}
			}
			if (entity instanceof Player _player) {
				{
					ItemStack _setval = ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver).copy();
					_setval.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setval);
				}
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				// The held Agendream driver replaces the returned one, and capsem_in_driver is
				// reset to air, so the capsem just given back is not also still recorded as
				// inserted.
				_vars.zeztz_driver = (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).copy();
				_vars.syncPlayerVariables(entity);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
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
