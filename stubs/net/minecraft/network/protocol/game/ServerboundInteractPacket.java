// Stand-in for the host: net.minecraft.network.protocol.game.ServerboundInteractPacket (a player attacking or using an entity), written from the mod's calls.
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ServerboundInteractPacket implements Packet<ServerGamePacketListener> {
	private final int entityId;
	private final ServerboundInteractPacket.Action action;
	private final boolean usingSecondaryAction;

	private ServerboundInteractPacket(int entityId, boolean usingSecondaryAction, ServerboundInteractPacket.Action action) {
		this.entityId = entityId;
		this.action = action;
		this.usingSecondaryAction = usingSecondaryAction;
	}

	public static ServerboundInteractPacket createAttackPacket(Entity entity, boolean usingSecondaryAction) {
		return new ServerboundInteractPacket(entity.getId(), usingSecondaryAction, ATTACK_ACTION);
	}

	public static ServerboundInteractPacket createInteractionPacket(Entity entity, boolean usingSecondaryAction, InteractionHand hand) {
		return new ServerboundInteractPacket(entity.getId(), usingSecondaryAction, new ServerboundInteractPacket.InteractionAction(hand));
	}

	public static ServerboundInteractPacket createInteractionPacket(Entity entity, boolean usingSecondaryAction, InteractionHand hand, Vec3 interactionLocation) {
		return new ServerboundInteractPacket(entity.getId(), usingSecondaryAction, new ServerboundInteractPacket.InteractionAtLocationAction(hand, interactionLocation));
	}

	@Override
	public void handle(ServerGamePacketListener handler) {
		handler.handleInteract(this);
	}

	/**
	 * Looks the id up with getEntity only; Minecraft's getTarget uses getEntityOrPart, so there
	 * the id of an entity part, such as one of the dragon's, also resolves to a target.
	 */
	@Nullable
	public Entity getTarget(ServerLevel level) {
		return level.getEntity(this.entityId);
	}

	public boolean isUsingSecondaryAction() {
		return this.usingSecondaryAction;
	}

	public void dispatch(ServerboundInteractPacket.Handler handler) {
		this.action.dispatch(handler);
	}

	interface Action {
		void dispatch(ServerboundInteractPacket.Handler handler);
	}

	private static final ServerboundInteractPacket.Action ATTACK_ACTION = ServerboundInteractPacket.Handler::onAttack;

	public interface Handler {
		void onInteraction(InteractionHand hand);

		void onInteraction(InteractionHand hand, Vec3 interactionLocation);

		void onAttack();
	}

	static record InteractionAction(InteractionHand hand) implements ServerboundInteractPacket.Action {
		@Override
		public void dispatch(ServerboundInteractPacket.Handler handler) {
			handler.onInteraction(this.hand);
		}
	}

	static record InteractionAtLocationAction(InteractionHand hand, Vec3 location) implements ServerboundInteractPacket.Action {
		@Override
		public void dispatch(ServerboundInteractPacket.Handler handler) {
			handler.onInteraction(this.hand, this.location);
		}
	}
}
