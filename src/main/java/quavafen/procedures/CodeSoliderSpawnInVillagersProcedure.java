/*
 * Spawns a group of CODE soldiers near a player who is near points of interest. Each server-side
 * player tick passes through a staggered interval check, a rarity roll, a count of nearby points
 * of interest and a cooldown keyed by the player's chunk. It then picks a surface center 20–40
 * blocks away and tries to place 3–5 mobs on grounded spots around it. The cooldown map is static
 * and in memory, keyed only by chunk position.
 */
package quavafen.procedures;

import java.util.HashMap;
import java.util.Map;

import quavafen.entity.CODESoldiersEntity;
import quavafen.init.QuavaFenModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zeztz")
public class CodeSoliderSpawnInVillagersProcedure {

    // ---- Tunables ----
    private static final int CHECK_INTERVAL_TICKS = 100;
    /**
     * With a check every 100 ticks, passing takes on average 100 × 4680 = 468000 ticks, about 19.5
     * in-game days or 6.5 real hours per player.
     */
    private static final int RARITY_CHANCE = 4680;
    private static final int VILLAGE_SEARCH_RADIUS = 48;
    private static final int MIN_POI_COUNT = 3;

    private static final int GROUP_MIN = 3, GROUP_MAX = 5;

    private static final int SPAWN_CLUSTER_RADIUS = 6;
    private static final int SPAWN_MIN_DIST_FROM_PLAYER = 20;
    private static final int SPAWN_MAX_DIST_FROM_PLAYER = 40;

    /**
     * 24000 ticks is one full day-night cycle, or 20 real minutes.
     */
    private static final long PER_VILLAGE_COOLDOWN_TICKS = 24000;

    // Track last spawn game time per chunk
    private static final Map<Long, Long> lastSpawnByChunk = new HashMap<>();
    

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        if (!(player.level() instanceof ServerLevel world)) return;

        // Stagger checks to avoid all players ticking on the same frame
        if (((world.getGameTime() + player.getId()) % CHECK_INTERVAL_TICKS) != 0L) return;

        // Reached only when (gameTime + id) % 100 == 0; a player with id 7 passes at game times
        // ending in 93.
        RandomSource rand = world.getRandom();
        if (rand.nextInt(RARITY_CHANCE) != 0) return;

        BlockPos pos = player.blockPosition();
        PoiManager poiManager = world.getPoiManager();

        // The filter accepts every point-of-interest type, occupied or not, so any three such
        // points within 48 blocks pass.
        long villageCount = poiManager.getInRange(
                poi -> true,
                pos,
                VILLAGE_SEARCH_RADIUS,
                PoiManager.Occupancy.ANY
        ).count();
        if (villageCount < MIN_POI_COUNT) return;

        // Per-chunk cooldown check
        long chunkKey = ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4);
        long now = world.getGameTime();
        Long last = lastSpawnByChunk.get(chunkKey);
        // For example, last = 1000 and now = 20000 gives 19000 < 24000, so no spawn.
        if (last != null && now - last < PER_VILLAGE_COOLDOWN_TICKS) return;

        // Pick a group center near the player
        BlockPos center = findSpawnCenterNear(world, pos, rand);
        if (center == null) return;

        // nextInt(3) adds 0–2, giving a group of 3, 4 or 5.
        int group = GROUP_MIN + rand.nextInt(GROUP_MAX - GROUP_MIN + 1);
        int success = 0;

        for (int i = 0; i < group; i++) {
            BlockPos spawnPos = findGroundedSpawnPos(world, center, rand);
            // A spot that fails all its tries is skipped, so fewer mobs than the group size may
            // spawn.
            if (spawnPos == null) continue;

            CODESoldiersEntity mob = QuavaFenModEntities.CODE_SOLDIERS.get().create(world);
            if (mob != null) {
                mob.moveTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, rand.nextFloat() * 360F, 0);
                mob.finalizeSpawn(world, world.getCurrentDifficultyAt(spawnPos), MobSpawnType.EVENT, null);
                world.addFreshEntity(mob);
                success++;
            }
        }

        if (success > 0) {
            // The cooldown starts only when at least one mob was placed, so a failed attempt
            // leaves the chunk eligible.
            lastSpawnByChunk.put(chunkKey, now);
        }
    }

    /** Picks a random spot between [SPAWN_MIN_DIST_FROM_PLAYER..SPAWN_MAX_DIST_FROM_PLAYER] around player on the surface. */
    private static BlockPos findSpawnCenterNear(ServerLevel world, BlockPos origin, RandomSource rand) {
        // Up to 10 random tries; null if none yields a valid grounded spot, which aborts the
        // spawn.
        for (int tries = 0; tries < 10; tries++) {
            double angle = rand.nextDouble() * Math.PI * 2;
            // 20 + nextInt(21) gives a distance from 20 to 40 inclusive.
            int dist = SPAWN_MIN_DIST_FROM_PLAYER + rand.nextInt(SPAWN_MAX_DIST_FROM_PLAYER - SPAWN_MIN_DIST_FROM_PLAYER + 1);

            // For example, angle 0 and distance 30 put the center 30 blocks east of the player on
            // the same z.
            int x = origin.getX() + (int) Math.round(Math.cos(angle) * dist);
            int z = origin.getZ() + (int) Math.round(Math.sin(angle) * dist);

            // Positions in chunks that are not loaded are skipped rather than loaded.
            if (!world.hasChunk(x >> 4, z >> 4)) continue;

            // The heightmap height is the first position above the top motion-blocking non-leaf
            // block, so pos is the surface spot and below is the ground.
            int y = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos center = new BlockPos(x, y, z);
            if (isValidGroundSpawn(world, center)) return center;
        }
        return null;
    }

    /** Picks a grounded spot near a center within SPAWN_CLUSTER_RADIUS. */
    private static BlockPos findGroundedSpawnPos(ServerLevel world, BlockPos center, RandomSource rand) {
        for (int tries = 0; tries < 8; tries++) {
            // Offsets from −6 to 6 inclusive on each axis give a 13×13 square around the center.
            int x = center.getX() + Mth.randomBetweenInclusive(rand, -SPAWN_CLUSTER_RADIUS, SPAWN_CLUSTER_RADIUS);
            int z = center.getZ() + Mth.randomBetweenInclusive(rand, -SPAWN_CLUSTER_RADIUS, SPAWN_CLUSTER_RADIUS);

            if (!world.hasChunk(x >> 4, z >> 4)) continue;

            int y = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);

            if (isValidGroundSpawn(world, pos)) return pos;
        }
        return null;
    }

    /** Solid below, air here and above, no entities/fluids. */
    private static boolean isValidGroundSpawn(ServerLevel world, BlockPos pos) {
        BlockPos below = pos.below();
        BlockState belowState = world.getBlockState(below);
        BlockState here = world.getBlockState(pos);
        BlockState above = world.getBlockState(pos.above());

        if (!belowState.isFaceSturdy(world, below, Direction.UP)) return false;
        // Rejects only a block that is non-air and also holds fluid; other solid blocks are caught
        // by the collision check next.
        if (!here.isAir() && !here.getFluidState().isEmpty()) return false;
        if (!here.getCollisionShape(world, pos).isEmpty()) return false;
        if (!above.getCollisionShape(world, pos.above()).isEmpty()) return false;

        // The unit block box widened by 0.4 on x and z is 1.8 × 1 × 1.8; any entity overlapping it
        // rejects the spot.
        AABB box = new AABB(pos).inflate(0.4, 0.0, 0.4);
        return world.getEntities((Entity) null, box, e -> true).isEmpty();
    }

    public static void execute() {
        // kept empty — logic lives in onPlayerTick
    }
}
