// Stand-in for the host: net.minecraft.network.protocol.game.ClientGamePacketListener (the client's handler of game packets; the stand-in client only records them), written from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
