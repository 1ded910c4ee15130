// Stand-in for the host: Minecraft's repository of available and selected packs, written from the mod's calls.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PackRepository {
	private final List<RepositorySource> sources;
	private Map<String, Pack> available = new LinkedHashMap<>();
	private List<Pack> selected = new ArrayList<>();

	public PackRepository(RepositorySource... sources) {
		this.sources = new ArrayList<>(Arrays.asList(sources));
	}

	public void reload() {
		List<String> previouslySelected = selected.stream().map(Pack::getId).collect(Collectors.toList());
		Map<String, Pack> found = new LinkedHashMap<>();
		for (RepositorySource source : new ArrayList<>(sources))
			source.loadPacks(pack -> found.put(pack.getId(), pack));
		available = found;
		selected = rebuildSelected(previouslySelected);
	}

	private List<Pack> rebuildSelected(Collection<String> ids) {
		List<Pack> list = new ArrayList<>();
		for (String id : ids) {
			Pack pack = available.get(id);
			if (pack != null && !list.contains(pack))
				list.add(pack);
		}
		// Required packs go to the end for TOP or the start for BOTTOM; Minecraft's
		// Position.insert also keeps them from passing packs with a fixed position, which this
		// stub ignores.
		for (Pack pack : available.values()) {
			if (pack.isRequired() && !list.contains(pack)) {
				if (pack.getDefaultPosition() == Pack.Position.TOP)
					list.add(pack);
				else
					list.add(0, pack);
			}
		}
		return list;
	}

	public void setSelected(Collection<String> ids) {
		selected = rebuildSelected(ids);
	}

	public Collection<String> getSelectedIds() {
		return selected.stream().map(Pack::getId).collect(Collectors.toList());
	}

	public Collection<Pack> getSelectedPacks() {
		return Collections.unmodifiableList(selected);
	}
}
