/*
 * Sends a player home from the sleep dimension once it is day in the dimension they came from. A
 * post player-tick handler passes each server player to the private execute, which acts only while
 * in_sleep_dimension is set and cantwakeup is not. It detransforms the player, frees the bed block
 * under them and removes the forceload at their position. It then teleports them to their respawn
 * point or the level spawn, clears the dream variables and syncs them to the client.
 */
package quavafen.procedures;

import java.util.UUID;

import javax.annotation.Nullable;

import quavafen.QuavaFenMod;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zeztz")
public class DayTimeWakeUpProcedure {
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// The player's current coordinates serve as the bed position in the private execute.
			execute(event, player.level(), player.getX(), player.getY(), player.getZ(), player);
		}
	}

	/**
	 * Overload for callers that have no event to pass.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		execute(null, world, x, y, z, entity);
	}

	private static void execute(@Nullable Event event, LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null) return;
		if (!(entity instanceof ServerPlayer player)) return;

		ResourceLocation origDimLoc;
		ResourceKey<Level> origDimKey;
		ServerLevel destLevel;
		double tpX, tpY, tpZ;

		// Check conditions for waking up
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).in_sleep_dimension) && (!(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).cantwakeup)) {

			// original_dimension must be a valid resource location string, otherwise parse throws.
			origDimLoc = ResourceLocation.parse(player.getData(QuavaFenModVariables.PLAYER_VARIABLES).original_dimension);
			origDimKey = ResourceKey.create(Registries.DIMENSION, origDimLoc);
			ServerLevel origLevel = player.server.getLevel(origDimKey);

			// Daytime is checked in the original dimension, not the current one; if that dimension
			// is not loaded, nothing happens and the player stays asleep.
			if (origLevel != null && origLevel.isDay()) {
				DetransformOnKeyPressedProcedure.execute(player);

				// Handle bed occupancy
				BlockPos bedPos = BlockPos.containing(x, y, z);
				// This reads the block at the player's own position; flag 3 on setBlock updates
				// neighbours and sends the change to clients.
				BlockState bedState = player.level().getBlockState(bedPos);
				// getProperty returns null for blocks without an "occupied" property, so the
				// instanceof test skips anything that is not a bed.
				Property<?> prop = bedState.getBlock().getStateDefinition().getProperty("occupied");
				if (prop instanceof BooleanProperty booleanProperty) {
					player.level().setBlock(bedPos, bedState.setValue(booleanProperty, false), 3);
				}

				// Clean up forceload
				{
					Entity _ent = player;
					if (!_ent.level().isClientSide() && _ent.getServer() != null) {
						// Runs before the teleport, so "~ ~" points at the chunk the player
						// occupies in the sleep dimension.
						_ent.getServer().getCommands().performPrefixedCommand(new CommandSourceStack(CommandSource.NULL, _ent.position(), _ent.getRotationVector(),
								_ent.level() instanceof ServerLevel ? (ServerLevel) _ent.level() : null, 4, _ent.getName().getString(), _ent.getDisplayName(), _ent.level().getServer(), _ent),
								"/forceload remove ~ ~");
					}
				}

				// Teleport to the player's respawn point, or the level spawn if there is none
				destLevel = player.server.getLevel(player.getRespawnDimension());
				BlockPos spawnPos = player.getRespawnPosition();
				// Falls back to the original dimension when the respawn dimension is not loaded.
				if (destLevel == null)
					destLevel = origLevel;

				// After that fallback the dimensions differ, so the respawn point is ignored and
				// the level spawn is used. A spawn at (10, 64, -3) becomes (10.5, 64, -2.5), the
				// block's centre.
				if (spawnPos != null && player.getRespawnDimension().equals(destLevel.dimension())) {
					tpX = spawnPos.getX() + 0.5;
					tpY = spawnPos.getY();
					tpZ = spawnPos.getZ() + 0.5;
				} else {
					BlockPos levelSpawn = destLevel.getSharedSpawnPos();
					tpX = levelSpawn.getX() + 0.5;
					tpY = levelSpawn.getY();
					tpZ = levelSpawn.getZ() + 0.5;
				}

				player.teleportTo(destLevel, tpX, tpY, tpZ, player.getYRot(), player.getXRot());
				// Also sends the position straight to the client through the player's connection.
				player.connection.teleport(tpX, tpY, tpZ, player.getYRot(), player.getXRot());

				// Reset state (Control Center / Dream data)
				player.getPersistentData().putBoolean("control_center_dream", false);

				// Clear the dream mission data if the nightmare target still exists
				if (player.getData(QuavaFenModVariables.PLAYER_VARIABLES).nightmare_target != null && !player.getData(QuavaFenModVariables.PLAYER_VARIABLES).nightmare_target.isEmpty()) {
					// UUID.fromString throws IllegalArgumentException on a malformed string; that
					// is logged and the dream fields are left as they are.
					try {
						String uuidString = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).nightmare_target;
						UUID targetUUID = UUID.fromString(uuidString);
						boolean targetExists = false;
						// getEntity only finds entities that are currently loaded, so a target in
						// an unloaded chunk counts as missing.
						for (ServerLevel serverLevel : player.getServer().getAllLevels()) {
							if (serverLevel.getEntity(targetUUID) != null) {
								targetExists = true;
								break;
							}
						}
						// The mission fields are cleared only when the target is found; otherwise
						// they carry over to the next sleep.
						if (targetExists) {
							entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).dream_dimesnion = "";
							entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).nightmare_target = "";
							entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).dream_mission = "";
						}
					} catch (IllegalArgumentException e) {
						QuavaFenMod.LOGGER.error("Error parsing daytime wake-up nightmare UUID string", e);
					}
				}

				// These are reset on every wake-up, and one sync after all the writes sends them
				// to the client.
				entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).dream_state = "";
				entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).dream_gift = false;
				entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).in_sleep_dimension = false;
				entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(player);
			}
		}
	}
}
