// Stand-in for the host: NeoForge's context given to a payload handler, written from the mod's calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
	Connection connection();

	/** The sender for server-bound payloads, the receiving (local) player for client-bound ones. */
	Player player();

	void reply(CustomPacketPayload payload);

	void disconnect(Component reason);

	CompletableFuture<Void> enqueueWork(Runnable task);

	<T> CompletableFuture<T> enqueueWork(Supplier<T> task);

	PacketFlow flow();
}
