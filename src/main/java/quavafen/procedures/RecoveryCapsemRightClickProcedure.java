/*
 * Handles right-clicking with a recovery capsem in the main hand. On the physical client with Alt
 * held, it repairs a damaged off-hand item, puts the used item on cooldown and plays the recovery
 * sound. Otherwise it starts a transformation in "recovery" mode. A non-sneaking player gets the
 * full TransformProcedureProcedure unless the QUICK_TRANSFORM config is on, and a sneaking player
 * always gets QuickTransformProcedureProcedure.
 */
package quavafen.procedures;

import quavafen.configuration.ZeztzConfigConfiguration;
import quavafen.init.QuavaFenModItems;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.FMLEnvironment;

public class RecoveryCapsemRightClickProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// The gate reads the main-hand item, not the itemstack argument; either RECOVERY_CAPSEM or
		// RECOVERY_ZEZTZ_CAPSEM passes.
		if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.RECOVERY_CAPSEM.get() || (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.RECOVERY_ZEZTZ_CAPSEM.get()) {
			// On a dedicated server dist is not client, so this branch is skipped and the call
			// falls through to the transform branches.
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				// Repair needs a non-air off-hand item with damage above zero, so an undamaged
				// item never triggers the cooldown or the sound.
				if (((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.RECOVERY_CAPSEM.get() || (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.RECOVERY_ZEZTZ_CAPSEM.get()) && (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getOffhandItem() : ItemStack.EMPTY).getItem() != Blocks.AIR.asItem() && (entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getDamageValue() != 0) {
					// 1200 ticks is 60 seconds at 20 ticks per second, applied to the clicked
					// itemstack's item.
					if (entity instanceof Player _player)
						_player.getCooldowns().addCooldown(itemstack.getItem(), 1200);
					(entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).setDamageValue(0);
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							// The server plays the sound for nearby players with no excluded
							// player, and the client plays it locally only, at volume 0.5 and
							// pitch 1.
							_level.playSound(null, BlockPos.containing(x, y, z), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:recovery")), SoundSource.NEUTRAL, 0.5f, 1);
						} else {
							_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:recovery")), SoundSource.NEUTRAL, 0.5f, 1, false);
						}
					}
				}
			} else if (!entity.isShiftKeyDown()) {
				// Only this path passes itemstack on, to the full transform.
				if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
					TransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "recovery");
				} else {
					QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "recovery");
				}
			} else if (entity.isShiftKeyDown()) {
				// Sneaking ignores the config and always quick transforms.
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "recovery");
			} else {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "recovery");
			}
		}
	}
}
