// Stand-in for the host: the local player's login/logout events (game bus), written from the mod's calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
	private final Player player;

	/** Host-internal constructor (the real one takes the game mode, LocalPlayer and connection). */
	protected ClientPlayerNetworkEvent(Player player) {
		this.player = player;
	}

	/** Host-visible: the local player (real type LocalPlayer). */
	public Player getPlayer() {
		return player;
	}

	public static class LoggingIn extends ClientPlayerNetworkEvent {
		public LoggingIn(Player player) {
			super(player);
		}
	}

	public static class LoggingOut extends ClientPlayerNetworkEvent {
		public LoggingOut(Player player) {
			super(player);
		}
	}
}
