// Stand-in for the host: Minecraft's reload listener reading every JSON file of one data folder, written from the mod's calls.
package net.minecraft.server.packs.resources;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class SimpleJsonResourceReloadListener extends SimplePreparableReloadListener<Map<ResourceLocation, JsonElement>> {
	private static final Logger LOGGER = LogManager.getLogger();
	private static final String PATH_SUFFIX = ".json";
	private final Gson gson;
	private final String directory;

	public SimpleJsonResourceReloadListener(Gson gson, String directory) {
		this.gson = gson;
		this.directory = directory;
	}

	@Override
	protected Map<ResourceLocation, JsonElement> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
		Map<ResourceLocation, JsonElement> map = new HashMap<>();
		scanDirectory(resourceManager, directory, gson, map);
		return map;
	}

	/** Reads data/<ns>/<directory>/<path>.json as <ns>:<path>. */
	public static void scanDirectory(ResourceManager resourceManager, String name, Gson gson, Map<ResourceLocation, JsonElement> output) {
		String prefix = name + "/";
		for (Map.Entry<ResourceLocation, Resource> entry : resourceManager.listResources(name, id -> id.getPath().endsWith(PATH_SUFFIX)).entrySet()) {
			ResourceLocation file = entry.getKey();
			String path = file.getPath();
			if (!path.startsWith(prefix))
				continue;
			ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path.substring(prefix.length(), path.length() - PATH_SUFFIX.length()));
			try (Reader reader = entry.getValue().openAsReader()) {
				// An empty file makes Gson return null, and that null is stored as the value here;
				// the game reads through GsonHelper, which throws JsonParseException for it, so
				// there the file is logged and skipped.
				JsonElement json = gson.fromJson(reader, JsonElement.class);
				JsonElement previous = output.put(id, json);
				if (previous != null)
					throw new IllegalStateException("Duplicate data file ignored with ID " + id);
			} catch (IllegalArgumentException | java.io.IOException | JsonParseException e) {
				LOGGER.error("Couldn't parse data file {} from {}", id, file, e);
			}
		}
	}
}
