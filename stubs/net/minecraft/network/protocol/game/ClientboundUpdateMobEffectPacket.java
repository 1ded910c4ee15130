// Stand-in for the host: net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket, written from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffectInstance;

public class ClientboundUpdateMobEffectPacket implements Packet<ClientGamePacketListener> {
	private final int entityId;
	private final MobEffectInstance effect;
	private final boolean blend;

	public ClientboundUpdateMobEffectPacket(int entityId, MobEffectInstance effect, boolean blend) {
		this.entityId = entityId;
		this.effect = effect;
		this.blend = blend;
	}

	/**
	 * Handling does nothing here; Minecraft passes the packet to handleUpdateMobEffect.
	 */
	@Override
	public void handle(ClientGamePacketListener handler) {
	}

	public MobEffectInstance getEffect() {
		return this.effect;
	}
}
