/*
 * Entry point for the mod: the constructor subscribes this instance to the game event bus,
 * attaches every deferred register and the attachment types to the mod bus, and registers the
 * common config. Network messages are gathered in a static list by addNetworkMessage and handed to
 * the payload registrar when RegisterPayloadHandlersEvent fires; after that, adding more throws.
 * queueServerWork stores a runnable with a tick count, and the server post-tick handler counts
 * each entry down and runs it when it reaches zero.
 */
package quavafen;

import quavafen.network.QuavaFenModVariables;
import quavafen.init.QuavaFenModTabs;
import quavafen.init.QuavaFenModSounds;
import quavafen.init.QuavaFenModMobEffects;
import quavafen.init.QuavaFenModMenus;
import quavafen.init.QuavaFenModItems;
import quavafen.init.QuavaFenModEntities;
import quavafen.init.QuavaFenModBlocks;
import quavafen.init.QuavaFenModBlockEntities;
import quavafen.init.QuavaFenModArmorMaterials;
import quavafen.configuration.ZeztzConfigConfiguration;

import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.LogManager;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.fml.util.thread.SidedThreadGroups;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.ModContainer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.bus.api.IEventBus;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.FriendlyByteBuf;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.List;
import java.util.Collection;
import java.util.ArrayList;
import java.util.AbstractMap;

@Mod("kamen_rider_zeztz")
public class QuavaFenMod {
	public static final Logger LOGGER = LogManager.getLogger(QuavaFenMod.class);
	public static final String MODID = "kamen_rider_zeztz";

	public QuavaFenMod(IEventBus modEventBus, ModContainer container) {
		// Start of user code block mod constructor
		// End of user code block mod constructor
		NeoForge.EVENT_BUS.register(this);
		// Runs when the mod bus fires RegisterPayloadHandlersEvent, so only messages added before
		// that event get registered.
		modEventBus.addListener(this::registerNetworking);
		QuavaFenModSounds.REGISTRY.register(modEventBus);
		QuavaFenModBlocks.REGISTRY.register(modEventBus);
		QuavaFenModBlockEntities.REGISTRY.register(modEventBus);
		QuavaFenModItems.REGISTRY.register(modEventBus);
		QuavaFenModEntities.REGISTRY.register(modEventBus);
		QuavaFenModTabs.REGISTRY.register(modEventBus);
		QuavaFenModVariables.ATTACHMENT_TYPES.register(modEventBus);
		QuavaFenModMobEffects.REGISTRY.register(modEventBus);
		QuavaFenModMenus.REGISTRY.register(modEventBus);
		QuavaFenModArmorMaterials.REGISTRY.register(modEventBus);
		// A COMMON config is loaded on both client and server.
		container.registerConfig(ModConfig.Type.COMMON, ZeztzConfigConfiguration.SPEC);
		// Start of user code block mod init
		// End of user code block mod init
	}

	// Start of user code block mod methods
	// End of user code block mod methods
	private static boolean networkingRegistered = false;
	/**
	 * Filled by addNetworkMessage and read once by registerNetworking.
	 */
	private static final List<NetworkMessage<?>> MESSAGES = new ArrayList<>();

	private record NetworkMessage<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> id, StreamCodec<? extends FriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
	}

	public static <T extends CustomPacketPayload> void addNetworkMessage(CustomPacketPayload.Type<T> id, StreamCodec<? extends FriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
		// The registrar has already consumed the list by then, so a message added later would
		// never be registered; failing loudly surfaces that.
		if (networkingRegistered)
			throw new IllegalStateException("Cannot register new network messages after networking has been registered");
		MESSAGES.add(new NetworkMessage<>(id, reader, handler));
	}

	/**
	 * The list holds wildcard-typed records; the raw casts let each record's id, codec and
	 * handler, which share one T, be passed together.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private void registerNetworking(final RegisterPayloadHandlersEvent event) {
		final PayloadRegistrar registrar = event.registrar(MODID);
		// Each message is registered for both directions with the same codec and handler.
		MESSAGES.forEach(message -> registrar.playBidirectional(((NetworkMessage) message).id(), ((NetworkMessage) message).reader(), ((NetworkMessage) message).handler()));
		networkingRegistered = true;
	}

	/**
	 * Each entry is a runnable paired with its remaining tick count; the concurrent queue's
	 * iteration does not throw if work is added while a tick is being processed.
	 */
	private static final Collection<AbstractMap.SimpleEntry<Runnable, Integer>> workQueue = new ConcurrentLinkedQueue<>();

	public static void queueServerWork(int tick, Runnable action) {
		// Calls from any other thread group are dropped without running the action.
		if (Thread.currentThread().getThreadGroup() == SidedThreadGroups.SERVER)
			workQueue.add(new AbstractMap.SimpleEntry<>(action, tick));
	}

	@SubscribeEvent
	public void tick(ServerTickEvent.Post event) {
		// Due entries are gathered first and run after the counting pass, so a running action
		// cannot disturb the countdown in progress.
		List<AbstractMap.SimpleEntry<Runnable, Integer>> actions = new ArrayList<>();
		workQueue.forEach(work -> {
			// Example: an entry queued with tick 3 goes 2, 1, 0 and runs at the end of the third
			// server tick.
			work.setValue(work.getValue() - 1);
			if (work.getValue() == 0)
				actions.add(work);
		});
		actions.forEach(e -> e.getKey().run());
		// Due entries are removed only after they have all run.
		workQueue.removeAll(actions);
	}
}
