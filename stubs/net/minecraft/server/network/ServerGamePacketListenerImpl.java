// Stand-in for the host: net.minecraft.server.network.ServerGamePacketListenerImpl (a player's connection: packets sent to it are recorded, packets from it are handled), written from the mod's calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
	protected final MinecraftServer server;
	public ServerPlayer player;
	/** Host-internal: every packet sent to this player's client, in order. */
	public final List<Packet<?>> sentPackets = new ArrayList<>();
	private boolean disconnected;

	/** Host-internal constructor (no network connection exists here). */
	public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
		this.server = server;
		this.player = player;
	}

	public ServerPlayer getPlayer() {
		return this.player;
	}

	public void send(Packet<?> packet) {
		this.sentPackets.add(packet);
	}

	public void teleport(double x, double y, double z, float yaw, float pitch) {
		this.player.moveTo(x, y, z, yaw, pitch);
	}

	public void disconnect(Component reason) {
		if (this.disconnected)
			return;
		this.disconnected = true;
		this.server.getPlayerList().remove(this.player);
	}

	/** Mixin target: host.Mixins runs the mod's @Inject handlers at HEAD and RETURN. */
	@Override
	public void handleInteract(ServerboundInteractPacket packet) {
		CallbackInfo head = new CallbackInfo("handleInteract", false);
		host.Mixins.apply(ServerGamePacketListenerImpl.class, "handleInteract", "HEAD", this, head, packet);
		if (head.isCancelled())
			return;
		ServerLevel level = this.player.serverLevel();
		final Entity target = packet.getTarget(level);
		this.player.setShiftKeyDown(packet.isUsingSecondaryAction());
		if (target != null && target != this.player) {
			packet.dispatch(new ServerboundInteractPacket.Handler() {
				@Override
				public void onInteraction(InteractionHand hand) {
					ServerGamePacketListenerImpl.this.player.interactOn(target, hand);
				}

				@Override
				public void onInteraction(InteractionHand hand, Vec3 location) {
					ServerPlayer p = ServerGamePacketListenerImpl.this.player;
					InteractionResult r = target.interactAt(p, location.subtract(target.position()), hand);
					if (!r.consumesAction())
						p.interactOn(target, hand);
				}

				@Override
				public void onAttack() {
					ServerGamePacketListenerImpl.this.player.attack(target);
				}
			});
		}
		host.Mixins.apply(ServerGamePacketListenerImpl.class, "handleInteract", "RETURN", this, new CallbackInfo("handleInteract", false), packet);
	}

	@Override
	public void handlePlayerAction(ServerboundPlayerActionPacket packet) {
		if (packet.getAction() == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK || packet.getAction() == ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK
				|| packet.getAction() == ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK) {
			this.player.gameMode.handleBlockBreakAction(packet.getPos(), packet.getAction(), packet.getDirection(), this.player.level().getMaxBuildHeight(), packet.getSequence());
		}
	}

	/** Host-internal: the player typed a chat line; ServerChatEvent is posted and, unless cancelled, the message goes to everyone. */
	public void chat(String message) {
		// as NeoForge, the event holds the message content; the chat type adds the sender's name when it is shown
		ServerChatEvent event = NeoForge.EVENT_BUS.post(new ServerChatEvent(this.player, message, Component.literal(message)));
		if (!event.isCanceled())
			this.server.getPlayerList().broadcastSystemMessage(Component.translatable("chat.type.text", this.player.getDisplayName(), event.getMessage()), false);
	}
}
