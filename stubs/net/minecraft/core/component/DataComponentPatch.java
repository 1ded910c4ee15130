// Stand-in for the host: changes against an item's default components (set values and removals), written from the mod's calls.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class DataComponentPatch {
	public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
	final Map<DataComponentType<?>, Optional<?>> map;

	DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
		this.map = map;
	}

	public static DataComponentPatch.Builder builder() {
		return new Builder();
	}

	@SuppressWarnings("unchecked")
	public <T> Optional<? extends T> get(DataComponentType<? extends T> type) {
		return (Optional<? extends T>) map.get(type);
	}

	public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
		return Collections.unmodifiableSet(map.entrySet());
	}

	public int size() {
		return map.size();
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof DataComponentPatch p && map.equals(p.map);
	}

	@Override
	public int hashCode() {
		return map.hashCode();
	}

	@Override
	public String toString() {
		return "DataComponentPatch" + map;
	}

	public static class Builder {
		private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

		Builder() {
		}

		public <T> DataComponentPatch.Builder set(DataComponentType<T> type, T value) {
			map.put(type, Optional.of(value));
			return this;
		}

		public <T> DataComponentPatch.Builder remove(DataComponentType<T> type) {
			map.put(type, Optional.empty());
			return this;
		}

		public DataComponentPatch build() {
			return map.isEmpty() ? EMPTY : new DataComponentPatch(new LinkedHashMap<>(map));
		}
	}
}
