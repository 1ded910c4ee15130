// Stand-in for the host: FML's config specification interface, written from the mod's calls.
package net.neoforged.fml.config;

public interface IConfigSpec {
	/** Host side: told when a container registers this spec. */
	default void onRegistered(ModConfig config) {
	}

	boolean isEmpty();
}
