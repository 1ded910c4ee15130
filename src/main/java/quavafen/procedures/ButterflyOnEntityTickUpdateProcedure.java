package quavafen.procedures;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import quavafen.entity.ButterflyEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ButterflyOnEntityTickUpdateProcedure {

	/**
	 * Runs each tick on both sides. Discarding and assigning essence happen only on the server.
	 */
	public static void execute(Entity entity) {
		if (entity == null) return;
		Level world = entity.level();

		// 1. Cleanup: Delete if too old
		if (entity.tickCount > 6000) {
			// 6000 ticks is five minutes at 20 ticks per second. The client returns here without
			// discarding.
			if (!world.isClientSide()) entity.discard();
			return;
		}

		// Assign an essence after a short delay
		if (entity instanceof ButterflyEntity butterfly) {
			// Matches only tick 20, one second after spawn. If no essence is found then, the
			// butterfly keeps an empty one.
			if (entity.tickCount == 20) {
				String currentEssence = butterfly.getEntityData().get(ButterflyEntity.DATA_nightmare_essence);
				if (currentEssence == null || currentEssence.isEmpty()) {
					assignCombinedRandomEssence(butterfly);
				}
			}
		}

		// Periodically check that a player is nearby
		if (entity.tickCount % 40 == 0) {
			// Every 40 ticks (two seconds), looks for a player within 128 blocks.
			Player nearestPlayer = world.getNearestPlayer(entity, 128.0);
			if (nearestPlayer == null) {
				// Despawn when no player is nearby
				if (!world.isClientSide()) entity.discard();
				return;
			}
		}

		if (entity instanceof Mob mob) {
			if (!world.isClientSide()) {

				// 2. AI Constraints (Flower Search & Altitude)
				if (entity.tickCount % 20 == 0) {
					BlockPos targetPos = null;
					BlockPos entityPos = entity.blockPosition();
					// Search for flowers in a 9x5x9 area
					for (BlockPos checkPos : BlockPos.betweenClosed(entityPos.offset(-4, -2, -4), entityPos.offset(4, 2, 4))) {
						// The first flower in iteration order wins, not the nearest one. above()
						// returns a new position, so the cursor that betweenClosed reuses is not
						// stored.
						if (world.getBlockState(checkPos).is(BlockTags.FLOWERS)) {
							targetPos = checkPos.above();
							break;
						}
					}

					// If no flower found, try the spot 3 blocks up if it is free
					if (targetPos == null) {
						BlockPos above = entityPos.above(3);
						targetPos = world.isEmptyBlock(above) ? above : null;
					}

					// If still nothing (or by chance), pick a random nearby spot
					if (targetPos == null || world.random.nextFloat() < 0.3f) {
						// Offsets range -3..3 on x and z and -1..1 on y. This also replaces a
						// found target 30% of the time.
						targetPos = entityPos.offset(world.random.nextInt(7) - 3, world.random.nextInt(3) - 1, world.random.nextInt(7) - 3);
					}

					// Force the movement control toward the target
					mob.getMoveControl().setWantedPosition(targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5, 0.25D);
				}

				// Slow the fall by pushing up while moving downwards
				if (entity.getDeltaMovement().y < 0) {
					// Adds 0.05 upward per tick, only while falling.
					entity.setDeltaMovement(entity.getDeltaMovement().add(0, 0.05, 0));
				}
			}
		}
	}

	/**
	 * Gathers the "nightmares" strings from every JSON file under the nightmare folder in this
	 * namespace, then picks one.
	 */
	private static void assignCombinedRandomEssence(ButterflyEntity butterfly) {
		if (butterfly.level().isClientSide()) return;
		if (butterfly.level().getServer() == null) return;

		List<String> masterList = new ArrayList<>();
		var resources = butterfly.level().getServer().getResourceManager()
				.listResources("nightmare", loc -> loc.getPath().endsWith(".json"));

		for (var entry : resources.entrySet()) {
			if (entry.getKey().getNamespace().equals("kamen_rider_zeztz")) {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(entry.getValue().open()))) {
					JsonObject jsonObject = JsonParser.parseReader(reader).getAsJsonObject();
					if (jsonObject.has("nightmares")) {
						JsonArray nightmareArray = jsonObject.getAsJsonArray("nightmares");
						for (int i = 0; i < nightmareArray.size(); i++) {
							// A non-string element throws here. Entries already added from that
							// file remain, and the rest of the file is skipped.
							masterList.add(nightmareArray.get(i).getAsString());
						}
					}
				} catch (Exception e) {
					System.err.println("Failed to load nightmare file: " + entry.getKey());
				}
			}
		}

		// With no entries, the essence is left unchanged.
		if (!masterList.isEmpty()) {
			// Shuffling and taking the first item is a uniform pick, so a name listed in several
			// files is weighted by how often it appears.
			Collections.shuffle(masterList);
			butterfly.getEntityData().set(ButterflyEntity.DATA_nightmare_essence, masterList.get(0));
		}
	}
}
