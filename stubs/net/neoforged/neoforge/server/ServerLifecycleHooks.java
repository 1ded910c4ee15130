// Stand-in for the host: NeoForge's access to the running server, written from the mod's calls.
package net.neoforged.neoforge.server;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

public class ServerLifecycleHooks {
	private static volatile MinecraftServer currentServer;

	@Nullable
	public static MinecraftServer getCurrentServer() {
		return currentServer;
	}

	/** Host side: the server is about to start and becomes the current one. */
	public static void handleServerAboutToStart(MinecraftServer server) {
		currentServer = server;
	}

	/** Host side: posts ServerStartingEvent. */
	public static boolean handleServerStarting(MinecraftServer server) {
		NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
		return true;
	}

	/** Host side: the server stopped. */
	public static void handleServerStopped(MinecraftServer server) {
		if (currentServer == server)
			currentServer = null;
	}
}
