/*
 * Lets a client ask the server to switch the held breakam breaker item to another mode. The client
 * sends an int mode, and the server maps 0 to 3 onto four item ids on the main thread. If the
 * main-hand item is already one of those four, the server replaces it with a fresh stack of the
 * chosen item and carries over its custom data. Unknown modes and any other held item leave the
 * inventory untouched.
 */
package quavafen.network;

import quavafen.QuavaFenMod;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import java.util.List;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public record BreakerWeaponModeMessage(int mode) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<BreakerWeaponModeMessage> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "breaker_weapon_mode"));
	/**
	 * Mode travels as a fixed four-byte int, written and read as a single value.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, BreakerWeaponModeMessage> STREAM_CODEC = StreamCodec.of(
			(RegistryFriendlyByteBuf buffer, BreakerWeaponModeMessage message) -> {
				buffer.writeInt(message.mode);
			}, (RegistryFriendlyByteBuf buffer) -> {
				return new BreakerWeaponModeMessage(buffer.readInt());
			});

	@Override
	public CustomPacketPayload.Type<BreakerWeaponModeMessage> type() {
		return TYPE;
	}

	public static void handleData(final BreakerWeaponModeMessage message, final IPayloadContext context) {
		if (context.flow() == PacketFlow.SERVERBOUND) {
			context.enqueueWork(() -> {
				Player contextPlayer = context.player();
				// The pattern match also rejects a null player, so no separate null test is
				// needed.
				if (contextPlayer instanceof ServerPlayer player) {
					String id = switch (message.mode) {
						case 0 -> "kamen_rider_zeztz:breakam_breaker_blade_mode";
						case 1 -> "kamen_rider_zeztz:breakam_breaker_shoot_mode";
						case 2 -> "kamen_rider_zeztz:breakam_breaker_knuckle_mode";
						case 3 -> "kamen_rider_zeztz:breakam_breaker_sickle_mode";
						// Any mode outside 0 to 3, for example 7 or -1, yields null and the
						// request is dropped silently.
						default -> null;
					};
					if (id != null) {
						String heldId = BuiltInRegistries.ITEM.getKey(player.getMainHandItem().getItem()).toString();
						// Only a player already holding one of the four mode items may swap. For
						// example, mode 2 while holding the shoot mode item gives knuckle mode,
						// but while holding anything else nothing changes.
						if (!List.of("kamen_rider_zeztz:breakam_breaker_blade_mode", "kamen_rider_zeztz:breakam_breaker_shoot_mode",
								"kamen_rider_zeztz:breakam_breaker_knuckle_mode", "kamen_rider_zeztz:breakam_breaker_sickle_mode").contains(heldId))
							return;
						Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
						// The new stack starts with default components; of the held stack's
						// components, only custom data is copied across.
						ItemStack stack = new ItemStack(item);
						// Copy custom data from the held item
						ItemStack held = player.getMainHandItem();
						if (held.has(DataComponents.CUSTOM_DATA)) {
							stack.set(DataComponents.CUSTOM_DATA, held.get(DataComponents.CUSTOM_DATA));
						}
						// Overwrites the main-hand slot directly, so the previous stack is
						// replaced rather than moved into the inventory.
						player.setItemInHand(InteractionHand.MAIN_HAND, stack);
					}
				}
			}).exceptionally(e -> {
				context.connection().disconnect(Component.literal(e.getMessage()));
				return null;
			});
		}
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		QuavaFenMod.addNetworkMessage(TYPE, STREAM_CODEC, BreakerWeaponModeMessage::handleData);
	}
}
