// Stand-in for the host: Minecraft's view of the resources of all selected packs, written from the mod's calls.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

public interface ResourceManager extends ResourceProvider {
	Set<String> getNamespaces();

	List<Resource> getResourceStack(ResourceLocation location);

	Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);

	Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter);

	Stream<PackResources> listPacks();
}
