// Stand-in for the host: Minecraft's view of one pack's files, written from the mod's calls.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

/**
 * Minecraft's interface also has getMetadataSection for reading pack.mcmeta sections, but this
 * stub declares no such method.
 */
public interface PackResources extends AutoCloseable {
	String METADATA_EXTENSION = ".mcmeta";
	String PACK_META = "pack.mcmeta";

	@Nullable
	IoSupplier<InputStream> getRootResource(String... elements);

	@Nullable
	IoSupplier<InputStream> getResource(PackType packType, ResourceLocation location);

	void listResources(PackType packType, String namespace, String path, ResourceOutput resourceOutput);

	Set<String> getNamespaces(PackType type);

	PackLocationInfo location();

	default String packId() {
		return location().id();
	}

	@Override
	void close();

	@FunctionalInterface
	interface ResourceOutput extends BiConsumer<ResourceLocation, IoSupplier<InputStream>> {
	}
}
