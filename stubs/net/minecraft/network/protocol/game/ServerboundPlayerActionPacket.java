// Stand-in for the host: net.minecraft.network.protocol.game.ServerboundPlayerActionPacket (dig/drop/swap actions), written from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;

public class ServerboundPlayerActionPacket implements Packet<ServerGamePacketListener> {
	private final BlockPos pos;
	private final Direction direction;
	private final ServerboundPlayerActionPacket.Action action;
	private final int sequence;

	public ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action action, BlockPos pos, Direction direction, int sequence) {
		this.action = action;
		this.pos = pos.immutable();
		this.direction = direction;
		this.sequence = sequence;
	}

	public ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action action, BlockPos pos, Direction direction) {
		this(action, pos, direction, 0);
	}

	@Override
	public void handle(ServerGamePacketListener handler) {
		handler.handlePlayerAction(this);
	}

	public BlockPos getPos() {
		return this.pos;
	}

	public Direction getDirection() {
		return this.direction;
	}

	public ServerboundPlayerActionPacket.Action getAction() {
		return this.action;
	}

	public int getSequence() {
		return this.sequence;
	}

	public static enum Action {
		START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM, SWAP_ITEM_WITH_OFFHAND;
	}
}
