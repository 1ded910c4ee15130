// Stand-in for the host: net.minecraft.network.protocol.game.ServerGamePacketListener, written from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ServerGamePacketListener extends PacketListener {
	void handleInteract(ServerboundInteractPacket packet);

	void handlePlayerAction(ServerboundPlayerActionPacket packet);
}
