/*
 * Handles right-clicking with a capsem. The first path runs when the stored driver's custom data
 * has "rider" equal to "3" and the head slot holds the lord helmet in "extra" form. It hands back
 * the capsem already in the driver, stores a copy of the clicked stack in its place, clears the
 * hand that held it and announces the transform. Otherwise, with a clear capsem in the main hand,
 * Alt on the physical client toggles the CLEAR effect, plays a sound and starts a cooldown.
 * Without Alt, a transform procedure tagged "clear" runs.
 */
package quavafen.procedures;

import java.util.Comparator;
import java.util.List;

import quavafen.configuration.ZeztzConfigConfiguration;
import quavafen.init.QuavaFenModItems;
import quavafen.init.QuavaFenModMobEffects;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class ClearCapsemRightClickProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		boolean trueorfalse = false;
		// getString yields an empty string when the key is absent, so a driver without custom data
		// takes the else branch.
		if ((((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("rider"))
				.equals("3")) {
			if (((entity instanceof LivingEntity _livingEntity2 ? _livingEntity2.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == QuavaFenModItems.LORD_ARMOR_HELMET
					.get())
					&& ((((entity instanceof LivingEntity _livingEntity5 ? _livingEntity5.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
							.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form")).equals("extra"))) {
				if (entity instanceof Player _player) {
					// The previously stored capsem goes back to the player first; giveItemToPlayer
					// drops it in the world if the inventory cannot take it.
					ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					// Copied before the hand holding it is cleared at the next step.
					_vars.capsem_in_driver = itemstack.copy();
					_vars.syncPlayerVariables(entity);
				}
				if (entity instanceof LivingEntity _entity) {
					ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					// Compares stack objects, not items: the off hand is cleared only when it
					// holds this exact stack, and any other case clears the main hand.
					_entity.setItemInHand(_entity.getOffhandItem() == itemstack ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				TransformNameAnnounceProcedure.execute(world, x, y, z, entity);
			}
		} else if ((entity instanceof LivingEntity _lvMainHand ? _lvMainHand.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.CLEAR_CAPSEM.get()) {
			// Screen.hasAltDown is read only on the physical client. Otherwise control goes to the
			// transform branch below.
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				if ((entity instanceof LivingEntity _lvMainHand ? _lvMainHand.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.CLEAR_CAPSEM.get()) {
					if (entity.isShiftKeyDown()) {
						// The choice is made once from the user's own state. A user with CLEAR
						// removes it from every living entity found; a user without it gives it to
						// all of them.
						trueorfalse = (entity instanceof LivingEntity _livEnt
								&& _livEnt.hasEffect(QuavaFenModMobEffects.CLEAR));
						{
							final Vec3 _center = new Vec3(x, y, z);
							// A zero-size box at (x, y, z) inflated by 3 in every direction covers
							// a 6×6×6 block region.
							List<Entity> _entfound = world.getEntitiesOfClass(Entity.class, new AABB(_center, _center).inflate(6 / 2d), e -> true).stream()
									.sorted(Comparator.comparingDouble(_entcnd -> _entcnd.distanceToSqr(_center))).toList();
							for (Entity entityiterator : _entfound) {
								if (trueorfalse == true) {
									if (entityiterator instanceof LivingEntity _entity)
										_entity.removeEffect(QuavaFenModMobEffects.CLEAR);
								} else {
									if (entityiterator instanceof LivingEntity _livingEntity && !_livingEntity.level().isClientSide())
										_livingEntity.addEffect(new MobEffectInstance(QuavaFenModMobEffects.CLEAR, 1200, 1, false, false));
								}
								// This is inside the loop, so the sound plays once for each entity
								// found.
								if (world instanceof Level _level) {
									if (!_level.isClientSide()) {
										// The server passes a null player so nearby clients hear
										// it; a client plays it only locally.
										_level.playSound(null, BlockPos.containing(x, y, z),
												BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:clear")), SoundSource.NEUTRAL, 0.5f, 1);
									} else {
										_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:clear")), SoundSource.NEUTRAL, 0.5f, 1,
												false);
									}
								}
							}
						}
					} else {
						// Without sneaking, the toggle applies only to the user: remove if
						// present, else add for 60 seconds.
						if (entity instanceof LivingEntity _livEnt && _livEnt.hasEffect(QuavaFenModMobEffects.CLEAR)) {
							if (entity instanceof LivingEntity _entity)
								_entity.removeEffect(QuavaFenModMobEffects.CLEAR);
						} else {
							if (entity instanceof LivingEntity _livingEntity && !_livingEntity.level().isClientSide())
								_livingEntity.addEffect(new MobEffectInstance(QuavaFenModMobEffects.CLEAR, 1200, 1, false, false));
						}
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								_level.playSound(null, BlockPos.containing(x, y, z), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:clear")),
										SoundSource.NEUTRAL, 0.5f, 1);
							} else {
								_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:clear")), SoundSource.NEUTRAL, 0.5f, 1, false);
							}
						}
					}
					// 100 ticks, or 5 seconds, applied after either the sneaking or the
					// non-sneaking toggle.
					if (entity instanceof Player _player)
						_player.getCooldowns().addCooldown(itemstack.getItem(), 100);
				}
			} else {
				// The full transform, which also receives the stack, runs only when not sneaking
				// and quick-transform is off; sneaking or quick mode uses the quick transform.
				if (!entity.isShiftKeyDown()) {
					if (!((Boolean) ZeztzConfigConfiguration.QUICK_TRANSFORM.get())) {
						LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "clear");
					} else {
						LordQuickTransformProcedure.execute(world, x, y, z, entity, "clear");
					}
				} else if (entity.isShiftKeyDown()) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "clear");
				} else {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "clear");
				}
			}
		}
	}
}
