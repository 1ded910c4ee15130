// Stand-in for the host: NeoForge's server tick events, written from the mod's calls.
package net.neoforged.neoforge.event.tick;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public abstract class ServerTickEvent extends Event {
	/**
	 * Stored but never read in this stub, while NeoForge exposes whether time remains.
	 */
	private final BooleanSupplier hasTime;
	private final MinecraftServer server;

	protected ServerTickEvent(BooleanSupplier hasTime, MinecraftServer server) {
		this.hasTime = hasTime;
		this.server = server;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public static class Pre extends ServerTickEvent {
		public Pre(BooleanSupplier haveTime, MinecraftServer server) {
			super(haveTime, server);
		}
	}

	public static class Post extends ServerTickEvent {
		public Post(BooleanSupplier haveTime, MinecraftServer server) {
			super(haveTime, server);
		}
	}
}
