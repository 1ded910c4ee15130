// Stand-in for the host: NeoForge's event fired when a player's chat message reaches the server, written from the mod's calls.
package net.neoforged.neoforge.event;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ServerChatEvent extends Event implements ICancellableEvent {
	private final ServerPlayer player;
	private final String username;
	private final String rawText;
	private Component message;

	public ServerChatEvent(ServerPlayer player, String rawText, Component message) {
		this.player = player;
		this.username = player.getName().getString();
		this.rawText = rawText;
		this.message = message;
	}

	public ServerPlayer getPlayer() {
		return player;
	}

	public void setMessage(Component message) {
		this.message = message;
	}

	public Component getMessage() {
		return message;
	}
}
