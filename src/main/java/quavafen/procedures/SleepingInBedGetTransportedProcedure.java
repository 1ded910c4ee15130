/*
 * Runs after every player tick and drives three pieces of player state. A sleeper with no dream
 * catcher block in a radius-9 sphere has its bed freed and its current dimension recorded. It also
 * gets the in-sleep-dimension flag set and its chunk force-loaded, and is then passed to the dream
 * dimension teleport. In a dimension whose id contains kamen_rider_zeztz, an entity at 2 health or
 * less whose control center is still locked is healed to full and unlocked. It is then moved to
 * its stored control center coordinates, and the move is repeated two ticks later. Last, the
 * dreamlearning, agentload and agentNumber values are set once each.
 */
package quavafen.procedures;

import java.util.Optional;

import javax.annotation.Nullable;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModBlocks;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundLevelEventPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class SleepingInBedGetTransportedProcedure {
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		// The exact position is passed on. The block lookups below round it to a block with
		// BlockPos.containing.
		Player entity = event.getEntity();
		double i = entity.getX();
		double j = entity.getY();
		double k = entity.getZ();
		execute(event, entity.level(), i, j, k, entity);
	}

	/**
	 * Entry point without an event. The private body never reads the event argument, so both paths
	 * behave the same.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		execute(null, world, x, y, z, entity);
	}

	private static void execute(@Nullable Event event, LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		// This value is read only once, for the unlock_control_center check further down. The
		// writes all go through fresh getData calls.
		QuavaFenModVariables.PlayerVariables _plVars = Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(new QuavaFenModVariables.PlayerVariables());
		if (entity instanceof LivingEntity _livEnt0 && _livEnt0.isSleeping()) {
			boolean dreamCatcherNearby = false;
			// The loops cover 19 × 19 × 19 = 6859 offsets on each sleeping tick when no catcher is
			// present.
			int range = 9;
			// look for a dream catcher within a sphere around the sleeper
			scan:
			for (int dy = -range; dy <= range; dy++) {
				for (int dx = -range; dx <= range; dx++) {
					for (int dz = -range; dz <= range; dz++) {
						// An offset counts only inside the sphere dx²+dy²+dz² ≤ 81. For example,
						// (9,0,0) counts, but (6,6,6) at 108 does not. The labelled break ends all
						// three loops at the first catcher found.
						if (dx * dx + dy * dy + dz * dz <= range * range
								&& world.getBlockState(BlockPos.containing(x + dx, y + dy, z + dz)).getBlock() == QuavaFenModBlocks.DREAM_CATCHER.get()) {
							dreamCatcherNearby = true;
							break scan;
						}
					}
				}
			}
			if (!dreamCatcherNearby) {
				// The bed is looked up at the sleeper's own block. Only a block whose state has a
				// boolean property named occupied has it cleared; any other block is left as it
				// is.
				BlockState _bs = world.getBlockState(BlockPos.containing(x, y, z));
				Property<?> _prop = _bs.getBlock().getStateDefinition().getProperty("occupied");
				if (_prop instanceof BooleanProperty _boolProp)
					world.setBlock(BlockPos.containing(x, y, z), _bs.setValue(_boolProp, false), 3);
				// The dimension id is taken before the teleport below, so it names the dimension
				// being left.
				Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
					((QuavaFenModVariables.PlayerVariables) capability).original_dimension = entity.level().dimension().location().toString();
					capability.syncPlayerVariables(entity);
				});
				{
					boolean _setval = true;
					entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).in_sleep_dimension = _setval;
					entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
				}
				// Runs only on the server, at permission level 4 with output sent to
				// CommandSource.NULL. Here ~ ~ resolves to the sleeper's position, so the chunk
				// the sleeper is in is force-loaded.
				if (!entity.level().isClientSide() && entity.getServer() != null)
					entity.getServer().getCommands().performPrefixedCommand(
							new CommandSourceStack(CommandSource.NULL, entity.position(), entity.getRotationVector(), entity.level() instanceof ServerLevel _level ? _level : null, 4, entity.getName().getString(), entity.getDisplayName(),
									entity.level().getServer(), entity),
							"/forceload add ~ ~");
				// Reached on both sides, after both flags have been synced.
				DreamDimensionTpProcedure.execute(world, x, y, z, entity);
			}
		}
		// This is a substring test on the full dimension id. It matches any id with that text in
		// its namespace or path, including the control center dimension itself.
		if ((entity.level().dimension().location().toString()).contains("kamen_rider_zeztz")) {
			// Runs once per player: unlock_control_center becomes true below, so later ticks at
			// low health skip this branch.
			if (entity instanceof LivingEntity _livEnt0 && (_livEnt0.getHealth() <= 2 && !(_plVars.unlock_control_center))) {
				{
					if (entity instanceof LivingEntity _entity)
						_entity.setHealth(_entity.getMaxHealth());
				}
				Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
					((QuavaFenModVariables.PlayerVariables) capability).unlock_control_center = true;
					capability.syncPlayerVariables(entity);
				});
				if (entity instanceof ServerPlayer _ent && !_ent.level().isClientSide()) {
					ResourceKey<Level> destinationType = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("kamen_rider_zeztz:control_center_dimension"));
					ServerLevel nextLevel = _ent.server.getLevel(destinationType);
					if (nextLevel != null) {
						// Moving between dimensions uses the full teleport and then resends the
						// player's abilities and each active effect to the client. If the player
						// is already in the control center, only the position is set through the
						// connection.
						if (_ent.level().dimension() != destinationType) {
							_ent.connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.WIN_GAME, 0));
							_ent.teleportTo(nextLevel, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).control_center_x), (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).control_center_y),
									entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).control_center_z, _ent.getYRot(), _ent.getXRot());
							_ent.connection.send(new ClientboundPlayerAbilitiesPacket(_ent.getAbilities()));
							for (MobEffectInstance effectinstance : _ent.getActiveEffects())
								_ent.connection.send(new ClientboundUpdateMobEffectPacket(_ent.getId(), effectinstance, false));
							_ent.connection.send(new ClientboundLevelEventPacket(1032, BlockPos.ZERO, 0, false));
						} else {
							_ent.connection.teleport((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).control_center_x), (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).control_center_y),
									entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).control_center_z, _ent.getYRot(), _ent.getXRot());
						}
					}
				}
				{
					// The same move is queued again two server ticks later. The control center
					// coordinates are read afresh at that time.
					QuavaFenMod.queueServerWork(2, () -> {
						if (entity instanceof ServerPlayer _ent && !_ent.level().isClientSide()) {
							ResourceKey<Level> destinationType = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("kamen_rider_zeztz:control_center_dimension"));
							ServerLevel nextLevel = _ent.server.getLevel(destinationType);
							if (nextLevel != null) {
								if (_ent.level().dimension() != destinationType) {
									_ent.connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.WIN_GAME, 0));
									_ent.teleportTo(nextLevel, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).control_center_x), (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).control_center_y),
											entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).control_center_z, _ent.getYRot(), _ent.getXRot());
									_ent.connection.send(new ClientboundPlayerAbilitiesPacket(_ent.getAbilities()));
									for (MobEffectInstance effectinstance : _ent.getActiveEffects())
										_ent.connection.send(new ClientboundUpdateMobEffectPacket(_ent.getId(), effectinstance, false));
									_ent.connection.send(new ClientboundLevelEventPacket(1032, BlockPos.ZERO, 0, false));
								} else {
									_ent.connection.teleport((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).control_center_x), (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).control_center_y),
											entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).control_center_z, _ent.getYRot(), _ent.getXRot());
								}
							}
						}
					});
				}
			}
		}
		// This runs every tick for every player, but each value is written and synced only while
		// its flag is false. After the first tick, nothing here changes. dreamlearning is only set
		// while the control center is still locked.
		Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
			if (!(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).unlock_control_center)) {
				if (!(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).dreamlearning)) {
					((QuavaFenModVariables.PlayerVariables) capability).dreamlearning = true;
					capability.syncPlayerVariables(entity);
				}
			}
			if (!(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).agentload)) {
				((QuavaFenModVariables.PlayerVariables) capability).agentload = true;
				capability.syncPlayerVariables(entity);
				((QuavaFenModVariables.PlayerVariables) capability).agentNumber = Mth.nextInt(RandomSource.create(), 0, 20);
				capability.syncPlayerVariables(entity);
			}
		});
	}
}
