// Stand-in for the host: textures registered by id (kept in memory), written from the mod's calls.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class TextureManager implements AutoCloseable {
	private final Map<ResourceLocation, AbstractTexture> byPath = new ConcurrentHashMap<>();
	private final Map<String, Integer> prefixRegister = new ConcurrentHashMap<>();

	public void register(ResourceLocation path, AbstractTexture texture) {
		AbstractTexture old = byPath.put(path, texture);
		if (old != null && old != texture)
			old.close();
	}

	public ResourceLocation register(String name, DynamicTexture texture) {
		int n = prefixRegister.merge(name, 1, Integer::sum);
		ResourceLocation id = ResourceLocation.withDefaultNamespace(String.format(java.util.Locale.ROOT, "dynamic/%s_%d", name, n));
		register(id, texture);
		return id;
	}

	public AbstractTexture getTexture(ResourceLocation path) {
		// Gives null for an unregistered path, where the game loads and registers a texture from
		// resources.
		return byPath.get(path);
	}

	public AbstractTexture getTexture(ResourceLocation path, AbstractTexture defaultTexture) {
		return byPath.getOrDefault(path, defaultTexture);
	}

	public void release(ResourceLocation path) {
		AbstractTexture t = byPath.remove(path);
		if (t != null)
			t.close();
	}

	@Override
	public void close() {
		byPath.values().forEach(AbstractTexture::close);
		byPath.clear();
	}
}
