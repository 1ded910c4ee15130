// Stand-in for the host: the single-player server; the host creates its server as this type, so getSingleplayerServer() finds it, written from the mod's calls.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
	/** Host-internal constructor (same levels as MinecraftServer()). */
	public IntegratedServer() {
		super();
	}
}
