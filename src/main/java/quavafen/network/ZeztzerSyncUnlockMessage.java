/*
 * Moves four flags from server to client and opens the weapon selection screen with them. Encoding
 * writes s, g, a and sc as one boolean each, and decoding reads them back in that order.
 * handleData acts only on client-bound packets and queues openScreen on the client main thread,
 * where the screen can be changed.
 */
package quavafen.network;

import quavafen.QuavaFenMod;
import quavafen.procedures.BreakamZeztzerSwordModeRightclickedProcedure;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server to client: which Breakam Zeztzer modes (sword, gun, ax, scythe) the player has unlocked.
 * The client opens the mode choice screen with them.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public record ZeztzerSyncUnlockMessage(boolean s, boolean g, boolean a, boolean sc) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<ZeztzerSyncUnlockMessage> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "zeztzer_sync_unlock"));
	/**
	 * Changing the field order on only one side would hand the flags to the wrong constructor
	 * arguments.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ZeztzerSyncUnlockMessage> STREAM_CODEC = StreamCodec.of(
			(RegistryFriendlyByteBuf buffer, ZeztzerSyncUnlockMessage message) -> {
				buffer.writeBoolean(message.s);
				buffer.writeBoolean(message.g);
				buffer.writeBoolean(message.a);
				buffer.writeBoolean(message.sc);
			}, (RegistryFriendlyByteBuf buffer) -> {
				return new ZeztzerSyncUnlockMessage(buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(),
						buffer.readBoolean());
			});

	@Override
	public CustomPacketPayload.Type<ZeztzerSyncUnlockMessage> type() {
		return TYPE;
	}

	public static void handleData(final ZeztzerSyncUnlockMessage message, final IPayloadContext context) {
		// A server-bound copy of this payload is ignored.
		if (context.flow() == PacketFlow.CLIENTBOUND) {
			context.enqueueWork(() -> {
				openScreen(message.s, message.g, message.a, message.sc);
			}).exceptionally(e -> {
				context.connection().disconnect(Component.literal(e.getMessage()));
				return null;
			});
		}
	}

	/**
	 * Kept in its own client-only method so that the handler body does not touch client classes
	 * directly.
	 */
	@OnlyIn(Dist.CLIENT)
	private static void openScreen(boolean s, boolean g, boolean a, boolean sc) {
		// Replaces whatever screen is open; the four flags go to WeaponSelectionScreen in the same
		// s, g, a, sc order.
		Minecraft.getInstance()
				.setScreen(new BreakamZeztzerSwordModeRightclickedProcedure.WeaponSelectionScreen(s, g, a, sc));
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		QuavaFenMod.addNetworkMessage(TYPE, STREAM_CODEC, ZeztzerSyncUnlockMessage::handleData);
	}
}
