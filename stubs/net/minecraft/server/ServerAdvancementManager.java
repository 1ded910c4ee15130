// Stand-in for the host: net.minecraft.server.ServerAdvancementManager (the loaded advancements by id), written from the mod's calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementRequirements;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
	private static final Logger LOGGER = LogManager.getLogger();
	private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

	/** Host-internal constructor. */
	public ServerAdvancementManager() {
	}

	/** Host-internal: makes an advancement known (the loader adds the ones found under data/<ns>/advancement). */
	public void add(AdvancementHolder holder) {
		this.advancements.put(holder.id(), holder);
	}

	/** Host-internal: reads data/&lt;ns&gt;/advancement/**.json (parent, criteria and requirements; other keys are not modelled). */
	public void reload(ResourceManager resourceManager) {
		this.advancements.clear();
		for (Map.Entry<ResourceLocation, Resource> e : resourceManager.listResources("advancement", rl -> rl.getPath().endsWith(".json")).entrySet()) {
			ResourceLocation file = e.getKey();
			ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
					file.getPath().substring("advancement/".length(), file.getPath().length() - ".json".length()));
			try (Reader reader = new InputStreamReader(e.getValue().open(), StandardCharsets.UTF_8)) {
				JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
				Optional<ResourceLocation> parent = json.has("parent") ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
				List<String> criteria = new ArrayList<>();
				if (json.has("criteria"))
					criteria.addAll(json.getAsJsonObject("criteria").keySet());
				AdvancementRequirements requirements;
				if (json.has("requirements")) {
					List<List<String>> groups = new ArrayList<>();
					for (JsonElement group : json.getAsJsonArray("requirements")) {
						List<String> names = new ArrayList<>();
						for (JsonElement n : group.getAsJsonArray())
							names.add(n.getAsString());
						groups.add(names);
					}
					requirements = new AdvancementRequirements(groups);
				} else {
					requirements = AdvancementRequirements.allOf(criteria);
				}
				this.add(new AdvancementHolder(id, new Advancement(parent, requirements)));
			} catch (Exception ex) {
				LOGGER.error("Parsing error loading custom advancement {}: {}", id, ex.getMessage());
			}
		}
	}

	@Nullable
	public AdvancementHolder get(ResourceLocation id) {
		return this.advancements.get(id);
	}
}
