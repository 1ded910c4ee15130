// Stand-in for the host: starts the mod as FML and the integrated server would, and drives the game, written from the mod's calls.
package host;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.locale.Language;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLConstructModEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The stand-in for FML and the integrated server. {@link #start()} does, in order:
 * <ol>
 * <li>scans the classes of package {@code quavafen} for the @Mod class and the @EventBusSubscriber
 * classes (Dist.CLIENT ones load too: client and server share this process);</li>
 * <li>builds the mod bus (IModBusEvent marker), registers the subscribers on the mod bus or the game
 * bus as their annotation says, constructs the mod with (IEventBus, ModContainer) and posts
 * FMLConstructModEvent;</li>
 * <li>posts one RegisterEvent per registry of BuiltInRegistries.REGISTRY, then
 * EntityAttributeCreationEvent (the attribute suppliers are kept, see {@link #getDefaultAttributes}),
 * RegisterSpawnPlacementsEvent, RegisterCapabilitiesEvent, FMLCommonSetupEvent,
 * RegisterPayloadHandlersEvent (after common setup, where the mod collects its messages),
 * FMLClientSetupEvent and the client registration events (Minecraft.bootstrapClient),
 * AddPackFindersEvent for both pack types (the client's pack list also holds the folders of the game folder's
 * resourcepacks/, the server's data the data packs of the world saves/world/datapacks/; the game folder is the
 * working directory, as for a launched game) and BuildCreativeModeTabContentsEvent per tab;</li>
 * <li>loads the data of the mod's own pack (the data/ and assets/ folders next to its classes) and the data packs: tags
 * (data/&lt;ns&gt;/tags/&lt;registry&gt;/), recipes (data/&lt;ns&gt;/recipe/ through the RecipeManager, which
 * decodes each with its serializer's codec), lang (assets/&lt;ns&gt;/lang/en_us.json into Language), runs the
 * AddReloadListenerEvent listeners against the server resources and the client reload listeners
 * against the client resources;</li>
 * <li>builds the commands (RegisterCommandsEvent), creates the single-player IntegratedServer (the overworld, and one
 * ServerLevel per data/&lt;ns&gt;/dimension/*.json), posts ServerStartingEvent and ServerStartedEvent.</li>
 * </ol>
 * Server work runs on a thread of SidedThreadGroups.SERVER and client ticks on a thread of
 * SidedThreadGroups.CLIENT (see {@link Threads}); every method below hands its work over and waits.
 */
public final class StandInHost {
	private static final Logger LOGGER = LogManager.getLogger();
	public static final String MOD_PACKAGE = "quavafen";
	/** The folder of the single-player world under the game folder's saves/. */
	public static final String WORLD = "world";
	private static StandInHost current;

	private final ModContainerImpl container;
	private final IEventBus modBus;
	private final Object mod;
	private final ModScan scan;
	private final List<Class<?>> modBusSubscribers = new ArrayList<>();
	private final List<Class<?>> gameBusSubscribers = new ArrayList<>();
	private final List<String> failures = new ArrayList<>();
	private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> defaultAttributes = new LinkedHashMap<>();
	private final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabs = new LinkedHashMap<>();
	private final List<RepositorySource> serverPackSources = new ArrayList<>();
	private final List<RepositorySource> clientPackSources = new ArrayList<>();
	private final Map<String, Integer> loadedData = new LinkedHashMap<>();
	private PackResources modPack;
	private MultiPackResourceManager serverResources;
	private ReloadableResourceManager clientResources;
	private PackRepository clientPackRepository;
	private MinecraftServer server;

	private StandInHost(ModScan scan, Class<?> modClass, String modId) throws ReflectiveOperationException {
		this.scan = scan;
		this.modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
		this.container = new ModContainerImpl(modId, modBus);
		ModList.get().addContainer(container);
		ClassLoader loader = modClass.getClassLoader();
		for (String name : scan.subscriberClasses) {
			Class<?> cls;
			try {
				cls = Class.forName(name, false, loader);
			} catch (Throwable t) {
				fail("subscriber " + name + " could not be loaded", t);
				continue;
			}
			EventBusSubscriber ann = cls.getAnnotation(EventBusSubscriber.class);
			if (ann == null)
				continue;
			if (!ann.modid().isEmpty() && !ann.modid().equals(modId))
				continue;
			if (!Arrays.asList(ann.value()).contains(Dist.CLIENT))
				continue; // this process is a physical client, as single-player is
			try {
				if (ann.bus() == EventBusSubscriber.Bus.MOD) {
					modBus.register(cls);
					modBusSubscribers.add(cls);
				} else {
					NeoForge.EVENT_BUS.register(cls);
					gameBusSubscribers.add(cls);
				}
			} catch (Throwable t) {
				fail("subscriber " + name + " could not be registered on the " + ann.bus() + " bus", t);
			}
		}
		this.mod = construct(modClass);
		container.setInstance(mod);
	}

	private Object construct(Class<?> modClass) throws ReflectiveOperationException {
		try {
			return modClass.getConstructor(IEventBus.class, net.neoforged.fml.ModContainer.class).newInstance(modBus, container);
		} catch (NoSuchMethodException e) {
			try {
				return modClass.getConstructor(IEventBus.class).newInstance(modBus);
			} catch (NoSuchMethodException e2) {
				return modClass.getConstructor().newInstance();
			}
		}
	}

	private void fail(String what, Throwable t) {
		failures.add(what + ": " + t);
		LOGGER.error("[host] {}", what, t);
	}

	private <E extends Event> E post(IEventBus bus, E event) {
		try {
			bus.post(event);
		} catch (Throwable t) {
			fail("a listener of " + event.getClass().getSimpleName() + " failed", t);
		}
		return event;
	}

	/** Starts the mod and the server (once per process; later calls return the same host). */
	public static synchronized StandInHost start() {
		if (current != null)
			return current;
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null)
				loader = StandInHost.class.getClassLoader();
			ModScan scan = ModScan.scan(loader, MOD_PACKAGE);
			if (scan.modClasses.isEmpty())
				throw new IllegalStateException("No @Mod class found in package " + MOD_PACKAGE);
			Class<?> modClass = Class.forName(scan.modClasses.get(0), false, loader);
			String modId = modClass.getAnnotation(Mod.class).value();
			StandInHost host = new StandInHost(scan, modClass, modId);
			current = host;
			host.load();
			return host;
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException("The mod could not be started", e);
		}
	}

	/** The started host, or null. */
	@Nullable
	public static StandInHost get() {
		return current;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void load() throws IOException {
		post(modBus, new FMLConstructModEvent(container));
		for (Registry<?> registry : new ArrayList<Registry<?>>((java.util.Collection) BuiltInRegistries.REGISTRY.stream().toList()))
			post(modBus, new RegisterEvent((ResourceKey) registry.key(), registry));
		post(modBus, new EntityAttributeCreationEvent(defaultAttributes));
		defaultAttributes.forEach(DefaultAttributes::put);
		post(modBus, new RegisterSpawnPlacementsEvent());
		post(modBus, new RegisterCapabilitiesEvent());
		post(modBus, new FMLCommonSetupEvent(container));
		post(modBus, new RegisterPayloadHandlersEvent());
		post(modBus, new FMLClientSetupEvent(container));

		// the mod's own pack and the resource managers
		modPack = openModPack();
		post(modBus, new AddPackFindersEvent(PackType.SERVER_DATA, serverPackSources::add, true));
		post(modBus, new AddPackFindersEvent(PackType.CLIENT_RESOURCES, clientPackSources::add, true));
		Minecraft mc = Minecraft.getInstance();
		Path gameDir = mc.gameDirectory.toPath();
		serverPackSources.add(packFolder(gameDir.resolve("saves/" + WORLD + "/datapacks"), PackType.SERVER_DATA, true));
		List<PackResources> dataPacks = new ArrayList<>();
		dataPacks.add(modPack);
		dataPacks.addAll(openSourcePacks(serverPackSources));
		serverResources = new MultiPackResourceManager(PackType.SERVER_DATA, dataPacks);
		clientPackSources.add(0, packFolder(gameDir.resolve("resourcepacks"), PackType.CLIENT_RESOURCES, false));
		// the mod's resources, a required pack at the bottom of the client's list
		clientPackSources.add(0, out -> out.accept(new Pack(modPack.location(), opening(location -> modPack), new Pack.Metadata(Component.literal(container.getModId()), 0, List.of()),
				new PackSelectionConfig(true, Pack.Position.BOTTOM, true))));
		clientPackRepository = new PackRepository(clientPackSources.toArray(new RepositorySource[0]));
		clientResources = new ReloadableResourceManager(PackType.CLIENT_RESOURCES);
		mc.setResourceManager(clientResources);
		mc.setResourcePackRepository(clientPackRepository);
		mc.reloadResourcePacks();
		Threads.onClient(() -> mc.bootstrapClient(modBus));
		for (Throwable t : mc.bootstrapErrors)
			fail("client registration", t);

		// data
		loadTags();
		loadLang();

		// the server
		Threads.onServer(() -> {
			server = new IntegratedServer();
			server.setResourceManager(serverResources);
			AddReloadListenerEvent reload = post(NeoForge.EVENT_BUS, new AddReloadListenerEvent(server.registryAccess()));
			RecipeManager recipeManager = new RecipeManager(server.registryAccess());
			Reloads.run(List.of(recipeManager), serverResources);
			server.setRecipeManager(recipeManager);
			loadedData.put("recipes", recipeManager.getRecipes().size());
			server.setCommands(new Commands(Commands.CommandSelection.INTEGRATED));
			Reloads.run(reload.getListeners(), serverResources);
			loadedData.put("server reload listeners", reload.getListeners().size());
			ServerLifecycleHooks.handleServerStarting(server);
			post(NeoForge.EVENT_BUS, new ServerStartedEvent(server));
		});
		Threads.onClient(() -> {
			Reloads.run(mc.getClientReloadListeners(), clientResources);
			loadedData.put("client reload listeners", mc.getClientReloadListeners().size());
			buildCreativeTabs();
		});
	}

	// ------------------------------------------------------------------ packs

	private PackResources openModPack() throws IOException {
		Path root = null;
		String override = System.getProperty("host.modResources");
		if (override != null) {
			root = Paths.get(override);
		} else {
			try {
				root = Paths.get(mod.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
			} catch (URISyntaxException | NullPointerException e) {
				throw new IOException("The location of the mod's classes is unknown", e);
			}
		}
		if (Files.isRegularFile(root)) {
			FileSystem fs = FileSystems.newFileSystem(URI.create("jar:" + root.toUri()), Map.of());
			root = fs.getPath("/");
		}
		PackLocationInfo info = new PackLocationInfo("mod/" + container.getModId(), Component.literal(container.getModId()), PackSource.BUILT_IN, Optional.empty());
		LOGGER.info("[host] mod resources read from {}", root.toUri());
		return new PathPackResources(info, root);
	}

	/**
	 * The game's folder source of packs (the game folder's resourcepacks/, or the world's datapacks/): each folder in it
	 * that has a pack.mcmeta is offered (looked for again on each reload of a repository) as the pack "file/&lt;folder
	 * name&gt;", required (a world's data packs are all enabled) or selected only when chosen.
	 */
	private static RepositorySource packFolder(Path folder, PackType type, boolean required) {
		return out -> {
			if (!Files.isDirectory(folder))
				return;
			try (java.util.stream.Stream<Path> entries = Files.list(folder)) {
				for (Path dir : entries.filter(Files::isDirectory).sorted().toList()) {
					String name = dir.getFileName().toString();
					PackLocationInfo info = new PackLocationInfo("file/" + name, Component.literal(name), PackSource.DEFAULT, Optional.empty());
					Pack pack = Pack.readMetaAndCreate(info, opening(location -> new PathPackResources(location, dir)), type, new PackSelectionConfig(required, Pack.Position.TOP, false));
					if (pack != null)
						out.accept(pack);
				}
			} catch (IOException e) {
				LOGGER.warn("[host] the resource pack folder {} could not be read", folder, e);
			}
		};
	}

	/** A pack's resources as the function opens them (its primary and its full resources are the same). */
	private static Pack.ResourcesSupplier opening(java.util.function.Function<PackLocationInfo, PackResources> open) {
		return new Pack.ResourcesSupplier() {
			@Override
			public PackResources openPrimary(PackLocationInfo location) {
				return open.apply(location);
			}

			@Override
			public PackResources openFull(PackLocationInfo location, Pack.Metadata metadata) {
				return open.apply(location);
			}
		};
	}

	/** Opens the required packs the sources offer (as a repository would select them). */
	private List<PackResources> openSourcePacks(List<RepositorySource> sources) {
		List<PackResources> packs = new ArrayList<>();
		for (RepositorySource source : sources) {
			source.loadPacks(pack -> {
				if (pack.isRequired())
					packs.add(pack.open());
			});
		}
		return packs;
	}

	// ------------------------------------------------------------------ data

	private static final Map<String, String> LEGACY_TAG_DIRS = Map.of("item", "items", "block", "blocks", "entity_type", "entity_types");

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void loadTags() {
		int count = 0;
		for (Registry<?> registry : new ArrayList<Registry<?>>((java.util.Collection) BuiltInRegistries.REGISTRY.stream().toList())) {
			String path = registry.key().location().getPath();
			Map<ResourceLocation, List<JsonObject>> files = new LinkedHashMap<>();
			for (String dir : LEGACY_TAG_DIRS.containsKey(path) ? List.of("tags/" + path, "tags/" + LEGACY_TAG_DIRS.get(path)) : List.of("tags/" + path))
				readJsonDir(serverResources, dir, (id, json) -> files.computeIfAbsent(id, k -> new ArrayList<>()).add(json));
			if (files.isEmpty())
				continue;
			Map<ResourceLocation, Set<ResourceLocation>> resolved = new LinkedHashMap<>();
			for (ResourceLocation tag : files.keySet())
				resolveTag(tag, files, resolved, new LinkedHashSet<>());
			for (Map.Entry<ResourceLocation, Set<ResourceLocation>> e : resolved.entrySet()) {
				((Registry) registry).bindTag(TagKey.create((ResourceKey) registry.key(), e.getKey()), e.getValue());
				count++;
			}
		}
		loadedData.put("tags", count);
	}

	private Set<ResourceLocation> resolveTag(ResourceLocation tag, Map<ResourceLocation, List<JsonObject>> files, Map<ResourceLocation, Set<ResourceLocation>> resolved, Set<ResourceLocation> visiting) {
		Set<ResourceLocation> done = resolved.get(tag);
		if (done != null)
			return done;
		Set<ResourceLocation> ids = new LinkedHashSet<>();
		if (!visiting.add(tag)) {
			LOGGER.error("[host] tag {} refers to itself", tag);
			return ids;
		}
		for (JsonObject json : files.getOrDefault(tag, List.of())) {
			if (json.has("replace") && json.get("replace").getAsBoolean())
				ids.clear();
			if (!json.has("values"))
				continue;
			for (JsonElement v : json.getAsJsonArray("values")) {
				String entry = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
				if (entry.startsWith("#"))
					ids.addAll(resolveTag(ResourceLocation.parse(entry.substring(1)), files, resolved, visiting));
				else
					ids.add(ResourceLocation.parse(entry));
			}
		}
		visiting.remove(tag);
		resolved.put(tag, ids);
		return ids;
	}

	/** Entries of the game's own en_us.json that the stand-in itself uses. */
	private static final Map<String, String> VANILLA_LANG = Map.of("chat.type.text", "<%s> %s", "chat.type.announcement", "[%s] %s", "chat.type.emote", "* %s %s",
			"commands.gamerule.query", "Gamerule %s is currently set to: %s", "commands.gamerule.set", "Gamerule %s is now set to: %s", "commands.summon.success", "Summoned new %s");

	private void loadLang() {
		int count = 0;
		Map<String, String> table = Language.getInstance().entries();
		VANILLA_LANG.forEach(table::putIfAbsent);
		for (Map.Entry<ResourceLocation, Resource> e : clientResources.listResources("lang", id -> id.getPath().equals("lang/en_us.json")).entrySet()) {
			for (Resource res : clientResources.getResourceStack(e.getKey())) {
				try (Reader reader = res.openAsReader()) {
					JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
					for (Map.Entry<String, JsonElement> t : json.entrySet()) {
						table.put(t.getKey(), t.getValue().getAsString());
						count++;
					}
				} catch (Exception ex) {
					fail("lang file " + e.getKey() + " could not be read", ex);
				}
			}
		}
		loadedData.put("lang entries", count);
	}

	/** Reads data/&lt;ns&gt;/&lt;dir&gt;/**.json as &lt;ns&gt;:&lt;path without dir and .json&gt;, lowest pack first. */
	private void readJsonDir(ResourceManager resources, String dir, java.util.function.BiConsumer<ResourceLocation, JsonObject> out) {
		String prefix = dir + "/";
		for (Map.Entry<ResourceLocation, List<Resource>> e : resources.listResourceStacks(dir, id -> id.getPath().endsWith(".json")).entrySet()) {
			String path = e.getKey().getPath();
			if (!path.startsWith(prefix))
				continue;
			ResourceLocation id = ResourceLocation.fromNamespaceAndPath(e.getKey().getNamespace(), path.substring(prefix.length(), path.length() - 5));
			for (Resource res : e.getValue()) {
				try (Reader reader = res.openAsReader()) {
					out.accept(id, JsonParser.parseReader(reader).getAsJsonObject());
				} catch (Exception ex) {
					fail("data file " + e.getKey() + " could not be read", ex);
				}
			}
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void buildCreativeTabs() {
		for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> e : new ArrayList<>(BuiltInRegistries.CREATIVE_MODE_TAB.entrySet())) {
			BuildCreativeModeTabContentsEvent event = post(modBus, new BuildCreativeModeTabContentsEvent(e.getValue(), e.getKey()));
			creativeTabs.put(e.getKey(), new ArrayList<>(event.getEntries()));
		}
	}

	// ------------------------------------------------------------------ driving the game

	/** Logs a player in to the overworld (PlayerLoggedInEvent); the first one becomes the local client's player. */
	public ServerPlayer login(String name) {
		ServerPlayer player = Threads.onServer(() -> server.getPlayerList().login(name));
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null)
			Threads.onClient(() -> mc.setLocalPlayer(player));
		return player;
	}

	/**
	 * The Respawn button of a dead player's death screen: the player list makes the new player at the respawn point
	 * (PlayerList.respawn, which posts PlayerEvent.Clone and PlayerRespawnEvent); the new player, returned, is the local
	 * client's player if the dead one was.
	 */
	public ServerPlayer respawn(ServerPlayer player) {
		ServerPlayer newPlayer = Threads.onServer(() -> server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED));
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == player)
			Threads.onClient(() -> {
				mc.player = newPlayer;
				mc.level = newPlayer.level();
			});
		return newPlayer;
	}

	/** Logs a player out (PlayerLoggedOutEvent); the local client's player passes to the next one still logged in. */
	public void logout(ServerPlayer player) {
		Threads.onServer(() -> server.getPlayerList().remove(player));
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == player) {
			List<ServerPlayer> left = server.getPlayerList().getPlayers();
			Threads.onClient(() -> mc.setLocalPlayer(left.isEmpty() ? null : left.get(0)));
		}
	}

	/** Runs n game ticks: per tick one server tick (server thread), then one client tick (client thread). */
	public void tick(int n) {
		if (Threads.isServerThread() || Threads.isClientThread())
			throw new IllegalStateException("tick() drives both threads: call it from outside onServer/onClient work");
		Minecraft mc = Minecraft.getInstance();
		for (int i = 0; i < n; i++) {
			Threads.onServer(() -> server.tickServer(() -> true));
			Threads.onClient(mc::tick);
		}
	}

	/** Right click with the item in hand, through ServerPlayerGameMode.useItem (mixins apply). */
	public InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
		return Threads.onServer(() -> player.gameMode.useItem(player, player.level(), player.getItemInHand(hand), hand));
	}

	/** Right click on a block, through ServerPlayerGameMode.useItemOn (mixins apply). */
	public InteractionResult useItemOn(ServerPlayer player, InteractionHand hand, BlockHitResult hit) {
		return Threads.onServer(() -> player.gameMode.useItemOn(player, player.level(), player.getItemInHand(hand), hand, hit));
	}

	/** Right click on an entity, through ServerGamePacketListenerImpl.handleInteract (mixins apply). */
	public void interact(ServerPlayer player, Entity target, InteractionHand hand) {
		Threads.onServer(() -> player.connection.handleInteract(ServerboundInteractPacket.createInteractionPacket(target, player.isShiftKeyDown(), hand)));
	}

	/** Left click on an entity, through ServerGamePacketListenerImpl.handleInteract. */
	public void attack(ServerPlayer player, Entity target) {
		Threads.onServer(() -> player.connection.handleInteract(ServerboundInteractPacket.createAttackPacket(target, player.isShiftKeyDown())));
	}

	/** A chat line from the player, through the player's connection: ServerChatEvent, then (unless cancelled) the message to everyone. */
	public void chat(ServerPlayer player, String message) {
		Threads.onServer(() -> player.connection.chat(message));
	}

	/** A command line typed by the player (with or without the slash), parsed and run by the dispatcher. */
	public void command(ServerPlayer player, String line) {
		Threads.onServer(() -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line));
	}

	/**
	 * A payload sent to the server by the client of the given player (as a second player's own client
	 * would); PacketDistributor.sendToServer sends as the local player.
	 */
	public void sendToServer(ServerPlayer sender, CustomPacketPayload payload) {
		Network.sendToServer(sender, payload);
	}

	/** Sets the local keyboard's Alt key. */
	public void setAltDown(boolean down) {
		ClientInput.setAltDown(down);
	}

	/** Runs work on the server thread (where queueServerWork is accepted) and returns its result. */
	public <T> T onServer(java.util.concurrent.Callable<T> work) {
		return Threads.onServer(work);
	}

	public void onServer(Runnable work) {
		Threads.onServer(work);
	}

	// ------------------------------------------------------------------ accessors

	public IEventBus getModBus() {
		return modBus;
	}

	public ModContainerImpl getContainer() {
		return container;
	}

	public Object getMod() {
		return mod;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public ServerLevel overworld() {
		return server.overworld();
	}

	public ResourceManager getServerResources() {
		return serverResources;
	}

	public ResourceManager getClientResources() {
		return clientResources;
	}

	/** The attribute suppliers given in EntityAttributeCreationEvent, by entity type. */
	public Map<EntityType<? extends LivingEntity>, AttributeSupplier> getDefaultAttributes() {
		return Collections.unmodifiableMap(defaultAttributes);
	}

	/** What BuildCreativeModeTabContentsEvent added to each tab. */
	public Map<ResourceKey<CreativeModeTab>, List<ItemStack>> getCreativeTabContents() {
		return Collections.unmodifiableMap(creativeTabs);
	}

	public List<Class<?>> getModBusSubscribers() {
		return Collections.unmodifiableList(modBusSubscribers);
	}

	public List<Class<?>> getGameBusSubscribers() {
		return Collections.unmodifiableList(gameBusSubscribers);
	}

	/** How much data was loaded (tags, recipes, lang entries, reload listeners). */
	public Map<String, Integer> getLoadedData() {
		return Collections.unmodifiableMap(loadedData);
	}

	/** Problems met while starting (a listener that threw, a file that could not be read...). */
	public List<String> getFailures() {
		return Collections.unmodifiableList(failures);
	}

	public int getScannedClassCount() {
		return scan.scannedClasses;
	}
}
