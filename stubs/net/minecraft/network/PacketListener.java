// Stand-in for the host: receiver of packets, written from the mod's calls.
package net.minecraft.network;

import net.minecraft.network.protocol.PacketFlow;

public interface PacketListener {
	default PacketFlow flow() {
		return PacketFlow.SERVERBOUND;
	}

	default boolean isAcceptingMessages() {
		return true;
	}
}
