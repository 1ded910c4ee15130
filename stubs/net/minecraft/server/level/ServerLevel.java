// Stand-in for the host: net.minecraft.server.level.ServerLevel (a dimension of the server: ticking, entities, players, particles), written from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.level.storage.WritableLevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final boolean tickTime;
	@Nullable
	private PoiManager poiManager;

	/** Host-internal constructor: tickTime is true for the level that advances the shared game/day time (the overworld). */
	public ServerLevel(MinecraftServer server, WritableLevelData levelData, ResourceKey<Level> dimension, int minBuildHeight, int height, boolean hasSkyLight, boolean hasFixedTime,
			boolean tickTime) {
		super(levelData, dimension, minBuildHeight, height, hasSkyLight, hasFixedTime);
		this.server = server;
		this.tickTime = tickTime;
	}

	@Override
	public MinecraftServer getServer() {
		return this.server;
	}

	@Override
	public ServerLevel getLevel() {
		return this;
	}

	@Override
	public RegistryAccess registryAccess() {
		return this.server.registryAccess();
	}

	@Override
	public RecipeManager getRecipeManager() {
		return this.server.getRecipeManager();
	}

	@Override
	public GameRules getGameRules() {
		return this.server.getGameRules();
	}

	/**
	 * Only game and day time, scheduled block ticks, block entities and entities are ticked here.
	 * The game's weather, chunk, raid and mob-spawning steps are not run. Entities are ticked
	 * wherever they are, not only in loaded ticking chunks.
	 */
	public void tick(BooleanSupplier hasTimeLeft) {
		if (this.tickTime && this.levelData instanceof ServerLevelData sld) {
			sld.setGameTime(sld.getGameTime() + 1L);
			if (this.getGameRules().getBoolean(GameRules.RULE_DAYLIGHT))
				sld.setDayTime(sld.getDayTime() + 1L);
		}
		this.tickScheduledBlocks();
		this.tickBlockEntities();
		for (Entity entity : new ArrayList<>(this.entities)) {
			if (entity.isRemoved() || entity instanceof ServerPlayer || entity.level() != this)
				continue;
			if (entity.isPassenger())
				continue;
			entity.tick();
		}
		this.entities.removeIf(e -> e.isRemoved() && !(e instanceof ServerPlayer) || e.level() != this);
	}

	@Override
	protected void runScheduledTick(BlockState state, BlockPos pos) {
		state.tick(this, pos, this.random);
	}

	public void setDayTime(long time) {
		if (this.levelData instanceof ServerLevelData sld)
			sld.setDayTime(time);
	}

	public BlockPos getSharedSpawnPos() {
		return this.levelData.getSpawnPos();
	}

	public float getSharedSpawnAngle() {
		return this.levelData.getSpawnAngle();
	}

	public StructureTemplateManager getStructureManager() {
		return this.server.getStructureManager();
	}

	public PoiManager getPoiManager() {
		if (this.poiManager == null)
			this.poiManager = new PoiManager(this);
		return this.poiManager;
	}

	// ---------------------------------------------------------------- entities and players

	@Override
	public List<ServerPlayer> players() {
		List<ServerPlayer> list = new ArrayList<>();
		for (ServerPlayer p : this.players) {
			if (!p.isRemoved())
				list.add(p);
		}
		return list;
	}

	public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> predicate) {
		List<ServerPlayer> list = new ArrayList<>();
		for (ServerPlayer p : this.players()) {
			if (predicate.test(p))
				list.add(p);
		}
		return list;
	}

	@Nullable
	@Override
	public Entity getEntity(int id) {
		for (Entity e : this.entities) {
			if (!e.isRemoved() && e.getId() == id)
				return e;
		}
		return null;
	}

	public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> typeTest, Predicate<? super T> predicate) {
		List<T> list = new ArrayList<>();
		for (Entity e : this.entities) {
			if (e.isRemoved())
				continue;
			T t = typeTest.tryCast(e);
			if (t != null && predicate.test(t))
				list.add(t);
		}
		return list;
	}

	@Nullable
	public Entity getEntity(UUID uuid) {
		return this.getEntityByUUID(uuid);
	}

	public Iterable<Entity> getAllEntities() {
		return this.liveEntities();
	}

	@Override
	public boolean addFreshEntity(Entity entity) {
		return this.addEntity(entity);
	}

	private boolean addEntity(Entity entity) {
		if (entity.isRemoved())
			return false;
		if (this.entities.contains(entity))
			return false;
		if (this.getEntityByUUID(entity.getUUID()) != null)
			return false;
		if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled())
			return false;
		this.entities.add(entity);
		if (entity instanceof ServerPlayer sp && !this.players.contains(sp))
			this.players.add(sp);
		return true;
	}

	/** Host-internal: puts a logged-in or teleported player into this level. */
	public void addNewPlayer(ServerPlayer player) {
		this.addPlayer(player);
	}

	public void addDuringTeleport(Entity entity) {
		if (entity instanceof ServerPlayer sp)
			this.addPlayer(sp);
		else
			this.addEntity(entity);
	}

	private void addPlayer(ServerPlayer player) {
		if (this.players.contains(player))
			return;
		if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this)).isCanceled())
			return;
		this.players.add(player);
		if (!this.entities.contains(player))
			this.entities.add(player);
	}

	public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
		this.players.remove(player);
		this.entities.remove(player);
		player.remove(reason);
	}

	/** Host-internal: takes an entity out of this level's lists without marking it removed (used when it changes level). */
	public void detachEntity(Entity entity) {
		this.entities.remove(entity);
		if (entity instanceof ServerPlayer sp)
			this.players.remove(sp);
	}

	// ---------------------------------------------------------------- particles (recorded)

	public <T extends ParticleOptions> int sendParticles(T type, double posX, double posY, double posZ, int particleCount, double xOffset, double yOffset, double zOffset,
			double speed) {
		// The speed argument is not recorded.
		record(this.particles, new Level.SpawnedParticle(type, posX, posY, posZ, xOffset, yOffset, zOffset, particleCount));
		// Counts every player in this level, with no distance check. The game counts only the
		// players the packet was sent to, those within 32 blocks.
		return this.players().size();
	}

	public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance, double posX, double posY, double posZ, int particleCount, double xOffset,
			double yOffset, double zOffset, double speed) {
		record(this.particles, new Level.SpawnedParticle(type, posX, posY, posZ, xOffset, yOffset, zOffset, particleCount));
		// True whenever the player is in this level, and longDistance is ignored. The game also
		// needs the player within 32 blocks, or 512 when longDistance is true.
		return player.level() == this;
	}

	@Override
	public String toString() {
		return "ServerLevel[" + this.dimension().location() + "]";
	}
}
