package quavafen.procedures;

import quavafen.configuration.ZeztzConfigConfiguration;
import quavafen.init.QuavaFenModGameRules;
import quavafen.init.QuavaFenModItems;
import quavafen.init.QuavaFenModMobEffects;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.fml.loading.FMLEnvironment;

public class EraseCapsemRightClickProcedure {
	/**
	 * Handles right-click with the erase capsem. Alt on the client applies a 300-tick cooldown,
	 * the ERASE effect and a sound. Otherwise, with the item in the main hand, it runs the nox
	 * knight and nox transformations and, when the CUSTOM_LORDS game rule is on, the lord one,
	 * using full or quick variants according to config and sneaking.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// The Alt branch is tested before the main-hand check, so it repeats that check itself.
		if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
			if ((entity instanceof LivingEntity _ent ? _ent.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.ERASE_CAPSEM.get()) {
				// 300 ticks is 15 seconds at 20 ticks per second; the effect lasts 120 ticks (6
				// seconds) at amplifier 4 (level V) with no particles.
				if (entity instanceof Player _player)
					_player.getCooldowns().addCooldown(itemstack.getItem(), 300);
				if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
					_entity.addEffect(new MobEffectInstance(QuavaFenModMobEffects.ERASE, 120, 4, false, false));
				if (world instanceof Level _level) {
					// On the server the sound is broadcast from the position with no excluded
					// player; on the client it plays only locally.
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(x, y, z), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:erase")), SoundSource.NEUTRAL, 0.5f, 1.0f);
					} else {
						_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:erase")), SoundSource.NEUTRAL, 0.5f, 1.0f, false);
					}
				}
			}
		} else if ((entity instanceof LivingEntity _ent ? _ent.getMainHandItem() : ItemStack.EMPTY).getItem() != QuavaFenModItems.ERASE_CAPSEM.get()) {
			return;
		} else if (!entity.isShiftKeyDown()) {
			if (!(ZeztzConfigConfiguration.QUICK_TRANSFORM.get())) {
				// Each call gets its own id, and the knight call always runs first; the erase id
				// goes to the nox and lord calls.
				NoxKnightTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "nox_knight");
				NoxTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "erase");
				// The lord transformation runs only while the CUSTOM_LORDS game rule is true,
				// checked fresh on every click.
				if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
					LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "erase");
				}
			} else {
				NoxKnightQuickTransformProcedure.execute(world, x, y, z, entity, "nox_knight");
				NoxQuickTransformProcedure.execute(world, x, y, z, entity, "erase");
				if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "erase");
				}
			}
		} else if (entity.isShiftKeyDown()) {
			NoxKnightQuickTransformProcedure.execute(world, x, y, z, entity, "nox_knight");
			NoxQuickTransformProcedure.execute(world, x, y, z, entity, "erase");
			if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
				LordQuickTransformProcedure.execute(world, x, y, z, entity, "erase");
			}
		} else {
			NoxKnightQuickTransformProcedure.execute(world, x, y, z, entity, "nox_knight");
			NoxQuickTransformProcedure.execute(world, x, y, z, entity, "erase");
			if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.CUSTOM_LORDS)) {
				LordQuickTransformProcedure.execute(world, x, y, z, entity, "erase");
			}
		}
	}
}
