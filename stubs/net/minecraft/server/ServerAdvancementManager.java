// Stand-in for the host: net.minecraft.server.ServerAdvancementManager (the loaded advancements by id), written from the mod's calls.
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
	private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

	/** Host-internal constructor. */
	public ServerAdvancementManager() {
	}

	/** Host-internal: makes an advancement known (the loader adds the ones found under data/<ns>/advancement). */
	public void add(AdvancementHolder holder) {
		this.advancements.put(holder.id(), holder);
	}

	public Collection<AdvancementHolder> getAllAdvancements() {
		return Collections.unmodifiableCollection(this.advancements.values());
	}

	@Nullable
	public AdvancementHolder get(ResourceLocation id) {
		return this.advancements.get(id);
	}
}
