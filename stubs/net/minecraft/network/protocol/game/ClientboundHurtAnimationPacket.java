// Stand-in for the host: net.minecraft.network.protocol.game.ClientboundHurtAnimationPacket, written from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.LivingEntity;

public record ClientboundHurtAnimationPacket(int id, float yaw) implements Packet<ClientGamePacketListener> {
	public ClientboundHurtAnimationPacket(LivingEntity entity) {
		this(entity.getId(), 0.0F);
	}

	@Override
	public void handle(ClientGamePacketListener handler) {
	}
}
