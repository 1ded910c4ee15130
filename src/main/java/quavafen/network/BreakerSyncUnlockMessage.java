/*
 * Carries four unlock flags from server to client and opens a weapon selection screen built from
 * them. The codec writes s, g, a and sc as booleans in declaration order and reads them back in
 * the same order, so both sides must match. handleData ignores everything except clientbound
 * traffic and opens the screen on the main thread; a failure there disconnects. Registration
 * happens at common setup through QuavaFenMod.addNetworkMessage.
 */
package quavafen.network;

import quavafen.QuavaFenMod;
import quavafen.procedures.BreakamBreakerRightClickedProcedure;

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

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public record BreakerSyncUnlockMessage(boolean s, boolean g, boolean a, boolean sc) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<BreakerSyncUnlockMessage> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "breaker_sync_unlock"));
	public static final StreamCodec<RegistryFriendlyByteBuf, BreakerSyncUnlockMessage> STREAM_CODEC = StreamCodec.of(
			(RegistryFriendlyByteBuf buffer, BreakerSyncUnlockMessage message) -> {
				buffer.writeBoolean(message.s);
				buffer.writeBoolean(message.g);
				buffer.writeBoolean(message.a);
				buffer.writeBoolean(message.sc);
			}, (RegistryFriendlyByteBuf buffer) -> {
				// Argument order matters here: each readBoolean consumes the next value, so the
				// first read fills s and the last fills sc, mirroring the writes above.
				return new BreakerSyncUnlockMessage(buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(),
						buffer.readBoolean());
			});

	@Override
	public CustomPacketPayload.Type<BreakerSyncUnlockMessage> type() {
		return TYPE;
	}

	public static void handleData(final BreakerSyncUnlockMessage message, final IPayloadContext context) {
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
	 * Marked client-only because it touches Minecraft.getInstance() and a screen, which exist only
	 * on the client; handleData reaches it only for clientbound packets.
	 */
	@OnlyIn(Dist.CLIENT)
	private static void openScreen(boolean s, boolean g, boolean a, boolean sc) {
		// Replaces whatever screen is open with a new selection screen, passing the four flags
		// through unchanged.
		Minecraft.getInstance()
				.setScreen(new BreakamBreakerRightClickedProcedure.WeaponSelectionScreen(s, g, a, sc));
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		QuavaFenMod.addNetworkMessage(TYPE, STREAM_CODEC, BreakerSyncUnlockMessage::handleData);
	}
}
