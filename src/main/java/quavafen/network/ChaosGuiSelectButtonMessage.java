package quavafen.network;

import quavafen.QuavaFenMod;
import quavafen.procedures.NextNightmareProcedure;
import quavafen.procedures.PreviousNightmareProcedure;

import net.minecraft.core.BlockPos;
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

/**
 * Sent from ChaosGuiSelectScreen to the server when one of its buttons is pressed: button 0 runs
 * NextNightmareProcedure, button 1 PreviousNightmareProcedure, for the sending player.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public record ChaosGuiSelectButtonMessage(int buttonID, int x, int y, int z) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<ChaosGuiSelectButtonMessage> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "chaos_gui_select_buttons"));
	public static final StreamCodec<RegistryFriendlyByteBuf, ChaosGuiSelectButtonMessage> STREAM_CODEC = StreamCodec.of(
			(RegistryFriendlyByteBuf buffer, ChaosGuiSelectButtonMessage message) -> {
				buffer.writeInt(message.buttonID);
				buffer.writeInt(message.x);
				buffer.writeInt(message.y);
				buffer.writeInt(message.z);
			}, (RegistryFriendlyByteBuf buffer) -> new ChaosGuiSelectButtonMessage(buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt()));

	@Override
	public CustomPacketPayload.Type<ChaosGuiSelectButtonMessage> type() {
		return TYPE;
	}

	public static void handleData(final ChaosGuiSelectButtonMessage message, final IPayloadContext context) {
		// Only server-bound packets are acted on, so the procedures run on the server thread.
		if (context.flow() == PacketFlow.SERVERBOUND) {
			context.enqueueWork(() -> handleButtonAction(context.player(), message.buttonID, message.x, message.y, message.z)).exceptionally(e -> {
				context.connection().disconnect(Component.literal(e.getMessage()));
				return null;
			});
		}
	}

	public static void handleButtonAction(Player entity, int buttonID, int x, int y, int z) {
		Level world = entity.level();
		// A press is dropped when the chunk at the given position is not loaded.
		if (!world.hasChunkAt(new BlockPos(x, y, z)))
			return;
		if (buttonID == 0) {
			NextNightmareProcedure.execute(entity);
		} else if (buttonID == 1) {
			PreviousNightmareProcedure.execute(entity);
		} else {
			return;
		}
		// The procedures change the gauntlet stack in place; this sends the new slot to the client.
		entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		QuavaFenMod.addNetworkMessage(ChaosGuiSelectButtonMessage.TYPE, ChaosGuiSelectButtonMessage.STREAM_CODEC, ChaosGuiSelectButtonMessage::handleData);
	}
}
