// Stand-in for the host: net.minecraft.server.MinecraftServer (the single in-process server: levels, players, tick loop, queued tasks), written from the mod's calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer implements AutoCloseable {
	private final GameRules gameRules = new GameRules();
	private final PrimaryLevelData worldData = new PrimaryLevelData("world", this.gameRules);
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList(this);
	private final ServerAdvancementManager advancements = new ServerAdvancementManager();
	private final StructureTemplateManager structureManager = new StructureTemplateManager(this::getResourceManager);
	private final List<TickTask> pendingTasks = new ArrayList<>();
	/** Host-internal: system messages broadcast to everyone, for tests. */
	public final List<Component> broadcastMessages = new ArrayList<>();
	private RegistryAccess.Frozen registryAccess;
	@Nullable
	private ResourceManager resourceManager;
	@Nullable
	private Commands commands;
	@Nullable
	private RecipeManager recipeManager;
	private int tickCount;
	private boolean running = true;
	/** The thread that made the server runs it (the host's server thread). */
	private final Thread serverThread = Thread.currentThread();

	/** Host-internal constructor: creates the overworld, the nether and the end; the host adds data-pack dimensions with {@link #setResourceManager}. */
	public MinecraftServer() {
		ServerLevel overworld = this.createLevel(Level.OVERWORLD, -64, 384, true, false);
		// a superflat overworld: bedrock, two dirt, grass; the world spawn is on its surface
		overworld.setFlatLayers(List.of(Blocks.BEDROCK.defaultBlockState(), Blocks.DIRT.defaultBlockState(), Blocks.DIRT.defaultBlockState(), Blocks.GRASS_BLOCK.defaultBlockState()));
		this.worldData.setSpawn(new BlockPos(0, overworld.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0), 0.0F);
		this.createLevel(Level.NETHER, 0, 256, false, true);
		this.createLevel(Level.END, 0, 256, false, true);
		ServerLifecycleHooks.handleServerAboutToStart(this);
	}

	/** Host-internal: adds a level for the dimension key (if missing) and returns it. */
	public ServerLevel createLevel(ResourceKey<Level> key, int minBuildHeight, int height, boolean hasSkyLight, boolean hasFixedTime) {
		ServerLevel existing = this.levels.get(key);
		if (existing != null)
			return existing;
		ServerLevel level = new ServerLevel(this, this.worldData, key, minBuildHeight, height, hasSkyLight, hasFixedTime, key == Level.OVERWORLD);
		this.levels.put(key, level);
		return level;
	}

	/**
	 * Host-internal: sets the server's resources (the loaded data packs) and creates a level for every dimension they
	 * declare under data/&lt;ns&gt;/dimension/*.json (height from its dimension type when given, else 0..256 with sky light).
	 */
	public void setResourceManager(ResourceManager resourceManager) {
		this.resourceManager = resourceManager;
		Map<ResourceLocation, Resource> dims = resourceManager.listResources("dimension", rl -> rl.getPath().endsWith(".json"));
		for (Map.Entry<ResourceLocation, Resource> e : dims.entrySet()) {
			ResourceLocation file = e.getKey();
			String path = file.getPath().substring("dimension/".length(), file.getPath().length() - ".json".length());
			ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path);
			ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
			if (this.levels.containsKey(key))
				continue;
			int minY = 0;
			int height = 256;
			boolean sky = true;
			boolean fixed = false;
			List<BlockState> layers = new ArrayList<>();
			try {
				JsonObject dim = readJson(e.getValue());
				JsonObject generator = dim != null && dim.has("generator") && dim.get("generator").isJsonObject() ? dim.getAsJsonObject("generator") : null;
				if (generator != null && "minecraft:flat".equals(generator.has("type") ? generator.get("type").getAsString() : "") && generator.has("settings")) {
					JsonObject settings = generator.getAsJsonObject("settings");
					if (settings.has("layers")) {
						for (JsonElement layer : settings.getAsJsonArray("layers")) {
							JsonObject l = layer.getAsJsonObject();
							BlockState state = StructureTemplate.hostBlock(ResourceLocation.parse(l.get("block").getAsString())).defaultBlockState();
							int n = l.has("height") ? l.get("height").getAsInt() : 1;
							for (int i = 0; i < n; i++)
								layers.add(state);
						}
					}
				}
				JsonElement type = dim == null ? null : dim.get("type");
				JsonObject typeObj = null;
				if (type != null && type.isJsonObject())
					typeObj = type.getAsJsonObject();
				else if (type != null && type.isJsonPrimitive()) {
					ResourceLocation typeId = ResourceLocation.parse(type.getAsString());
					Optional<Resource> r = resourceManager
							.getResource(ResourceLocation.fromNamespaceAndPath(typeId.getNamespace(), "dimension_type/" + typeId.getPath() + ".json"));
					if (r.isPresent())
						typeObj = readJson(r.get());
					else if (typeId.getNamespace().equals("minecraft") && typeId.getPath().equals("overworld")) {
						minY = -64;
						height = 384;
					}
				}
				if (typeObj != null) {
					if (typeObj.has("min_y"))
						minY = typeObj.get("min_y").getAsInt();
					if (typeObj.has("height"))
						height = typeObj.get("height").getAsInt();
					if (typeObj.has("has_skylight"))
						sky = typeObj.get("has_skylight").getAsBoolean();
					if (typeObj.has("fixed_time"))
						fixed = true;
				}
			} catch (Exception ex) {
				// keep the defaults
			}
			ServerLevel level = this.createLevel(key, minY, height, sky, fixed);
			if (!layers.isEmpty())
				level.setFlatLayers(layers);
		}
		this.advancements.reload(resourceManager);
	}

	@Nullable
	private static JsonObject readJson(Resource resource) throws IOException {
		try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
			JsonElement e = JsonParser.parseReader(reader);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		}
	}

	public ResourceManager getResourceManager() {
		if (this.resourceManager == null)
			return EmptyResources.INSTANCE;
		return this.resourceManager;
	}

	public Commands getCommands() {
		if (this.commands == null)
			this.commands = new Commands();
		return this.commands;
	}

	/** Host-internal: replaces the command set (e.g. after a reload). */
	public void setCommands(Commands commands) {
		this.commands = commands;
	}

	public RecipeManager getRecipeManager() {
		if (this.recipeManager == null)
			this.recipeManager = new RecipeManager(this.registryAccess());
		return this.recipeManager;
	}

	/** Host-internal: sets the recipe manager the loader filled. */
	public void setRecipeManager(RecipeManager recipeManager) {
		this.recipeManager = recipeManager;
	}

	public StructureTemplateManager getStructureManager() {
		return this.structureManager;
	}

	public ServerAdvancementManager getAdvancements() {
		return this.advancements;
	}

	/**
	 * Built from the built-in registries alone; Minecraft's registryAccess also holds the
	 * registries loaded from data packs.
	 */
	public RegistryAccess.Frozen registryAccess() {
		if (this.registryAccess == null)
			this.registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
		return this.registryAccess;
	}

	public GameRules getGameRules() {
		return this.gameRules;
	}

	public final ServerLevel overworld() {
		return this.levels.get(Level.OVERWORLD);
	}

	@Nullable
	public ServerLevel getLevel(ResourceKey<Level> dimension) {
		return this.levels.get(dimension);
	}

	public Set<ResourceKey<Level>> levelKeys() {
		return Collections.unmodifiableSet(this.levels.keySet());
	}

	public Iterable<ServerLevel> getAllLevels() {
		// A copy is returned, so a level added while callers iterate, as tickChildren does, is not
		// seen until the next call; Minecraft returns the live values view.
		return new ArrayList<>(this.levels.values());
	}

	public PlayerList getPlayerList() {
		return this.playerList;
	}

	public int getPlayerCount() {
		return this.playerList.getPlayerCount();
	}

	public int getMaxPlayers() {
		return this.playerList.getMaxPlayers();
	}

	public int getTickCount() {
		return this.tickCount;
	}

	public boolean isRunning() {
		return this.running;
	}

	public boolean isHardcore() {
		return this.worldData.isHardcore();
	}

	public boolean isSameThread() {
		return Thread.currentThread() == this.serverThread;
	}

	public void stopServer() {
		// Stopping here only clears the running flag, removes the players and fires the stopped
		// hook; Minecraft's stopServer also saves the players and levels and closes each level.
		this.running = false;
		for (ServerPlayer p : new ArrayList<>(this.playerList.getPlayers()))
			this.playerList.remove(p);
		ServerLifecycleHooks.handleServerStopped(this);
	}

	@Override
	public void close() {
		this.stopServer();
	}

	// ---------------------------------------------------------------- tasks

	/** Queues the task; queued tasks run once each after the next server tick (in the order told). */
	public void tell(TickTask task) {
		synchronized (this.pendingTasks) {
			this.pendingTasks.add(task);
		}
	}

	/** On the server thread a runnable executes at once, as BlockableEventLoop does outside of task running; from other threads it is queued. */
	public void execute(Runnable runnable) {
		if (this.isSameThread())
			runnable.run();
		else
			this.tell(this.wrapRunnable(runnable));
	}

	public TickTask wrapRunnable(Runnable runnable) {
		return new TickTask(this.tickCount, runnable);
	}

	public void runAllTasks() {
		List<TickTask> tasks;
		synchronized (this.pendingTasks) {
			// Only tasks queued before this copy run in this call; a task queued while they run
			// waits for the next call, whereas Minecraft's runAllTasks keeps polling until the
			// queue is empty.
			tasks = new ArrayList<>(this.pendingTasks);
			this.pendingTasks.clear();
		}
		for (TickTask task : tasks)
			task.run();
	}

	// ---------------------------------------------------------------- ticking

	/** One server tick: ServerTickEvent.Pre, every level (with LevelTickEvent.Pre/Post) and player, ServerTickEvent.Post, then queued tasks. */
	public void tickServer(BooleanSupplier hasTimeLeft) {
		// Minecraft runs queued tasks from its server loop rather than from tickServer, and its
		// tickServer also handles autosaves and tick timing, which this stub skips.
		this.tickCount++;
		NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
		this.tickChildren(hasTimeLeft);
		NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
		this.runAllTasks();
	}

	public void tickChildren(BooleanSupplier hasTimeLeft) {
		for (ServerLevel level : this.getAllLevels()) {
			NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTimeLeft, level));
			level.tick(hasTimeLeft);
			NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTimeLeft, level));
		}
		this.playerList.tick();
	}

	// ---------------------------------------------------------------- messages

	public void sendSystemMessage(Component message) {
		// Minecraft's server logs the message; here it is only collected in broadcastMessages and
		// not logged.
		this.broadcastMessages.add(message);
	}

	/** Empty resources used until the host sets the real ones. */
	private static final class EmptyResources implements ResourceManager {
		static final EmptyResources INSTANCE = new EmptyResources();

		@Override
		public Optional<Resource> getResource(ResourceLocation location) {
			return Optional.empty();
		}

		@Override
		public Set<String> getNamespaces() {
			return Set.of();
		}

		@Override
		public List<Resource> getResourceStack(ResourceLocation location) {
			return List.of();
		}

		@Override
		public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
			return Map.of();
		}

		@Override
		public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
			return Map.of();
		}

		@Override
		public Stream<PackResources> listPacks() {
			return Stream.empty();
		}
	}
}
