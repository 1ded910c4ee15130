// Stand-in for the host: read-only map of data components, written from the mod's calls.
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public interface DataComponentMap extends Iterable<TypedDataComponent<?>> {
	DataComponentMap EMPTY = new Simple(Map.of());

	static DataComponentMap.Builder builder() {
		return new Builder();
	}

	<T> T get(DataComponentType<? extends T> type);

	Set<DataComponentType<?>> keySet();

	default boolean has(DataComponentType<?> type) {
		return get(type) != null;
	}

	default <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
		T v = get(type);
		return v != null ? v : defaultValue;
	}

	@SuppressWarnings("unchecked")
	default <T> TypedDataComponent<T> getTyped(DataComponentType<T> type) {
		T v = get(type);
		return v == null ? null : new TypedDataComponent<>(type, v);
	}

	@Override
	@SuppressWarnings("unchecked")
	default Iterator<TypedDataComponent<?>> iterator() {
		List<TypedDataComponent<?>> l = new ArrayList<>();
		for (DataComponentType<?> t : keySet())
			l.add(TypedDataComponent.createUnchecked((DataComponentType<Object>) t, get(t)));
		return l.iterator();
	}

	default Stream<TypedDataComponent<?>> stream() {
		List<TypedDataComponent<?>> l = new ArrayList<>();
		iterator().forEachRemaining(l::add);
		return l.stream();
	}

	default int size() {
		return keySet().size();
	}

	default boolean isEmpty() {
		return size() == 0;
	}

	final class Simple implements DataComponentMap {
		private final Map<DataComponentType<?>, Object> map;

		Simple(Map<DataComponentType<?>, Object> map) {
			this.map = map;
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T> T get(DataComponentType<? extends T> type) {
			return (T) map.get(type);
		}

		@Override
		public Set<DataComponentType<?>> keySet() {
			return Collections.unmodifiableSet(map.keySet());
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Simple s && map.equals(s.map);
		}

		@Override
		public int hashCode() {
			return map.hashCode();
		}

		@Override
		public String toString() {
			return map.toString();
		}
	}

	class Builder {
		private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

		Builder() {
		}

		public <T> DataComponentMap.Builder set(DataComponentType<T> type, T value) {
			if (value != null)
				map.put(type, value);
			else
				map.remove(type);
			return this;
		}

		public DataComponentMap.Builder addAll(DataComponentMap components) {
			for (TypedDataComponent<?> c : components)
				map.put(c.type(), c.value());
			return this;
		}

		public DataComponentMap build() {
			return map.isEmpty() ? EMPTY : new Simple(new LinkedHashMap<>(map));
		}
	}

}
