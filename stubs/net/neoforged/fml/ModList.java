// Stand-in for the host: FML's list of loaded mods, written from the mod's calls.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class ModList {
	private static final ModList INSTANCE = new ModList();
	private final Map<String, ModContainer> containers = new LinkedHashMap<>();

	public static ModList get() {
		return INSTANCE;
	}

	public boolean isLoaded(String modId) {
		return containers.containsKey(modId);
	}

	public Optional<? extends ModContainer> getModContainerById(String modId) {
		return Optional.ofNullable(containers.get(modId));
	}

	public int size() {
		return containers.size();
	}

	/** Host side: adds a loaded mod. */
	public void addContainer(ModContainer container) {
		containers.put(container.getModId(), container);
	}
}
