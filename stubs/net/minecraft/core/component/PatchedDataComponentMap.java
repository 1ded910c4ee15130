// Stand-in for the host: an item's default components plus the stack's own changes (real state of a stack), written from the mod's calls.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public final class PatchedDataComponentMap implements DataComponentMap {
	private final DataComponentMap prototype;
	private final Map<DataComponentType<?>, Optional<?>> patch;

	public PatchedDataComponentMap(DataComponentMap prototype) {
		this(prototype, new LinkedHashMap<>());
	}

	private PatchedDataComponentMap(DataComponentMap prototype, Map<DataComponentType<?>, Optional<?>> patch) {
		this.prototype = prototype;
		this.patch = patch;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<? extends T> type) {
		Optional<?> o = patch.get(type);
		if (o != null)
			return (T) o.orElse(null);
		return prototype.get(type);
	}

	@SuppressWarnings("unchecked")
	public <T> T set(DataComponentType<? super T> type, T value) {
		T old = (T) get((DataComponentType<?>) type);
		if (value == null)
			return (T) remove((DataComponentType<?>) type);
		if (Objects.equals(value, prototype.get((DataComponentType<?>) type)))
			patch.remove(type);
		else
			patch.put(type, Optional.of(value));
		// Returns the value the stack showed before the call, which is null if the component had
		// been removed; Minecraft's own map returns the item's default value in that case instead.
		return old;
	}

	@SuppressWarnings("unchecked")
	public <T> T remove(DataComponentType<? extends T> type) {
		T old = (T) get(type);
		if (prototype.has(type))
			patch.put(type, Optional.empty());
		else
			patch.remove(type);
		return old;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void applyPatch(DataComponentPatch p) {
		for (Map.Entry<DataComponentType<?>, Optional<?>> e : p.entrySet()) {
			if (e.getValue().isPresent())
				set((DataComponentType) e.getKey(), e.getValue().get());
			else
				remove(e.getKey());
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setAll(DataComponentMap map) {
		for (TypedDataComponent<?> c : map)
			set((DataComponentType) c.type(), c.value());
	}

	public DataComponentPatch asPatch() {
		return patch.isEmpty() ? DataComponentPatch.EMPTY : new DataComponentPatch(new LinkedHashMap<>(patch));
	}

	public PatchedDataComponentMap copy() {
		return new PatchedDataComponentMap(prototype, new LinkedHashMap<>(patch));
	}

	public boolean isPatchEmpty() {
		return patch.isEmpty();
	}

	@Override
	public Set<DataComponentType<?>> keySet() {
		Set<DataComponentType<?>> s = new LinkedHashSet<>(prototype.keySet());
		for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.entrySet()) {
			if (e.getValue().isPresent())
				s.add(e.getKey());
			else
				s.remove(e.getKey());
		}
		return s;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof PatchedDataComponentMap m && prototype.equals(m.prototype) && patch.equals(m.patch);
	}

	@Override
	public int hashCode() {
		return prototype.hashCode() * 31 + patch.hashCode();
	}

	@Override
	public String toString() {
		return "{" + prototype + " + " + patch + "}";
	}
}
