// Stand-in for the host: net.minecraft.network.protocol.game.ClientboundLevelEventPacket, written from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;

public class ClientboundLevelEventPacket implements Packet<ClientGamePacketListener> {
	private final int type;
	private final BlockPos pos;
	private final int data;
	private final boolean globalEvent;

	public ClientboundLevelEventPacket(int type, BlockPos pos, int data, boolean globalEvent) {
		this.type = type;
		this.pos = pos.immutable();
		this.data = data;
		this.globalEvent = globalEvent;
	}

	/**
	 * Empty here; the game's packet passes itself to the listener's level-event handler.
	 */
	@Override
	public void handle(ClientGamePacketListener handler) {
	}

	public int getType() {
		return this.type;
	}

	public int getData() {
		return this.data;
	}

	public BlockPos getPos() {
		return this.pos;
	}
}
