// Stand-in for the host: Minecraft's finder of packs, written from the mod's calls.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

@FunctionalInterface
public interface RepositorySource {
	void loadPacks(Consumer<Pack> onLoad);
}
