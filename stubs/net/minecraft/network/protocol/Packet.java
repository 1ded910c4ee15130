// Stand-in for the host: a game packet, handled by its listener, written from the mod's calls.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
	void handle(T handler);

	default boolean isSkippable() {
		return false;
	}

	default boolean isTerminal() {
		return false;
	}
}
