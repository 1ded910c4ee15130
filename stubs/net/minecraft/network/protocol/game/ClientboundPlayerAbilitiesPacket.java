// Stand-in for the host: net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket (snapshot of a player's abilities), written from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.Abilities;

public class ClientboundPlayerAbilitiesPacket implements Packet<ClientGamePacketListener> {
	private final boolean invulnerable;
	private final boolean isFlying;
	private final boolean canFly;
	private final boolean instabuild;
	private final float flyingSpeed;
	private final float walkingSpeed;

	public ClientboundPlayerAbilitiesPacket(Abilities abilities) {
		this.invulnerable = abilities.invulnerable;
		this.isFlying = abilities.flying;
		this.canFly = abilities.mayfly;
		this.instabuild = abilities.instabuild;
		this.flyingSpeed = abilities.getFlyingSpeed();
		this.walkingSpeed = abilities.getWalkingSpeed();
	}

	/**
	 * Empty here, where the game's packet hands itself to the listener's player-abilities handler.
	 */
	@Override
	public void handle(ClientGamePacketListener handler) {
	}

	public boolean isInvulnerable() {
		return this.invulnerable;
	}

	public float getFlyingSpeed() {
		return this.flyingSpeed;
	}

	public float getWalkingSpeed() {
		return this.walkingSpeed;
	}
}
