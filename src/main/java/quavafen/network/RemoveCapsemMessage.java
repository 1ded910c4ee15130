/*
 * Defines a key-press packet sent from client to server that carries an event type and a press
 * duration in milliseconds. On the server it runs RemoveCapsemOnKeyPressedProcedure for the
 * sending player, but only when the type is 0 and the chunk at the player's position is loaded.
 * The packet is registered with QuavaFenMod during common setup.
 */
package quavafen.network;

import quavafen.QuavaFenMod;
import quavafen.procedures.RemoveCapsemOnKeyPressedProcedure;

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
public record RemoveCapsemMessage(int eventType, int pressedms) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<RemoveCapsemMessage> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "key_remove_capsem"));
	/**
	 * Writes eventType and then pressedms as two ints, and the decoder reads them back in that
	 * same order, so the two sides must stay in step.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, RemoveCapsemMessage> STREAM_CODEC = StreamCodec.of(
			(RegistryFriendlyByteBuf buffer, RemoveCapsemMessage message) -> {
				buffer.writeInt(message.eventType);
				buffer.writeInt(message.pressedms);
			}, (RegistryFriendlyByteBuf buffer) -> new RemoveCapsemMessage(buffer.readInt(), buffer.readInt()));

	@Override
	public CustomPacketPayload.Type<RemoveCapsemMessage> type() {
		return TYPE;
	}

	public static void handleData(final RemoveCapsemMessage message, final IPayloadContext context) {
		// Ignores packets not travelling to the server, and runs pressAction on the main thread;
		// an exception there disconnects the sender with its message.
		if (context.flow() == PacketFlow.SERVERBOUND) {
			context.enqueueWork(() -> pressAction(context.player(), message.eventType, message.pressedms)).exceptionally(e -> {
				context.connection().disconnect(Component.literal(e.getMessage()));
				return null;
			});
		}
	}

	public static void pressAction(Player entity, int type, int pressedms) {
		Level world = entity.level();
		double x = entity.getX();
		double y = entity.getY();
		double z = entity.getZ();
		// Does nothing when the chunk at the player's block position is not loaded.
		if (!world.hasChunkAt(entity.blockPosition()))
			return;
		// Only event type 0 triggers the procedure, and any other value is dropped.
		if (type == 0) {
			RemoveCapsemOnKeyPressedProcedure.execute(entity);
		}
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		QuavaFenMod.addNetworkMessage(RemoveCapsemMessage.TYPE, RemoveCapsemMessage.STREAM_CODEC,
				RemoveCapsemMessage::handleData);
	}
}
