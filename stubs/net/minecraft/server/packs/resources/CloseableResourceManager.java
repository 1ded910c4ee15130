// Stand-in for the host: Minecraft's resource manager that owns its packs, written from the mod's calls.
package net.minecraft.server.packs.resources;

public interface CloseableResourceManager extends ResourceManager, AutoCloseable {
	@Override
	void close();
}
