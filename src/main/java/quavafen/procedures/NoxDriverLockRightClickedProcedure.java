/*
 * Right-click handler for the nox driver lock. With the lock in the main hand and a recovery
 * capsem in the offhand, it marks the clicked stack with "recoveryadd" once and plays a sound.
 * Otherwise, if the player's stored driver is empty, it writes texture paths into the clicked
 * stack and saves a copy of the main-hand stack into player variables. It then empties the main
 * hand.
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

public class NoxDriverLockRightClickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;

		ItemStack emptyItem = ItemStack.EMPTY;

		// A non-living entity compares against the empty stack's item, so it never passes.
		if ((entity instanceof LivingEntity _livEnt1 ? _livEnt1.getMainHandItem() : emptyItem).getItem() == QuavaFenModItems.NOX_DRIVER_LOCK.get()) {
			if ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : emptyItem).getItem() == QuavaFenModItems.RECOVERY_CAPSEM.get()) {
				// The flag stays on the stack, so the sound plays only the first time per stack.
				if (!itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("recoveryadd")) {
					{
						String _tagName = "recoveryadd";
						boolean _tagValue = true;
						CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putBoolean("recoveryadd", true));
					}
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							// With a null player the server sends the sound to everyone nearby,
							// including the user; the client branch below plays it only locally.
							_level.playSound(null, BlockPos.containing(x, y, z),
									(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:recovery")), SoundSource.NEUTRAL, 0.5f, 1);
						} else {
							_level.playLocalSound(x, y, z, (SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:recovery")), SoundSource.NEUTRAL,
									0.5f, 1, false);
						}
					}
				}
			} else {
				// The stored driver counts as empty when its item is air.
				if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem() == Blocks.AIR.asItem()) {
					if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : emptyItem).getItem() == itemstack.getItem()) {
						{
							String _tagName = "texture";
							String _tagValue = "kamen_rider_zeztz:textures/entities/nox_driver_lock.png";
							// The copy saved below is taken from the main-hand stack, so it
							// carries these tags only when itemstack is that same stack.
							CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString("texture", "kamen_rider_zeztz:textures/entities/nox_driver_lock.png"));
						}
						{
							String _tagName = "capsemlocation";
							String _tagValue = "kamen_rider_zeztz:textures/entities/capsem/nox/";
							CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString("capsemlocation", "kamen_rider_zeztz:textures/entities/capsem/nox/"));
						}
						{
							QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
							_vars.zeztz_driver = (entity instanceof LivingEntity _entGetArmor_1 ? _entGetArmor_1.getMainHandItem() : emptyItem).copy();
							_vars.syncPlayerVariables(entity);
						}
						if (entity instanceof LivingEntity _entity) {
							// An air stack stays empty even with a count of 1, so this clears the
							// main hand.
							ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
							_setstack.setCount(1);
							_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
							if (_entity instanceof Player _player)
								_player.getInventory().setChanged();
						}
					}
				}
			}
		}
	}
}
