/*
 * Applies per-call effects tied to a form string in itemstack's custom data and to an elytramode
 * flag on the chest item. In the "transform" form it sets block and entity reach to 10, and
 * otherwise resets them to the attribute defaults. It drives look-directed glide thrust while a
 * "flight" persistent flag is set, and it issues a /scale reset command unless the form is
 * "wonder". In the "darkness" form it queues a delayed glide lockout. Each check is evaluated
 * independently on every call, so several can apply together.
 */
package quavafen.procedures;

import java.util.Optional;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModGameRules;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

public class ZeztzExtraAbilityProcedure {
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		if (entity instanceof LivingEntity _livEnt) {
			AttributeInstance _blockReach = _livEnt.getAttribute(Attributes.BLOCK_INTERACTION_RANGE);
			AttributeInstance _entityReach = _livEnt.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
			// Both attributes must exist, so an entity lacking either keeps its reach untouched.
			if (_blockReach != null && _entityReach != null) {
				if ("transform".equals(itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form"))) {
					_blockReach.setBaseValue(10);
					_entityReach.setBaseValue(10);
				} else {
					// This resets to the registered default rather than subtracting, so leaving
					// the form restores normal reach however many calls set it to 10.
					_blockReach.setBaseValue(_blockReach.getAttribute().value().getDefaultValue());
					_entityReach.setBaseValue(_entityReach.getAttribute().value().getDefaultValue());
				}
			}
		}
		// Gliding logic runs only while the chest item's custom data has elytramode true.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("elytramode")) {
			// Airborne with flight on and not sneaking means glide and push, and airborne while
			// sneaking cancels. Airborne with flight off does nothing, and standing on the ground
			// always cancels.
			if (!entity.onGround()) {
				if (entity.getPersistentData().getBoolean("flight")) {
					if (!entity.isShiftKeyDown()) {
						if (entity instanceof Player _player && !_player.isFallFlying())
							_player.startFallFlying();
						{
							double _setval = entity.level().getGameRules().getRule(QuavaFenModGameRules.WING_FLIGHT_SPEED).get();
							// The bonus speed comes from capsemtotal in capsemstatssave's custom
							// data. A missing key gives 0 and negative totals are clamped to 0, so
							// capsems can only add speed.
							double _setval2 = (double) (Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(null) != null && (Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(null)).capsemstatssave != null && ((Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(null)).capsemstatssave.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).contains("capsemtotal") ? ((Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(null)).capsemstatssave.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getDouble("capsemtotal") : 0);
							if (_setval2 < 0)
								_setval2 = 0;
							_setval += _setval2;
							// Example: a game rule of 10 and a capsemtotal of 4 give (10 + 4) *
							// 0.05 = 0.7, added along the look vector. The push is added to the
							// current motion, so it accumulates across calls.
							_setval = _setval * 0.05;
							if (entity instanceof Player _player) {
								Vec3 _dir = _player.getLookAngle();
								_player.setDeltaMovement(_player.getDeltaMovement().x() + _setval * _dir.x, _player.getDeltaMovement().y() + _setval * _dir.y, _player.getDeltaMovement().z() + _setval * _dir.z);
							}
						}
					} else {
						// Sneaking cancels flight. Slow Falling at amplifier 1 for 4 ticks, with
						// no particles, is applied server-side only. The flag is then cleared and
						// motion zeroed, so the player stops mid-air instead of coasting.
						if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
							_entity.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 4, 1, (false), (false)));
						entity.getPersistentData().putBoolean("flight", false);
						entity.setDeltaMovement(Vec3.ZERO);
						if (entity instanceof Player _player && _player.isFallFlying())
							_player.stopFallFlying();
					}
				}
			} else {
				// Touching the ground clears the flag as well, so flight must be switched on again
				// before the next glide.
				if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
					_entity.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 4, 1, (false), (false)));
				if (entity instanceof Player _player && _player.isFallFlying())
					_player.stopFallFlying();
				entity.getPersistentData().putBoolean("flight", false);
			}
		}
		if (!itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form").equals("wonder")) {
			{
				Entity _ent = entity;
				// The command runs as the entity at permission level 4, and the CommandSource.NULL
				// output discards its feedback. It only runs on the server, where getServer is
				// non-null.
				if (!_ent.level().isClientSide() && _ent.getServer() != null)
					_ent.getServer().getCommands().performPrefixedCommand(new CommandSourceStack(CommandSource.NULL, _ent.position(), _ent.getRotationVector(), _ent.level() instanceof ServerLevel _serverLevel ? _serverLevel : null, 4, _ent.getName().getString(), _ent.getDisplayName(), _ent.level().getServer(), _ent),
							"/scale reset");
			}
		}
		// The darkness lockout is only queued while the entity stands on the ground.
		if (true && (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form").equals("darkness") && entity.onGround())) {
			// The lambda runs later through queueServerWork with a delay of 10. It re-reads the
			// chest item at that point, so elytramode must still be on when it runs, not when it
			// was queued.
			QuavaFenMod.queueServerWork(10, () -> {
				if (true && ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("elytramode"))) {
					if (true) {
						// abilitytoglide is switched off on both the inserted capsem and the saved
						// stats stack, so either one reads as unable to glide.
						CustomData.update(DataComponents.CUSTOM_DATA, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver, tag -> tag.putBoolean("abilitytoglide", false));
					}
					if (true) {
						CustomData.update(DataComponents.CUSTOM_DATA, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsemstatssave, tag -> tag.putBoolean("abilitytoglide", false));
					}
					// 100-tick cooldowns are applied to the saved capsem's item and to the
					// darkness capsem.
					if (entity instanceof Player _player)
						_player.getCooldowns().addCooldown((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsemstatssave.getItem(), 100);
					if (entity instanceof Player _player)
						_player.getCooldowns().addCooldown(QuavaFenModItems.DARKNESS_CAPSEM.get(), 100);
				}
			});
		}
	}
}
