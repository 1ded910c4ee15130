package quavafen.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class SafetyTpProcedure {
	public static void execute(Level world, Entity entity) {
		// Validate inputs
		if (entity == null || world == null) {
			return;
		}

		// Only execute on server side
		if (world.isClientSide()) {
			return;
		}

		Level level = world;
		BlockPos playerPos = entity.blockPosition();

		// Try to find a safe location first
		BlockPos safePos = findSafePosition(level, playerPos);

		// Tries a nearby valid standing spot first. If none exists, it builds a platform, which
		// always produces a target.
		if (safePos != null) {
			// Teleport to found safe position
			teleportEntity(entity, safePos);
		} else {
			// No safe position found, create a platform at player's location
			BlockPos platformPos = createSafePlatform(level, playerPos);
			teleportEntity(entity, platformPos);
		}
	}

	// Teleport the entity to the target position
	private static void teleportEntity(Entity entity, BlockPos pos) {
		if (entity instanceof ServerPlayer) {
			ServerPlayer player = (ServerPlayer) entity;
			// Players go through teleportTo so their client gets the new position; other entities
			// only have their position set. The +0.5 puts them in the middle of the block column.
			player.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
		} else {
			entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
		}
	}

	// Create a safe 3x3 platform at the player's location
	private static BlockPos createSafePlatform(Level level, BlockPos centerPos) {
		// Ensure we're not in the void or too high
		int safeY = Math.max(64, Math.min(centerPos.getY(), 200));
		// safeY is the player's Y clamped to 64..200. For example, Y -30 becomes 64, Y 250 becomes
		// 200, and Y 100 stays 100.
		BlockPos platformCenter = new BlockPos(centerPos.getX(), safeY, centerPos.getZ());

		// Create 3x3 platform
		for (int x = -1; x <= 1; x++) {
			for (int z = -1; z <= 1; z++) {
				// Stone goes one block below the returned center, so the center is where the feet
				// land. Whatever was there is overwritten.
				BlockPos platformPos = platformCenter.offset(x, -1, z);
				level.setBlock(platformPos, Blocks.STONE.defaultBlockState(), 3);

				// Clear air space above platform
				level.setBlock(platformPos.above(), Blocks.AIR.defaultBlockState(), 3);
				// Two air blocks above each stone block give head room even if the platform was
				// placed inside terrain.
				level.setBlock(platformPos.above(2), Blocks.AIR.defaultBlockState(), 3);
			}
		}

		return platformCenter;
	}

	// Find a safe position for the player to stand
	private static BlockPos findSafePosition(Level level, BlockPos startPos) {
		// Check the player's current position
		if (isSafePosition(level, startPos)) {
			// If the current spot already qualifies, it is returned unchanged and no search runs.
			return startPos;
		}

		// Search in expanding squares around the player
		for (int radius = 1; radius <= 32; radius++) {
			// Ring r has 8r columns, so radius 1..32 covers 4224 columns. At 129 heights each,
			// that is up to about 545,000 candidates before giving up.
			for (int x = -radius; x <= radius; x++) {
				for (int z = -radius; z <= radius; z++) {
					// Only check the perimeter of the current radius
					if (Math.abs(x) == radius || Math.abs(z) == radius) {
						// Check at different Y levels (prioritize ground level first)
						for (int y = 0; y >= -64; y--) {
							// The first match wins. Every depth down to 64 below is checked before
							// any spot above, so a lower spot beats a closer higher one.
							BlockPos checkPos = startPos.offset(x, y, z);
							if (isSafePosition(level, checkPos)) {
								return checkPos;
							}
						}

						// If no ground position found, try above ground
						for (int y = 1; y <= 64; y++) {
							BlockPos checkPos = startPos.offset(x, y, z);
							if (isSafePosition(level, checkPos)) {
								return checkPos;
							}
						}
					}
				}
			}
		}

		// No safe position found within reasonable distance
		return null;
	}

	// Check if a position is safe for the player
	private static boolean isSafePosition(Level level, BlockPos pos) {
		// Check if the two blocks where the player would stand are air
		BlockState groundState = level.getBlockState(pos);
		BlockState headState = level.getBlockState(pos.above());
		BlockState belowState = level.getBlockState(pos.below());

		// Player needs two air blocks and solid ground below
		boolean hasAirAtFeet = groundState.isAir();
		boolean hasAirAtHead = headState.isAir();
		// Feet and head must be true air, so water, grass or snow layers count as unsafe. The
		// block below must be solid-rendering.
		boolean hasSolidGround = !belowState.isAir() && belowState.isSolidRender(level, pos.below());

		return hasAirAtFeet && hasAirAtHead && hasSolidGround;
	}
}
