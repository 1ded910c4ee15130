package quavafen.procedures;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import quavafen.QuavaFenMod;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Player animations (transform, transform_esprim, nox_transform, transformdualmare, ...) by name.
 * The server sends QuavaFenModAnimationMessage to the players of a dimension; each client then
 * plays the named animation on that player through setAnimationClientside. The client keeps the
 * animation each player is playing, by player UUID, for the player renderer.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class SetupAnimationsProcedure {
	/**
	 * The animation each player was last told to play, with its override flag.
	 */
	public static final Map<UUID, PlayingAnimation> PLAYING = new ConcurrentHashMap<>();

	public record PlayingAnimation(String animation, boolean override) {
	}

	/**
	 * Starts the named animation (assets/kamen_rider_zeztz/player_animation/) on the player. With
	 * override set it replaces a running one at once; otherwise it fades in over it. An empty name
	 * plays nothing.
	 */
	public static void setAnimationClientside(Player player, String animation, boolean override) {
		if (player == null || animation == null || animation.isEmpty())
			return;
		PLAYING.put(player.getUUID(), new PlayingAnimation(animation, override));
	}

	/**
	 * Server to client: play the animation on the entity with this id.
	 */
	public record QuavaFenModAnimationMessage(String animation, int entityId, boolean override) implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<QuavaFenModAnimationMessage> TYPE = new CustomPacketPayload.Type<>(
				ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "setup_animations"));
		public static final StreamCodec<RegistryFriendlyByteBuf, QuavaFenModAnimationMessage> STREAM_CODEC = StreamCodec.of(
				(RegistryFriendlyByteBuf buffer, QuavaFenModAnimationMessage message) -> {
					buffer.writeUtf(message.animation);
					buffer.writeInt(message.entityId);
					buffer.writeBoolean(message.override);
				}, (RegistryFriendlyByteBuf buffer) -> {
					return new QuavaFenModAnimationMessage(buffer.readUtf(), buffer.readInt(), buffer.readBoolean());
				});

		@Override
		public CustomPacketPayload.Type<QuavaFenModAnimationMessage> type() {
			return TYPE;
		}

		public static void handleData(final QuavaFenModAnimationMessage message, final IPayloadContext context) {
			if (context.flow() == PacketFlow.CLIENTBOUND) {
				context.enqueueWork(() -> {
					playOnClient(message.animation, message.entityId, message.override);
				}).exceptionally(e -> {
					context.connection().disconnect(Component.literal(e.getMessage()));
					return null;
				});
			}
		}

		@OnlyIn(Dist.CLIENT)
		private static void playOnClient(String animation, int entityId, boolean override) {
			Minecraft mc = Minecraft.getInstance();
			if (mc.level == null)
				return;
			Entity entity = mc.level.getEntity(entityId);
			if (entity instanceof Player player)
				setAnimationClientside(player, animation, override);
		}
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		QuavaFenMod.addNetworkMessage(QuavaFenModAnimationMessage.TYPE, QuavaFenModAnimationMessage.STREAM_CODEC, QuavaFenModAnimationMessage::handleData);
	}
}
