/*
 * Sets up a player's control center once and hands off dream-job item giving on every player tick.
 * It uses the player's attached variables as shared state: once the control center is unlocked but
 * not yet loaded, it picks a random origin and places a structure template in the control-center
 * dimension. It then scans around that origin, claiming an unowned spawn block as the stored
 * position and turning each bike block into a drone tamed by the player, and finally syncs the
 * variables.
 */
package quavafen.procedures;

import javax.annotation.Nullable;

import quavafen.init.QuavaFenModBlocks;
import quavafen.init.QuavaFenModEntities;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class CommandCenterSetupProcedure {
	/**
	 * Runs after every player tick, on whichever side fires it, with the player's own level as the
	 * world.
	 */
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		execute(event, event.getEntity().level(), event.getEntity());
	}

	/**
	 * Entry point for callers without an event; it delegates with a null event.
	 */
	public static void execute(LevelAccessor world, Entity entity) {
		execute(null, world, entity);
	}

	private static void execute(@Nullable Event event, LevelAccessor world, Entity entity) {
		if (entity == null)
			return;

		QuavaFenModVariables.PlayerVariables vars =
				entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);

		// command_center_load is set before any placement, so setup is never retried, even on a
		// client level or when the dimension lookup fails.
		if (vars.unlock_control_center && !vars.command_center_load) {
			// Mth.nextInt includes both bounds, so X and Z fall in [-100000, 100000] and Y in [16,
			// 64]. These values are stored as fallback coordinates until a spawn block overwrites
			// them.
			int originX = Mth.nextInt(RandomSource.create(), -100000, 100000);
			int originY = Mth.nextInt(RandomSource.create(), 16, 64);
			int originZ = Mth.nextInt(RandomSource.create(), -100000, 100000);

			vars.command_center_load = true;
			vars.zeroider_alive = true;
			vars.control_center_x = originX;
			vars.control_center_y = originY;
			vars.control_center_z = originZ;

			if (world instanceof ServerLevel serverLevel) {

				// The lookup returns null when no level with this key is loaded; then only the
				// variables are stored and synced.
				ServerLevel controlCenterDim = serverLevel.getServer().getLevel(
						ResourceKey.create(
								Registries.DIMENSION,
								ResourceLocation.parse("kamen_rider_zeztz:control_center_dimension")
						)
				);

				if (controlCenterDim != null) {
					BlockPos originPos = new BlockPos(originX, originY, originZ);
					// 1. Paste NBT structure
					StructureTemplate template = controlCenterDim.getStructureManager()
							.getOrCreate(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "zeztz_sub_room"));
					if (template != null) {
						// The template's corner is placed at originPos; flag 3 both updates
						// neighbours and sends the change to clients.
						template.placeInWorld(
								controlCenterDim,
								originPos,
								originPos,
								new StructurePlaceSettings().setRotation(Rotation.NONE).setMirror(Mirror.NONE).setIgnoreEntities(false),
								controlCenterDim.random,
								3
						);
					}

					// 2. Scan pasted structure automatically for spawn block and bike block
					int scanRadius = 50;
					// Scans a cube of 101 blocks per side centred on the origin (101³ = 1,030,301
					// positions), so marker blocks more than 50 blocks from the origin on any axis
					// are not found.
					BlockPos.betweenClosedStream(originPos.offset(-scanRadius, -scanRadius, -scanRadius), originPos.offset(scanRadius, scanRadius, scanRadius))
							.forEach(pos -> {
								BlockState state = controlCenterDim.getBlockState(pos);

								// Find spawn block
								if (state.is(QuavaFenModBlocks.ZEZTZ_SPAWN_BLOCK.get())) {
									BlockEntity be = controlCenterDim.getBlockEntity(pos);
									if (be != null) {
										String owner = be.getPersistentData().getString("owner");
										// Only an unowned block is claimed, and writing the UUID
										// stops later scans from claiming it again. If several
										// unowned ones are in range, each overwrites the
										// coordinates, so the last one in scan order wins. Y + 1
										// stores the point just above the block.
										if (owner.isEmpty()) {
											vars.control_center_x = pos.getX();
											vars.control_center_y = pos.getY() + 1;
											vars.control_center_z = pos.getZ();
											be.getPersistentData().putString("owner", entity.getStringUUID());
											// Sync block update
											controlCenterDim.sendBlockUpdated(pos, state, state, 3);
										}
									}
								}

								// Find bike block and spawn bike
								if (state.is(QuavaFenModBlocks.ZEZTZ_BIKE_BLOCK.get())) {
									// The marker is cleared to air first, then the drone is
									// spawned at its position and tamed only when it is a
									// TamableAnimal and the entity is a Player.
									vars.zeroider_alive = true;

									// Remove the block
									controlCenterDim.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);

									// Spawn Bike Entity
									Entity zeroider = QuavaFenModEntities.CODE_ZEROIDER_DRONE.get().spawn(controlCenterDim, pos, MobSpawnType.MOB_SUMMONED);
									if (zeroider != null && zeroider instanceof TamableAnimal tamable && entity instanceof Player tamingPlayer) {
										tamable.tame(tamingPlayer);
									}
								}
							});
				}
			}

			// Final player data sync
			vars.syncPlayerVariables(entity);
		}

		// Give dream job items while in the sleep dimension
		if (vars.in_sleep_dimension) {
			// Runs on every tick while the flag is set, independent of the one-time setup above.
			DreamJobItemGiveProcedure.execute(world, entity);
		}
	}
}
