/*
 * The server sends a player's entity id with two item stacks, and each receiving client stores the
 * pair in a static map keyed by entity id, which render code can read through getCached. sendTo
 * builds the message for a server player and delivers it to that player and every client tracking
 * them; other entities are ignored. The codec writes the id as a varint followed by two optional
 * item stacks. The handler stores only clientbound messages, on the main thread.
 */
package quavafen.network;

import java.util.HashMap;
import java.util.Map;

import quavafen.QuavaFenMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Syncs a player's Driver and Capsem item to the clients tracking them.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public record DriverRenderSyncMessage(
		int entityId,
		ItemStack driverItem,
		ItemStack capsemItem) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<DriverRenderSyncMessage> TYPE =
			new CustomPacketPayload.Type<>(
					ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "driver_render_sync"));

	/**
	 * composite pairs each codec with its getter and passes the decoded values to the constructor
	 * in the same order, so this list must match the record components. The id is a varint, so 300
	 * takes two bytes; OPTIONAL_STREAM_CODEC also accepts empty stacks, so an empty slot can still
	 * be synced.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, DriverRenderSyncMessage> STREAM_CODEC = StreamCodec.composite(
			StreamCodec.of(
					(RegistryFriendlyByteBuf buf, Integer val) -> buf.writeVarInt(val),
					(RegistryFriendlyByteBuf buf) -> buf.readVarInt()),
			DriverRenderSyncMessage::entityId,
			ItemStack.OPTIONAL_STREAM_CODEC, DriverRenderSyncMessage::driverItem,
			ItemStack.OPTIONAL_STREAM_CODEC, DriverRenderSyncMessage::capsemItem,
			DriverRenderSyncMessage::new);

	/** Client-side cache: entityId -> [driverItem, capsemItem] */
	private static final Map<Integer, ItemStack[]> CLIENT_CACHE = new HashMap<>();

	/**
	 * Returns null for an entity id that has never been received, so callers must check for it;
	 * index 0 is the driver item and index 1 the capsem item.
	 */
	public static ItemStack[] getCached(int entityId) {
		return CLIENT_CACHE.get(entityId);
	}

	@Override
	public CustomPacketPayload.Type<DriverRenderSyncMessage> type() {
		return TYPE;
	}

	public static void handleData(final DriverRenderSyncMessage message, final IPayloadContext context) {
		if (context.flow() == PacketFlow.CLIENTBOUND) {
			context.enqueueWork(() -> {
				// A later message for the same id replaces the earlier pair rather than merging
				// with it.
				CLIENT_CACHE.put(message.entityId, new ItemStack[]{message.driverItem, message.capsemItem});
			}).exceptionally(e -> {
				context.connection().disconnect(Component.literal(e.getMessage()));
				return null;
			});
		}
	}

	/** Sends a driver/capsem sync for a player to the player and all clients tracking them. */
	public static void sendTo(Entity entity, ItemStack driverItem, ItemStack capsemItem) {
		// The message id comes from the player itself, so receiving clients cache it under that
		// player's entity id.
		if (entity instanceof ServerPlayer player) {
			PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
					new DriverRenderSyncMessage(player.getId(), driverItem, capsemItem));
		}
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		QuavaFenMod.addNetworkMessage(TYPE, STREAM_CODEC, DriverRenderSyncMessage::handleData);
	}
}
