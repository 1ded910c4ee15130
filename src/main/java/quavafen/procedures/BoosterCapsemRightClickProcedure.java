/*
 * Handles a right-click with either booster capsem in the main hand; its behavior hinges on the
 * BOOSTER_CAN_TRANSFORM game rule. In both modes, holding Alt on the client gives a short boost
 * instead of a transform: a 200-tick item cooldown, strength, speed and resistance for 120 ticks,
 * and a booster sound. Without Alt, the rule picks the transform route. When the rule is off, the
 * booster-specific procedures run with a false flag; when it is on, the generic transform
 * procedures run with the form name "plasma_booster". Sneaking or the quick-transform config
 * option selects the quick variant in either mode.
 */
package quavafen.procedures;

import quavafen.configuration.ZeztzConfigConfiguration;
import quavafen.init.QuavaFenModGameRules;
import quavafen.init.QuavaFenModItems;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.fml.loading.FMLEnvironment;

public class BoosterCapsemRightClickProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// With the rule off, the Alt boost uses a higher speed level and transforms go through the
		// booster-specific procedures.
		if (!world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.BOOSTER_CAN_TRANSFORM)) {
			if (((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.BOOSTER_CAPSEM.get())
					|| ((entity instanceof LivingEntity _livEnt1 ? _livEnt1.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.BOOSTER_ZEZTZ_CAPSEM.get())) {
				if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
					// The same main-hand test is repeated here, so the boost only applies while
					// one of the two capsems is held.
					if (((entity instanceof LivingEntity _livEnt2 ? _livEnt2.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.BOOSTER_CAPSEM.get())
							|| ((entity instanceof LivingEntity _livEnt3 ? _livEnt3.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.BOOSTER_ZEZTZ_CAPSEM.get())) {
						// The cooldown of 200 ticks, ten seconds at the normal 20 ticks per
						// second, is put on the item of the clicked stack and applies only to
						// players.
						if (entity instanceof Player _player)
							_player.getCooldowns().addCooldown(itemstack.getItem(), 200);
						// Effects are added only on a server-side level. Each lasts 120 ticks, six
						// seconds, with ambient and visible both false so no particles show;
						// amplifier 4 means level V, while speed here uses amplifier 10, level XI.
						if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
							_entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 120, 4, false, false));
						if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
							_entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 10, false, false));
						if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
							_entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 120, 4, false, false));
						{
							// The server plays the sound with no excluded player so everyone
							// nearby hears it, while a client level plays it locally; both use the
							// registered "kamen_rider_zeztz:booster" sound at volume 0.5 and pitch
							// 1.
							if (world instanceof Level _level) {
								if (!_level.isClientSide()) {
									_level.playSound(null, BlockPos.containing(x, y, z),
											(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:booster")), SoundSource.NEUTRAL, 0.5f, 1);
								} else {
									_level.playLocalSound(x, y, z, (SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:booster")), SoundSource.NEUTRAL, 0.5f, 1, false);
								}
							}
						}
					}
				} else if (!entity.isShiftKeyDown()) {
					if (!(boolean) ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
						// The full booster transform gets the clicked stack; the quick one gets
						// only the position and entity, and both get the same false flag.
						BoosterCapsemTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, false);
					} else {
						QuickBoosterCapsemTransformProcedure.execute(world, x, y, z, entity, false);
					}
				} else if (entity.isShiftKeyDown()) {
					QuickBoosterCapsemTransformProcedure.execute(world, x, y, z, entity, false);
				} else {
					QuickBoosterCapsemTransformProcedure.execute(world, x, y, z, entity, false);
				}
			}
		} else if (world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.BOOSTER_CAN_TRANSFORM)) {
			if (((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.BOOSTER_CAPSEM.get())
					|| ((entity instanceof LivingEntity _livEnt1 ? _livEnt1.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.BOOSTER_ZEZTZ_CAPSEM.get())) {
				if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
					if (((entity instanceof LivingEntity _livEnt2 ? _livEnt2.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.BOOSTER_CAPSEM.get())
							|| ((entity instanceof LivingEntity _livEnt3 ? _livEnt3.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.BOOSTER_ZEZTZ_CAPSEM.get())) {
						if (entity instanceof Player _player)
							_player.getCooldowns().addCooldown(itemstack.getItem(), 200);
						if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
							_entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 120, 4, false, false));
						if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
							_entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 4, false, false));
						if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
							_entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 120, 4, false, false));
						{
							if (world instanceof Level _level) {
								if (!_level.isClientSide()) {
									_level.playSound(null, BlockPos.containing(x, y, z),
											(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:booster")), SoundSource.NEUTRAL, 0.5f, 1);
								} else {
									_level.playLocalSound(x, y, z, (SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:booster")), SoundSource.NEUTRAL, 0.5f, 1, false);
								}
							}
						}
					}
				} else if (!entity.isShiftKeyDown()) {
					if (!(boolean) ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
						// Here the booster capsem goes through the same generic transform
						// procedures the barrier capsem uses, under the form name
						// "plasma_booster", with the full one again receiving the clicked stack.
						TransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "plasma_booster");
					} else {
						QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "plasma_booster");
					}
				} else if (entity.isShiftKeyDown()) {
					QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "plasma_booster");
				} else {
					QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "plasma_booster");
				}
			}
		}
	}
}
