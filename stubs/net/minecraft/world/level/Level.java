// Stand-in for the host: net.minecraft.world.level.Level (block states per position, block entities, entities, scheduled ticks, time), written from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.WritableLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.extensions.ILevelExtension;

public abstract class Level implements LevelAccessor, AutoCloseable, ILevelExtension {
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
	public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
	public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
	public static final int MAX_LEVEL_SIZE = 30000000;
	public static final int TICKS_PER_DAY = 24000;
	/** Host-internal cap on the recorded sound/particle/event lists. */
	private static final int RECORD_LIMIT = 10000;

	public final boolean isClientSide;
	public final RandomSource random = RandomSource.create();
	protected final WritableLevelData levelData;
	private final ResourceKey<Level> dimension;
	private final int minBuildHeight;
	private final int height;
	private final boolean hasSkyLight;
	private final boolean hasFixedTime;
	@Nullable
	private DamageSources damageSources;

	/** Host-internal state: non-air block states by packed position. */
	private final Map<Long, BlockState> blocks = new ConcurrentHashMap<>();
	/** Host-internal: the flat generator's layers from the bottom of the level up (the ground of every column unless a block replaced it). */
	private BlockState[] flatLayers = new BlockState[0];
	private int flatTop = Integer.MIN_VALUE;
	/** Host-internal: highest non-air y per column (packed x/z). */
	private final Map<Long, Integer> columnTop = new ConcurrentHashMap<>();
	/** Host-internal: positions of blocks that emit light. */
	private final Set<Long> lightSources = ConcurrentHashMap.newKeySet();
	protected final Map<BlockPos, BlockEntity> blockEntities = new ConcurrentHashMap<>();
	private final Map<BlockPos, BlockEntityTicker<BlockEntity>> blockEntityTickers = new LinkedHashMap<>();
	/** Host-internal: entities of the level (copy-on-write, as the client thread may look at them while the server ticks). */
	protected final List<Entity> entities = new CopyOnWriteArrayList<>();
	private final List<Level.ScheduledTick> scheduledTicks = new ArrayList<>();
	private long scheduledTickOrder;

	/** Host-internal records of what the level was asked to show or play, for tests. */
	public final List<Level.PlayedSound> playedSounds = new LinkedList<>();
	public final List<Level.SpawnedParticle> particles = new LinkedList<>();
	public final List<Level.LevelEventRecord> levelEvents = new LinkedList<>();
	public final List<Level.GameEventRecord> gameEvents = new LinkedList<>();
	public final List<BlockPos> blockUpdatesSent = new LinkedList<>();

	/** Host-internal constructor: dimension key, shared level data, build limits and sky settings. */
	protected Level(WritableLevelData levelData, ResourceKey<Level> dimension, int minBuildHeight, int height, boolean hasSkyLight, boolean hasFixedTime) {
		// Every level here is server-side: isClientSide is fixed to false, where the game's
		// constructor takes it as an argument.
		this.isClientSide = false;
		this.levelData = levelData;
		this.dimension = dimension;
		this.minBuildHeight = minBuildHeight;
		this.height = height;
		this.hasSkyLight = hasSkyLight;
		this.hasFixedTime = hasFixedTime;
	}

	/** Host-internal: appends to a bounded record list. */
	protected static <T> void record(List<T> list, T value) {
		synchronized (list) {
			if (list.size() >= RECORD_LIMIT)
				list.remove(0);
			list.add(value);
		}
	}

	@Override
	public boolean isClientSide() {
		return this.isClientSide;
	}

	@Nullable
	@Override
	public MinecraftServer getServer() {
		return null;
	}

	public ResourceKey<Level> dimension() {
		return this.dimension;
	}

	@Override
	public int getMinBuildHeight() {
		return this.minBuildHeight;
	}

	@Override
	public int getHeight() {
		return this.height;
	}

	@Override
	public int getSeaLevel() {
		// Fixed at 63 in this stub; in the game a server level reads its sea level from its chunk
		// generator, so it can differ by world type.
		return 63;
	}

	@Override
	public WritableLevelData getLevelData() {
		return this.levelData;
	}

	public GameRules getGameRules() {
		return this.levelData.getGameRules();
	}

	@Override
	public RandomSource getRandom() {
		return this.random;
	}

	public long getGameTime() {
		return this.levelData.getGameTime();
	}

	public long getDayTime() {
		return this.levelData.getDayTime();
	}

	public boolean isRaining() {
		return this.levelData.isRaining();
	}

	public boolean isThundering() {
		return this.levelData.isThundering();
	}

	/**
	 * Rain and thunder levels are only 0 or 1 here, taken from the weather flags; the game fades
	 * stored levels over ticks, so values in between occur while the weather changes.
	 */
	public float getRainLevel(float partialTick) {
		return this.isRaining() ? 1.0F : 0.0F;
	}

	public float getThunderLevel(float partialTick) {
		return this.isThundering() ? 1.0F : 0.0F;
	}

	/** Sky darkening from the time of day and weather, as the real level computes it. */
	public int getSkyDarken() {
		double rain = 1.0 - (double) (this.getRainLevel(1.0F) * 5.0F) / 16.0;
		double thunder = 1.0 - (double) (this.getThunderLevel(1.0F) * 5.0F) / 16.0;
		double sun = 0.5 + 2.0 * Mth.clamp(Math.cos(this.getTimeOfDay(1.0F) * (Math.PI * 2)), -0.25, 0.25);
		return (int) ((1.0 - sun * rain * thunder) * 11.0);
	}

	public boolean isDay() {
		return !this.hasFixedTime && this.getSkyDarken() < 4;
	}

	@Override
	public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
		// Inhabited time is always 0 here; the game passes how long players have spent in the
		// chunk, which raises local difficulty over time.
		return new DifficultyInstance(this.getDifficulty(), this.getDayTime(), 0L, this.getMoonBrightness());
	}

	public DamageSources damageSources() {
		if (this.damageSources == null)
			this.damageSources = new DamageSources(this.registryAccess());
		return this.damageSources;
	}

	@Override
	public abstract RegistryAccess registryAccess();

	public abstract RecipeManager getRecipeManager();

	// ---------------------------------------------------------------- blocks

	private static long key(BlockPos pos) {
		return pos.asLong();
	}

	private static long columnKey(int x, int z) {
		return ((long) x & 0xFFFFFFFFL) | ((long) z << 32);
	}

	/** Host-internal: sets the flat generator layers (index 0 at the bottom of the level), like a superflat world or a flat dimension. */
	public void setFlatLayers(List<BlockState> layers) {
		this.flatLayers = layers.toArray(new BlockState[0]);
		this.flatTop = Integer.MIN_VALUE;
		for (int i = 0; i < this.flatLayers.length; i++) {
			if (!this.flatLayers[i].isAir())
				this.flatTop = this.minBuildHeight + i;
		}
	}

	private BlockState layerAt(int y) {
		int i = y - this.minBuildHeight;
		return i >= 0 && i < this.flatLayers.length ? this.flatLayers[i] : Blocks.AIR.defaultBlockState();
	}

	private int topY(int x, int z) {
		Integer top = this.columnTop.get(columnKey(x, z));
		return Math.max(top == null ? Integer.MIN_VALUE : top, this.flatTop);
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		// Outside the build height this stub gives plain air, where the game gives void air.
		if (this.isOutsideBuildHeight(pos))
			return Blocks.AIR.defaultBlockState();
		BlockState state = this.blocks.get(key(pos));
		return state == null ? this.layerAt(pos.getY()) : state;
	}

	@Override
	public FluidState getFluidState(BlockPos pos) {
		return this.getBlockState(pos).getFluidState();
	}

	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		return this.setBlock(pos, state, flags, 512);
	}

	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
		if (this.isOutsideBuildHeight(pos))
			return false;
		pos = pos.immutable();
		BlockState old = this.getBlockState(pos);
		if (old == state)
			return false;
		boolean moving = (flags & 64) != 0;
		this.storeState(pos, state);
		old.onRemove(this, pos, state, moving);
		if (this.getBlockState(pos).getBlock() != state.getBlock())
			return false;
		state.onPlace(this, pos, old, moving);
		if (state.hasBlockEntity()) {
			BlockEntity be = this.blockEntities.get(pos);
			if (be != null && !be.isValidBlockState(state)) {
				this.removeBlockEntity(pos);
				be = null;
			}
			if (be == null) {
				be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
				if (be != null)
					this.setBlockEntity(be);
			} else {
				be.setBlockState(state);
				this.updateTicker(be);
			}
		}
		BlockState now = this.getBlockState(pos);
		if (now == state) {
			if ((flags & 2) != 0)
				this.sendBlockUpdated(pos, old, state, flags);
			if ((flags & 1) != 0) {
				this.blockUpdated(pos, old.getBlock());
				if (state.hasAnalogOutputSignal())
					this.updateNeighbourForOutputSignal(pos, state.getBlock());
			}
			// Only direct neighbour shapes are updated here; the game also runs indirect neighbour
			// shape updates for both the old and the new state.
			if ((flags & 16) == 0 && recursionLeft > 0) {
				int f = flags & -34;
				this.updateNeighbourShapes(pos, state, f, recursionLeft - 1);
			}
		}
		return true;
	}

	private void storeState(BlockPos pos, BlockState state) {
		long k = key(pos);
		long col = columnKey(pos.getX(), pos.getZ());
		if (state.isAir()) {
			if (this.layerAt(pos.getY()).isAir())
				this.blocks.remove(k);
			else
				this.blocks.put(k, state);
			Integer top = this.columnTop.get(col);
			if (top != null && top == pos.getY()) {
				int y = top - 1;
				while (y >= this.minBuildHeight && this.getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir())
					y--;
				if (y < this.minBuildHeight)
					this.columnTop.remove(col);
				else
					this.columnTop.put(col, y);
			}
		} else {
			this.blocks.put(k, state);
			Integer top = this.columnTop.get(col);
			if (top == null || top < pos.getY())
				this.columnTop.put(col, pos.getY());
		}
		if (state.getLightEmission() > 0)
			this.lightSources.add(k);
		else
			this.lightSources.remove(k);
	}

	private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int recursionLeft) {
		for (Direction direction : new Direction[] { Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP }) {
			BlockPos neighbourPos = pos.relative(direction);
			BlockState neighbour = this.getBlockState(neighbourPos);
			if (neighbour.isAir())
				continue;
			BlockState updated = neighbour.updateShape(direction.getOpposite(), state, this, neighbourPos, pos);
			if (updated != neighbour) {
				if (updated.isAir())
					this.destroyBlock(neighbourPos, (flags & 32) == 0, null, recursionLeft);
				else
					this.setBlock(neighbourPos, updated, flags & -33, recursionLeft);
			}
		}
	}

	@Override
	public void blockUpdated(BlockPos pos, Block block) {
		this.updateNeighborsAt(pos, block);
	}

	public void updateNeighborsAt(BlockPos pos, Block block) {
		for (Direction direction : Direction.values()) {
			BlockPos neighbourPos = pos.relative(direction);
			this.neighborChanged(neighbourPos, block, pos);
		}
	}

	public void neighborChanged(BlockPos pos, Block neighborBlock, BlockPos neighborPos) {
		BlockState state = this.getBlockState(pos);
		if (!state.isAir())
			state.handleNeighborChanged(this, pos, neighborBlock, neighborPos, false);
	}

	/**
	 * Empty in this stub; the game passes the change on to neighbouring blocks that read analog
	 * output, such as comparators.
	 */
	public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
	}

	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
		record(this.blockUpdatesSent, pos.immutable());
	}

	@Override
	public boolean removeBlock(BlockPos pos, boolean isMoving) {
		FluidState fluid = this.getFluidState(pos);
		// Both branches give air, so a waterlogged block leaves no water; the game places the
		// block form of the fluid that was there.
		return this.setBlock(pos, fluid.isEmpty() ? Blocks.AIR.defaultBlockState() : Blocks.AIR.defaultBlockState(), 3 | (isMoving ? 64 : 0));
	}

	@Override
	public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
		BlockState state = this.getBlockState(pos);
		if (state.isAir())
			return false;
		// Sent for every block here; the game skips this break effect for fire blocks.
		this.levelEvent(2001, pos, Block.getId(state));
		if (dropBlock) {
			BlockEntity be = state.hasBlockEntity() ? this.getBlockEntity(pos) : null;
			Block.dropResources(state, this, pos, be, entity, net.minecraft.world.item.ItemStack.EMPTY);
		}
		// Always air here; the game sets the block form of the fluid at the position, so
		// destroying a waterlogged block leaves its water.
		boolean flag = this.setBlock(pos, Blocks.AIR.defaultBlockState(), 3, recursionLeft);
		if (flag)
			this.gameEvent(GameEvent.BLOCK_DESTROY, pos, GameEvent.Context.of(entity, state));
		return flag;
	}

	public boolean isLoaded(BlockPos pos) {
		// Any position inside the build height counts as loaded here; the game also requires its
		// chunk to be loaded.
		return !this.isOutsideBuildHeight(pos);
	}

	@Override
	public int getHeight(Heightmap.Types heightmapType, int x, int z) {
		int top = this.topY(x, z);
		if (top == Integer.MIN_VALUE)
			return this.minBuildHeight;
		Predicate<BlockState> opaque = heightmapType.isOpaque();
		for (int y = top; y >= this.minBuildHeight; y--) {
			if (opaque.test(this.getBlockState(new BlockPos(x, y, z))))
				return y + 1;
		}
		return this.minBuildHeight;
	}

	// ---------------------------------------------------------------- light

	@Override
	public int getBrightness(LightLayer lightType, BlockPos pos) {
		// Block light here is the brightest source's emission minus its Manhattan distance, with
		// nothing in between blocking it: a source emitting 14 three blocks away gives 11 even
		// through solid blocks, unlike the game's light engine.
		if (lightType == LightLayer.BLOCK) {
			int best = 0;
			for (long l : this.lightSources) {
				BlockPos src = BlockPos.of(l);
				int emission = this.getBlockState(src).getLightEmission();
				int d = Math.abs(src.getX() - pos.getX()) + Math.abs(src.getY() - pos.getY()) + Math.abs(src.getZ() - pos.getZ());
				best = Math.max(best, emission - d);
			}
			return Math.max(0, best);
		}
		// Sky light is approximated as 15 in a column open to the sky, else 15 minus the
		// horizontal Manhattan distance to the nearest open column at the same y; the game spreads
		// sky light through the blocks themselves.
		if (!this.hasSkyLight)
			return 0;
		if (this.isOpenToSky(pos.getX(), pos.getY(), pos.getZ()))
			return 15;
		for (int r = 1; r < 15; r++) {
			for (int dx = -r; dx <= r; dx++) {
				int dz = r - Math.abs(dx);
				if (this.isOpenToSky(pos.getX() + dx, pos.getY(), pos.getZ() + dz) || dz != 0 && this.isOpenToSky(pos.getX() + dx, pos.getY(), pos.getZ() - dz))
					return 15 - r;
			}
		}
		return 0;
	}

	private boolean isOpenToSky(int x, int y, int z) {
		int top = this.topY(x, z);
		if (top < y)
			return true;
		for (int yy = top; yy >= y; yy--) {
			BlockPos p = new BlockPos(x, yy, z);
			BlockState s = this.getBlockState(p);
			if (!s.isAir() && !s.propagatesSkylightDown(this, p))
				return false;
		}
		return true;
	}

	// ---------------------------------------------------------------- block entities

	@Nullable
	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		if (this.isOutsideBuildHeight(pos))
			return null;
		BlockEntity be = this.blockEntities.get(pos);
		if (be == null) {
			BlockState state = this.getBlockState(pos);
			if (state.hasBlockEntity()) {
				be = ((EntityBlock) state.getBlock()).newBlockEntity(pos.immutable(), state);
				if (be != null)
					this.setBlockEntity(be);
			}
		}
		return be;
	}

	/**
	 * No check that the block at the position can hold a block entity; the game's chunk refuses
	 * such a block entity with a warning.
	 */
	public void setBlockEntity(BlockEntity blockEntity) {
		BlockPos pos = blockEntity.getBlockPos();
		if (this.isOutsideBuildHeight(pos))
			return;
		BlockEntity old = this.blockEntities.put(pos, blockEntity);
		if (old != null && old != blockEntity)
			old.setRemoved();
		blockEntity.setLevel(this);
		blockEntity.clearRemoved();
		this.updateTicker(blockEntity);
		blockEntity.onLoad();
	}

	@SuppressWarnings("unchecked")
	private void updateTicker(BlockEntity be) {
		BlockEntityTicker<BlockEntity> ticker = be.getBlockState().getTicker(this, (BlockEntityType<BlockEntity>) be.getType());
		if (ticker == null)
			this.blockEntityTickers.remove(be.getBlockPos());
		else
			this.blockEntityTickers.put(be.getBlockPos(), ticker);
	}

	public void removeBlockEntity(BlockPos pos) {
		BlockEntity be = this.blockEntities.remove(pos);
		this.blockEntityTickers.remove(pos);
		if (be != null)
			be.setRemoved();
	}

	protected void tickBlockEntities() {
		for (Map.Entry<BlockPos, BlockEntityTicker<BlockEntity>> e : new ArrayList<>(this.blockEntityTickers.entrySet())) {
			BlockEntity be = this.blockEntities.get(e.getKey());
			if (be == null || be.isRemoved()) {
				this.blockEntityTickers.remove(e.getKey());
				continue;
			}
			BlockState state = this.getBlockState(e.getKey());
			if (be.isValidBlockState(state))
				e.getValue().tick(this, e.getKey(), state, be);
		}
	}

	// ---------------------------------------------------------------- scheduled ticks

	@Override
	public void scheduleTick(BlockPos pos, Block block, int delay) {
		BlockPos p = pos.immutable();
		for (Level.ScheduledTick t : this.scheduledTicks) {
			if (t.pos.equals(p) && t.block == block)
				return;
		}
		this.scheduledTicks.add(new Level.ScheduledTick(p, block, this.getGameTime() + delay, this.scheduledTickOrder++));
	}

	protected abstract void runScheduledTick(BlockState state, BlockPos pos);

	protected void tickScheduledBlocks() {
		long now = this.getGameTime();
		List<Level.ScheduledTick> due = new ArrayList<>();
		for (Iterator<Level.ScheduledTick> it = this.scheduledTicks.iterator(); it.hasNext();) {
			Level.ScheduledTick t = it.next();
			if (t.triggerTick <= now) {
				due.add(t);
				it.remove();
			}
		}
		due.sort((a, b) -> a.triggerTick != b.triggerTick ? Long.compare(a.triggerTick, b.triggerTick) : Long.compare(a.order, b.order));
		for (Level.ScheduledTick t : due) {
			BlockState state = this.getBlockState(t.pos);
			if (state.is(t.block))
				this.runScheduledTick(state, t.pos);
		}
	}

	// ---------------------------------------------------------------- entities

	@Nullable
	public abstract Entity getEntity(int id);

	@Override
	public boolean addFreshEntity(Entity entity) {
		return false;
	}

	/** Host-internal: live entities (players included). */
	public List<Entity> liveEntities() {
		List<Entity> list = new ArrayList<>();
		for (Entity e : this.entities) {
			if (!e.isRemoved())
				list.add(e);
		}
		return list;
	}

	public Iterable<Entity> entitiesForRendering() {
		return this.liveEntities();
	}

	@Override
	public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> predicate) {
		List<Entity> list = new ArrayList<>();
		for (Entity e : this.entities) {
			if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(area) && predicate.test(e))
				list.add(e);
		}
		return list;
	}

	@Override
	public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB area, Predicate<? super T> predicate) {
		List<T> list = new ArrayList<>();
		for (Entity e : this.entities) {
			if (e.isRemoved() || !e.getBoundingBox().intersects(area))
				continue;
			T t = test.tryCast(e);
			if (t != null && predicate.test(t))
				list.add(t);
		}
		return list;
	}

	@Nullable
	public Entity getEntityByUUID(UUID uuid) {
		for (Entity e : this.entities) {
			if (!e.isRemoved() && e.getUUID().equals(uuid))
				return e;
		}
		return null;
	}

	// ---------------------------------------------------------------- explosions

	public static enum ExplosionInteraction {
		NONE, BLOCK, MOB, TNT, TRIGGER;
	}

	public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction explosionInteraction) {
		return this.explode(source, x, y, z, radius, false, explosionInteraction);
	}

	public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, Level.ExplosionInteraction explosionInteraction) {
		Explosion.BlockInteraction bi = switch (explosionInteraction) {
			case NONE -> Explosion.BlockInteraction.KEEP;
			// BLOCK and TNT here always destroy with decay; the game picks DESTROY or
			// DESTROY_WITH_DECAY from a drop-decay game rule for each kind, and does so for MOB as
			// well.
			case BLOCK, TNT -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
			case MOB -> this.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING) ? Explosion.BlockInteraction.DESTROY_WITH_DECAY : Explosion.BlockInteraction.KEEP;
			case TRIGGER -> Explosion.BlockInteraction.TRIGGER_BLOCK;
		};
		Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, bi);
		explosion.explode();
		explosion.finalizeExplosion(true);
		return explosion;
	}

	// ---------------------------------------------------------------- sounds, particles, events (recorded)

	@Override
	public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		this.playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
	}

	/**
	 * Nothing is played or sent to players here; the sound is only recorded.
	 */
	public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		record(this.playedSounds, new Level.PlayedSound(player, x, y, z, sound, source, volume, pitch));
	}

	public void playSound(@Nullable Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
		this.playSound(player, x, y, z, sound.value(), source, volume, pitch);
	}

	public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source) {
		this.playSound(player, x, y, z, sound, source, 1.0F, 1.0F);
	}

	public void playSound(@Nullable Player player, Entity entity, SoundEvent event, SoundSource category, float volume, float pitch) {
		this.playSound(player, entity.getX(), entity.getY(), entity.getZ(), event, category, volume, pitch);
	}

	public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch, boolean distanceDelay) {
		this.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, category, volume, pitch, distanceDelay);
	}

	public void playLocalSound(Entity entity, SoundEvent sound, SoundSource category, float volume, float pitch) {
		this.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), sound, category, volume, pitch, false);
	}

	/** On a server level this plays nothing (the real game only plays local sounds on the client); it is recorded for tests. */
	public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch, boolean distanceDelay) {
		record(this.playedSounds, new Level.PlayedSound(null, x, y, z, sound, category, volume, pitch));
	}

	@Override
	public void addParticle(ParticleOptions particleData, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
		record(this.particles, new Level.SpawnedParticle(particleData, x, y, z, xSpeed, ySpeed, zSpeed, 1));
	}

	public void addParticle(ParticleOptions particleData, boolean forceAlwaysRender, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
		this.addParticle(particleData, x, y, z, xSpeed, ySpeed, zSpeed);
	}

	@Override
	public void levelEvent(@Nullable Player player, int type, BlockPos pos, int data) {
		// Only recorded here; the game sends the event to nearby players, who play its effect.
		record(this.levelEvents, new Level.LevelEventRecord(player, type, pos.immutable(), data));
	}

	@Override
	public void gameEvent(Holder<GameEvent> gameEvent, Vec3 pos, GameEvent.Context context) {
		record(this.gameEvents, new Level.GameEventRecord(gameEvent, pos, context));
	}

	@Override
	public void close() {
	}

	@Override
	public String toString() {
		return "Level[" + this.dimension.location() + "]";
	}

	public record PlayedSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	public record SpawnedParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz, int count) {
	}

	public record LevelEventRecord(@Nullable Player player, int type, BlockPos pos, int data) {
	}

	public record GameEventRecord(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
	}

	public record ScheduledTick(BlockPos pos, Block block, long triggerTick, long order) {
	}
}
