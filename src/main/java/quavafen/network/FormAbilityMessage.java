/*
 * Carries a key event from client to server and runs the file power adapter capsem ability for the
 * sender. The codec turns the two ints into a packet, and handleData accepts only server-bound
 * copies and queues pressAction on the main thread. registerMessage ties type, codec and handler
 * together at common setup.
 */
package quavafen.network;

import quavafen.QuavaFenMod;
import quavafen.procedures.CustomCapsemAbilityZeztzFilePowerAdapaterProcedure;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public record FormAbilityMessage(int eventType, int pressedms) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<FormAbilityMessage> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "key_form_ability"));
	/**
	 * The writer and reader must both keep eventType before pressedms; swapping only one side
	 * would mix up the two fields.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, FormAbilityMessage> STREAM_CODEC = StreamCodec.of(
			(RegistryFriendlyByteBuf buffer, FormAbilityMessage message) -> {
				buffer.writeInt(message.eventType);
				buffer.writeInt(message.pressedms);
			}, (RegistryFriendlyByteBuf buffer) -> {
				return new FormAbilityMessage(buffer.readInt(), buffer.readInt());
			});

	@Override
	public CustomPacketPayload.Type<FormAbilityMessage> type() {
		return TYPE;
	}

	public static void handleData(final FormAbilityMessage message, final IPayloadContext context) {
		if (context.flow() == PacketFlow.SERVERBOUND) {
			// A failure inside the queued work disconnects the sender, with the exception's
			// message as the reason.
			context.enqueueWork(() -> pressAction(context.player(), message.eventType, message.pressedms)).exceptionally(e -> {
				context.connection().disconnect(Component.literal(e.getMessage()));
				return null;
			});
		}
	}

	public static void pressAction(Player entity, int type, int pressedms) {
		Level world = entity.level();
		// A press is dropped while the chunk under the player is not loaded.
		if (!world.hasChunkAt(entity.blockPosition()))
			return;
		// Only event type 0 does anything; any other value is ignored.
		if (type == 0) {
			CustomCapsemAbilityZeztzFilePowerAdapaterProcedure.execute(entity);
		}
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		QuavaFenMod.addNetworkMessage(FormAbilityMessage.TYPE, FormAbilityMessage.STREAM_CODEC, FormAbilityMessage::handleData);
	}
}
