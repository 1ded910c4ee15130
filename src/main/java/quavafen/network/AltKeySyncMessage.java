/*
 * Carries a single pressed flag from client to server and records it per player UUID in
 * AltKeyStateManager. The payload is registered during common setup. The handler acts only on
 * serverbound traffic and applies the update on the main thread, and it disconnects the sender if
 * that work throws.
 */
package quavafen.network;

import quavafen.QuavaFenMod;
import quavafen.procedures.util.AltKeyStateManager;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public record AltKeySyncMessage(boolean pressed) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<AltKeySyncMessage> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "sync_alt_key_state"));
	/**
	 * The wire form is one boolean, so the encoder and decoder must stay symmetric; any added
	 * field has to be written and read in the same order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, AltKeySyncMessage> STREAM_CODEC = StreamCodec.of(
			(RegistryFriendlyByteBuf buffer, AltKeySyncMessage message) -> buffer.writeBoolean(message.pressed()),
			(RegistryFriendlyByteBuf buffer) -> new AltKeySyncMessage(buffer.readBoolean()));

	@Override
	public CustomPacketPayload.Type<AltKeySyncMessage> type() {
		return TYPE;
	}

	public static void handleData(final AltKeySyncMessage message, final IPayloadContext context) {
		if (context.flow() == PacketFlow.SERVERBOUND) {
			// enqueueWork defers the state change to the main game thread instead of running it on
			// the network thread that delivers the payload.
			context.enqueueWork(() -> {
				// Without a player there is no UUID to key the state on, so the update is skipped.
				if (context.player() != null) {
					AltKeyStateManager.setAltDown(context.player().getUUID(), message.pressed());
				}
			}).exceptionally(e -> {
				context.connection().disconnect(Component.literal(e.getMessage()));
				return null;
			});
		}
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		QuavaFenMod.addNetworkMessage(TYPE, STREAM_CODEC, AltKeySyncMessage::handleData);
	}
}
