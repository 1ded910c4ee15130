// Stand-in for the host: in-process delivery of payloads to their registered handlers, written from the mod's calls.
package host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Client and server share the process. A payload sent to the other side is encoded with the codec
 * it was registered with into a RegistryFriendlyByteBuf, decoded back into a new payload and handed to
 * the registered handler, with a context whose flow() is SERVERBOUND (sendToServer) or CLIENTBOUND
 * (sendToPlayer). Server-bound work queued by a handler runs on the server thread at once; client-bound
 * work runs at once on the calling thread. Every delivery is recorded (getDelivered()).
 */
public final class Network {
	private static final Logger LOGGER = LogManager.getLogger();
	private static final Map<ResourceLocation, Registration<?>> REGISTRATIONS = Collections.synchronizedMap(new LinkedHashMap<>());
	private static final List<Delivery> DELIVERED = Collections.synchronizedList(new ArrayList<>());

	private Network() {
	}

	private record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer, boolean toClient) {
	}

	/** One delivered payload: its direction, its id, and the player of the context. */
	public record Delivery(PacketFlow flow, ResourceLocation id, CustomPacketPayload payload, @Nullable Player player) {
	}

	public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer, boolean toClient) {
		Registration<?> old = REGISTRATIONS.get(type.id());
		if (old != null)
			throw new IllegalArgumentException("Payload " + type.id() + " is already registered");
		REGISTRATIONS.put(type.id(), new Registration<>(type, codec, handler, toServer, toClient));
	}

	/** The ids of every registered payload, in registration order. */
	public static List<ResourceLocation> registeredIds() {
		synchronized (REGISTRATIONS) {
			return new ArrayList<>(REGISTRATIONS.keySet());
		}
	}

	public static List<Delivery> getDelivered() {
		synchronized (DELIVERED) {
			return new ArrayList<>(DELIVERED);
		}
	}

	/** Client to server: the sender is the given player, or the local client's player when null. */
	public static void sendToServer(@Nullable Player sender, CustomPacketPayload payload) {
		Player player = sender != null ? sender : localPlayer();
		deliver(payload, PacketFlow.SERVERBOUND, player);
	}

	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
		deliver(payload, PacketFlow.CLIENTBOUND, player);
	}

	@Nullable
	private static Player localPlayer() {
		Minecraft mc = Minecraft.getInstance();
		return mc == null ? null : mc.player;
	}

	private static RegistryAccess registryAccess() {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		return server != null ? server.registryAccess() : RegistryAccess.EMPTY;
	}

	@SuppressWarnings("unchecked")
	private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, PacketFlow flow, @Nullable Player player) {
		ResourceLocation id = payload.type().id();
		Registration<T> reg = (Registration<T>) REGISTRATIONS.get(id);
		if (reg == null) {
			LOGGER.error("Payload {} was sent ({}) but no handler is registered for it", id, flow);
			return;
		}
		if (flow == PacketFlow.SERVERBOUND ? !reg.toServer() : !reg.toClient()) {
			LOGGER.error("Payload {} is not registered for {}", id, flow);
			return;
		}
		ByteBuf raw = Unpooled.buffer();
		T copy;
		try {
			RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(raw, registryAccess());
			reg.codec().encode(buf, (T) payload);
			copy = reg.codec().decode(buf);
		} finally {
			raw.release();
		}
		DELIVERED.add(new Delivery(flow, id, copy, player));
		reg.handler().handle(copy, new Context(flow, player));
	}

	private static final class Context implements IPayloadContext {
		private final PacketFlow flow;
		@Nullable
		private final Player player;
		private Connection connection;

		Context(PacketFlow flow, @Nullable Player player) {
			this.flow = flow;
			this.player = player;
		}

		@Override
		public Connection connection() {
			if (connection == null)
				connection = new Connection(flow);
			return connection;
		}

		@Override
		public Player player() {
			return player;
		}

		@Override
		public void reply(CustomPacketPayload payload) {
			if (flow == PacketFlow.SERVERBOUND && player instanceof ServerPlayer sp)
				sendToPlayer(sp, payload);
			else
				sendToServer(player, payload);
		}

		@Override
		public void disconnect(Component reason) {
			connection().disconnect(reason);
		}

		@Override
		public CompletableFuture<Void> enqueueWork(Runnable task) {
			return enqueueWork(() -> {
				task.run();
				return null;
			});
		}

		@Override
		public <T> CompletableFuture<T> enqueueWork(Supplier<T> task) {
			try {
				T result = flow == PacketFlow.SERVERBOUND ? Threads.onServer(task::get) : task.get();
				return CompletableFuture.completedFuture(result);
			} catch (Throwable t) {
				LOGGER.error("Work of a {} payload failed", flow, t);
				return CompletableFuture.failedFuture(t);
			}
		}

		@Override
		public PacketFlow flow() {
			return flow;
		}
	}
}
