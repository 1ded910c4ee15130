// Stand-in for the host: net.minecraft.server.ServerAdvancementManager (the loaded advancements by id), written from the mod's calls.
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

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
import net.minecraft.advancements.Criterion;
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

	/** Host-internal: reads data/&lt;ns&gt;/advancement/**.json (parent, criteria with their triggers and item conditions, and requirements; other keys are not modelled). */
	public void reload(ResourceManager resourceManager) {
		this.advancements.clear();
		for (Map.Entry<ResourceLocation, Resource> e : resourceManager.listResources("advancement", rl -> rl.getPath().endsWith(".json")).entrySet()) {
			ResourceLocation file = e.getKey();
			ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
					file.getPath().substring("advancement/".length(), file.getPath().length() - ".json".length()));
			try (Reader reader = new InputStreamReader(e.getValue().open(), StandardCharsets.UTF_8)) {
				JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
				Optional<ResourceLocation> parent = json.has("parent") ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
				Map<String, Criterion> criteria = new LinkedHashMap<>();
				if (json.has("criteria"))
					for (Map.Entry<String, JsonElement> c : json.getAsJsonObject("criteria").entrySet())
						criteria.put(c.getKey(), criterion(c.getValue().getAsJsonObject()));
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
					requirements = AdvancementRequirements.allOf(criteria.keySet());
				}
				this.add(new AdvancementHolder(id, new Advancement(parent, criteria, requirements)));
			} catch (Exception ex) {
				LOGGER.error("Parsing error loading custom advancement {}: {}", id, ex.getMessage());
			}
		}
	}

	/** The trigger and, of an inventory_changed one, the "items" of each predicate of conditions.items (an id or a list of ids). */
	private static Criterion criterion(JsonObject json) {
		List<Set<ResourceLocation>> items = new ArrayList<>();
		JsonObject conditions = json.getAsJsonObject("conditions");
		if (conditions != null && conditions.has("items")) {
			for (JsonElement predicate : conditions.getAsJsonArray("items")) {
				Set<ResourceLocation> ids = new LinkedHashSet<>();
				// A predicate without an "items" key gives null here, so the call below throws and
				// the whole advancement is logged and left out; in the game such a predicate
				// matches any item.
				JsonElement e = predicate.getAsJsonObject().get("items");
				for (JsonElement id : e.isJsonArray() ? e.getAsJsonArray() : List.of(e))
					ids.add(ResourceLocation.parse(id.getAsString()));
				items.add(ids);
			}
		}
		return new Criterion(ResourceLocation.parse(json.get("trigger").getAsString()), items);
	}

	public Collection<AdvancementHolder> getAllAdvancements() {
		return Collections.unmodifiableCollection(this.advancements.values());
	}

	@Nullable
	public AdvancementHolder get(ResourceLocation id) {
		return this.advancements.get(id);
	}
}
