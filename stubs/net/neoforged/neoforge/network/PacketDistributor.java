// Stand-in for the host: NeoForge's payload sending helpers, written from the mod's calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import host.Network;

/**
 * Client and server share the process: a payload is encoded and decoded through its codec and
 * handed to the handler registered for it (host.Network). Every logged-in player has the one
 * local client, so tracking means "is in the same level".
 */
public final class PacketDistributor {
	private PacketDistributor() {
	}

	public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
		Network.sendToServer(null, payload);
		for (CustomPacketPayload p : payloads)
			Network.sendToServer(null, p);
	}

	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
		Network.sendToPlayer(player, payload);
		for (CustomPacketPayload p : payloads)
			Network.sendToPlayer(player, p);
	}

	public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... payloads) {
		for (ServerPlayer player : level.players())
			sendToPlayer(player, payload, payloads);
	}

	public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
		if (!(entity.level() instanceof ServerLevel level))
			return;
		for (ServerPlayer player : level.players())
			if (player != entity)
				sendToPlayer(player, payload, payloads);
	}

	public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
		sendToPlayersTrackingEntity(entity, payload, payloads);
		if (entity instanceof ServerPlayer player)
			sendToPlayer(player, payload, payloads);
	}
}
