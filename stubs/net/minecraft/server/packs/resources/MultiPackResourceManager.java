// Stand-in for the host: Minecraft's resource manager over a list of packs (later packs win), written from the mod's calls.
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements CloseableResourceManager {
	private final PackType type;
	private final List<PackResources> packs;

	public MultiPackResourceManager(PackType type, List<PackResources> packs) {
		this.type = type;
		this.packs = List.copyOf(packs);
	}

	@Override
	public Set<String> getNamespaces() {
		Set<String> namespaces = new LinkedHashSet<>();
		for (PackResources pack : packs)
			namespaces.addAll(pack.getNamespaces(type));
		return namespaces;
	}

	@Override
	public Optional<Resource> getResource(ResourceLocation location) {
		for (int i = packs.size() - 1; i >= 0; i--) {
			PackResources pack = packs.get(i);
			IoSupplier<InputStream> io = pack.getResource(type, location);
			if (io != null)
				return Optional.of(new Resource(pack, io));
		}
		return Optional.empty();
	}

	@Override
	public List<Resource> getResourceStack(ResourceLocation location) {
		List<Resource> list = new ArrayList<>();
		for (PackResources pack : packs) {
			IoSupplier<InputStream> io = pack.getResource(type, location);
			if (io != null)
				list.add(new Resource(pack, io));
		}
		return list;
	}

	@Override
	public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
		// Files ending in .mcmeta are listed here as resources of their own, whereas Minecraft
		// keeps them as metadata of the file beside them and leaves them out; pack filter sections
		// are not applied either.
		Map<ResourceLocation, Resource> result = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
		for (PackResources pack : packs) {
			for (String namespace : pack.getNamespaces(type)) {
				pack.listResources(type, namespace, path, (id, io) -> {
					if (filter.test(id))
						result.put(id, new Resource(pack, io));
				});
			}
		}
		return result;
	}

	@Override
	public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
		Map<ResourceLocation, List<Resource>> result = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
		for (PackResources pack : packs) {
			for (String namespace : pack.getNamespaces(type)) {
				pack.listResources(type, namespace, path, (id, io) -> {
					if (filter.test(id))
						result.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(pack, io));
				});
			}
		}
		return result;
	}

	@Override
	public Stream<PackResources> listPacks() {
		return packs.stream();
	}

	/** Host side: the pack type this manager reads. */
	public PackType getPackType() {
		return type;
	}

	@Override
	public void close() {
		for (PackResources pack : packs)
			pack.close();
	}
}
