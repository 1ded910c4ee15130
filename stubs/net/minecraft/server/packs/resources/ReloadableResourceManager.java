// Stand-in for the host: Minecraft's resource manager that reloads its listeners on new packs, written from the mod's calls.
package net.minecraft.server.packs.resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class ReloadableResourceManager implements ResourceManager, AutoCloseable {
	private CloseableResourceManager resources;
	private final List<PreparableReloadListener> listeners = new ArrayList<>();
	private final PackType type;

	public ReloadableResourceManager(PackType type) {
		this.type = type;
		this.resources = new MultiPackResourceManager(type, List.of());
	}

	@Override
	public void close() {
		resources.close();
	}

	public void registerReloadListener(PreparableReloadListener listener) {
		listeners.add(listener);
	}

	/** Host side: the registered listeners, in order. */
	public List<PreparableReloadListener> getListeners() {
		return Collections.unmodifiableList(listeners);
	}

	/** Host side: switches to the given packs and runs every listener on them, at once. */
	public void reloadNow(List<PackResources> packs) {
		resources = new MultiPackResourceManager(type, packs);
		host.Reloads.run(listeners, this);
	}

	@Override
	public Optional<Resource> getResource(ResourceLocation location) {
		return resources.getResource(location);
	}

	@Override
	public Set<String> getNamespaces() {
		return resources.getNamespaces();
	}

	@Override
	public List<Resource> getResourceStack(ResourceLocation location) {
		return resources.getResourceStack(location);
	}

	@Override
	public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
		return resources.listResources(path, filter);
	}

	@Override
	public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
		return resources.listResourceStacks(path, filter);
	}

	@Override
	public Stream<PackResources> listPacks() {
		return resources.listPacks();
	}
}
