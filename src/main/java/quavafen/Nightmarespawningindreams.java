/*
 * Spawns nightmare entities around players in two dream dimensions while a game rule allows it.
 * The outer class only logs at common setup, and the nested class does the work on server ticks,
 * acting on every 20th tick. For each matching level it resolves the nightmare type and counts
 * loaded nightmares against a cap. It then gives each player a random chance of a spawn on the
 * surface 8 to 32 blocks away, drawing from one shared static Random.
 */
package quavafen;

import java.util.List;
import java.util.Random;

import quavafen.init.QuavaFenModGameRules;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class Nightmarespawningindreams {

	private static final Logger LOGGER = LogManager.getLogger("NightmareSpawning");

	/**
	 * Matched with List.contains against level.dimension(), so only levels whose key equals one of
	 * these two ids go on to the cap check.
	 */
	private static final List<ResourceKey<Level>> DREAM_DIMENSIONS =
			List.of(ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "dream_dimension")), ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "dream_dimension_hell")));

	/**
	 * nextInt(500) is 0 with probability 1/500, so at one check per second each player averages
	 * one spawn about every 8 minutes.
	 */
	private static final int  SPAWN_CHANCE  = 500;   // 1 in N per second per player
	private static final int  MOB_CAP       = 10;   // Max total nightmares in a dimension at once

	private static final Random RANDOM = new Random();

	@SubscribeEvent
	public static void init(FMLCommonSetupEvent event) {
		new Nightmarespawningindreams();
		LOGGER.info("[NightmareSpawning] Initialized.");
	}

	/**
	 * ServerStartingEvent and ServerTickEvent fire on the game bus, not the mod bus used above.
	 */
	@EventBusSubscriber(modid = "kamen_rider_zeztz")
	private static class ForgeBusEvents {

		@SubscribeEvent
		public static void serverLoad(ServerStartingEvent event) {
			LOGGER.info("[NightmareSpawning] Server started.");
		}

		@SubscribeEvent
		public static void onServerTick(ServerTickEvent.Post event) {
			// Only run once per second (every 20 ticks)
			if (event.getServer().getTickCount() % 20 != 0) return;

			for (ServerLevel level : event.getServer().getAllLevels()) {
				if (!level.getGameRules().getBoolean(QuavaFenModGameRules.NIGHTMARECANSPAWN)) continue;
				if (!DREAM_DIMENSIONS.contains(level.dimension())) continue;

				// ── Mob cap check ──────────────────────────────────────────────
				// Count existing nightmares in this dimension
				EntityType<?> nightmareType = BuiltInRegistries.ENTITY_TYPE
						.get(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "nightmare"));

				if (nightmareType == null) {
					LOGGER.warn("[NightmareSpawning] Could not find 'kamen_rider_zeztz:nightmare' in registry!");
					continue;
				}

				// Counts only nightmares loaded in this level; the always-true filter accepts each
				// of them.
				long existingCount = level.getEntities(nightmareType, e -> true).size();
				if (existingCount >= MOB_CAP) {
					LOGGER.debug("[NightmareSpawning] Mob cap reached ({}/{}) in '{}'. Skipping.", existingCount, MOB_CAP, level.dimension().location());
					continue;
				}

				// ── Spawn attempt per player ───────────────────────────────────
				for (ServerPlayer player : level.players()) {
					if (RANDOM.nextInt(SPAWN_CHANCE) != 0) continue;

					double angle    = RANDOM.nextDouble() * 2 * Math.PI;
					// Distance is uniform in [8, 32); for example, angle 0 and distance 8 give
					// player x + 8 at the same z.
					double distance = 8 + RANDOM.nextDouble() * 24;
					double x = player.getX() + Math.cos(angle) * distance;
					double z = player.getZ() + Math.sin(angle) * distance;

					// The (int) casts truncate toward zero, so -3.7 becomes -3, and the heightmap
					// replaces y 0 with the height just above the top motion-blocking block that
					// isn't leaves.
					BlockPos spawnPos = level.getHeightmapPos(
							Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
							new BlockPos((int) x, 0, (int) z)
					);

					// Both false flags add no vertical offset, so the mob is placed at the
					// heightmap position itself.
					nightmareType.spawn(level, null, null, spawnPos, MobSpawnType.NATURAL, false, false);
					LOGGER.info("[NightmareSpawning] Spawned nightmare near '{}' at [{}, {}, {}] in '{}'.",
							player.getName().getString(),
							spawnPos.getX(), spawnPos.getY(), spawnPos.getZ(),
							level.dimension().location());
				}
			}
		}
	}
}
