// Stand-in for the host: Registry (id <-> value, keys, holders, tags), written from the mod's calls.
package net.minecraft.core;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T>, HolderOwner<T> {
	ResourceKey<? extends Registry<T>> key();

	Codec<T> byNameCodec();

	Codec<Holder<T>> holderByNameCodec();

	ResourceLocation getKey(T value);

	Optional<ResourceKey<T>> getResourceKey(T value);

	int getId(T value);

	T byId(int id);

	int size();

	T get(ResourceKey<T> key);

	T get(ResourceLocation name);

	default Optional<T> getOptional(ResourceLocation name) {
		return Optional.ofNullable(get(name));
	}

	default Optional<T> getOptional(ResourceKey<T> key) {
		return Optional.ofNullable(get(key));
	}

	default T getOrThrow(ResourceKey<T> key) {
		T v = get(key);
		if (v == null)
			throw new IllegalStateException("Missing key in " + key() + ": " + key);
		return v;
	}

	Set<ResourceLocation> keySet();

	Set<Map.Entry<ResourceKey<T>, T>> entrySet();

	Set<ResourceKey<T>> registryKeySet();

	boolean containsKey(ResourceLocation name);

	boolean containsKey(ResourceKey<T> key);

	Stream<T> stream();

	Optional<Holder.Reference<T>> getHolder(int id);

	Optional<Holder.Reference<T>> getHolder(ResourceLocation location);

	Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

	default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
		return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
	}

	Holder<T> wrapAsHolder(T value);

	Stream<Holder.Reference<T>> holders();

	Optional<HolderSet.Named<T>> getTag(TagKey<T> key);

	default Iterable<Holder<T>> getTagOrEmpty(TagKey<T> key) {
		return getTag(key).<Iterable<Holder<T>>>map(s -> s).orElse(java.util.List.of());
	}

	HolderSet.Named<T> getOrCreateTag(TagKey<T> key);

	Stream<Pair<TagKey<T>, HolderSet.Named<T>>> getTags();

	Stream<TagKey<T>> getTagNames();

	Holder.Reference<T> createIntrusiveHolder(T value);

	HolderLookup.RegistryLookup<T> asLookup();

	/** Host-internal (tag loading): the tag holds exactly these ids; ids not registered are skipped. */
	void bindTag(TagKey<T> tag, Collection<ResourceLocation> ids);

	/** Host-internal: registers a value under a key, returning its reference holder. */
	Holder.Reference<T> registerMapping(ResourceKey<T> key, T value);

	static <T> T register(Registry<? super T> registry, String name, T value) {
		return register(registry, ResourceLocation.parse(name), value);
	}

	static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
		return register(registry, ResourceKey.create(registry.key(), name), value);
	}

	static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
		registry.registerMapping(key, value);
		return value;
	}

	static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
		return registry.registerMapping(key, value);
	}

	static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation name, T value) {
		return registerForHolder(registry, ResourceKey.create(registry.key(), name), value);
	}
}
