// Stand-in for the host: the network connection of one side (single process: only its disconnect state is kept), written from the mod's calls.
package net.minecraft.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;

public class Connection {
	private final PacketFlow receiving;
	private boolean connected = true;
	private Component disconnectedReason;

	public Connection(PacketFlow receiving) {
		this.receiving = receiving;
	}

	/** Records the reason; tests can read it through getDisconnectedReason(). */
	public void disconnect(Component message) {
		connected = false;
		disconnectedReason = message;
	}

	public Component getDisconnectedReason() {
		return disconnectedReason;
	}
}
