/*
 * Does for a gauntlet what the driver sync does: the server sends an entity id with two item
 * stacks, and clients cache them per id in a static map that getCached reads. There are two send
 * paths. One broadcasts a server player's own state to that player and everyone tracking them. The
 * other sends any entity's state to a single chosen observer. The handler accepts only clientbound
 * traffic and writes the cache on the main thread.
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
 * Syncs an entity's Gauntlet and Capsem item to clients.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public record GauntletRenderSyncMessage(
		int entityId,
		ItemStack gauntletItem,
		ItemStack capsemItem) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<GauntletRenderSyncMessage> TYPE =
			new CustomPacketPayload.Type<>(
					ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "gauntlet_render_sync"));

	/**
	 * On the wire the order is varint id, gauntlet stack, then capsem stack, and the constructor
	 * receives them in that order. Empty stacks are valid, which lets a cleared slot be sent.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, GauntletRenderSyncMessage> STREAM_CODEC = StreamCodec.composite(
			StreamCodec.of(
					(RegistryFriendlyByteBuf buf, Integer val) -> buf.writeVarInt(val),
					(RegistryFriendlyByteBuf buf) -> buf.readVarInt()),
			GauntletRenderSyncMessage::entityId,
			ItemStack.OPTIONAL_STREAM_CODEC, GauntletRenderSyncMessage::gauntletItem,
			ItemStack.OPTIONAL_STREAM_CODEC, GauntletRenderSyncMessage::capsemItem,
			GauntletRenderSyncMessage::new);

	/** Client-side cache: entityId -> [gauntletItem, capsemItem] */
	private static final Map<Integer, ItemStack[]> CLIENT_CACHE = new HashMap<>();

	/**
	 * Null means no sync has arrived for that id; otherwise index 0 is the gauntlet item and index
	 * 1 the capsem item.
	 */
	public static ItemStack[] getCached(int entityId) {
		return CLIENT_CACHE.get(entityId);
	}

	@Override
	public CustomPacketPayload.Type<GauntletRenderSyncMessage> type() {
		return TYPE;
	}

	public static void handleData(final GauntletRenderSyncMessage message, final IPayloadContext context) {
		if (context.flow() == PacketFlow.CLIENTBOUND) {
			context.enqueueWork(() -> {
				// Each message replaces the entry for its id, so the latest packet received wins.
				CLIENT_CACHE.put(message.entityId, new ItemStack[]{message.gauntletItem, message.capsemItem});
			}).exceptionally(e -> {
				context.connection().disconnect(Component.literal(e.getMessage()));
				return null;
			});
		}
	}

	/** Sends a gauntlet/capsem sync for a player to the player and all clients tracking them. */
	public static void sendTo(Entity entity, ItemStack gauntletItem, ItemStack capsemItem) {
		// Entities that are not server players are skipped here; the observer overload below can
		// send state for any entity.
		if (entity instanceof ServerPlayer player) {
			PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
					new GauntletRenderSyncMessage(player.getId(), gauntletItem, capsemItem));
		}
	}

	/** Sends a gauntlet/capsem sync for the target entity to a single observer. */
	public static void sendTo(ServerPlayer observer, Entity target, ItemStack gauntletItem, ItemStack capsemItem) {
		// Unlike the broadcast overload, the target may be any entity. Its id becomes the cache
		// key on the observer's client, and no other client receives this message.
		PacketDistributor.sendToPlayer(observer,
				new GauntletRenderSyncMessage(target.getId(), gauntletItem, capsemItem));
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		QuavaFenMod.addNetworkMessage(TYPE, STREAM_CODEC, GauntletRenderSyncMessage::handleData);
	}
}
