// Stand-in for the host: mapped registry answering the default entry for unknown ids, written from the mod's calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
	private final ResourceLocation defaultKey;
	private final String bootstrapClass;

	public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
		this(defaultKey, key, null);
	}

	/** Host-internal: bootstrapClass is loaded (registering the vanilla entries) when the default is first needed. */
	public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key, String bootstrapClass) {
		super(key);
		this.defaultKey = ResourceLocation.parse(defaultKey);
		this.bootstrapClass = bootstrapClass;
	}

	private boolean bootstrapped;

	/** Loads the vanilla holder class once, so vanilla ids resolve even before anything touched it. */
	private void ensureBootstrapped() {
		if (bootstrapped || bootstrapClass == null)
			return;
		bootstrapped = true;
		try {
			// Class.forName with initialize set runs the named class's static initializer once;
			// the real game fills its registries during startup rather than on a first lookup.
			Class.forName(bootstrapClass, true, DefaultedMappedRegistry.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			// not part of this host
		}
	}

	@Override
	public boolean containsKey(ResourceLocation name) {
		ensureBootstrapped();
		return super.containsKey(name);
	}

	@Override
	public java.util.Optional<Holder.Reference<T>> getHolder(ResourceLocation location) {
		ensureBootstrapped();
		return super.getHolder(location);
	}

	@Override
	public java.util.Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
		ensureBootstrapped();
		return super.getHolder(key);
	}

	@Override
	public java.util.Set<ResourceLocation> keySet() {
		ensureBootstrapped();
		return super.keySet();
	}

	@Override
	public java.util.stream.Stream<T> stream() {
		ensureBootstrapped();
		return super.stream();
	}

	private T defaultValue() {
		T v = super.get(defaultKey);
		if (v == null && bootstrapClass != null) {
			try {
				Class.forName(bootstrapClass, true, DefaultedMappedRegistry.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				return null;
			}
			v = super.get(defaultKey);
		}
		return v;
	}

	@Override
	public ResourceLocation getDefaultKey() {
		return defaultKey;
	}

	@Override
	public ResourceLocation getKey(T value) {
		ResourceLocation k = super.getKey(value);
		return k == null ? defaultKey : k;
	}

	@Override
	public T get(ResourceLocation name) {
		ensureBootstrapped();
		T v = super.get(name);
		return v == null ? defaultValue() : v;
	}

	@Override
	public T get(ResourceKey<T> key) {
		ensureBootstrapped();
		T v = super.get(key);
		return v == null ? defaultValue() : v;
	}

	@Override
	public T byId(int id) {
		T v = super.byId(id);
		return v == null ? defaultValue() : v;
	}
}
