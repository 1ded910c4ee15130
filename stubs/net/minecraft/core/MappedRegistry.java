// Stand-in for the host: the one Registry implementation (mutable, keeps insertion order and numeric ids), written from the mod's calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final List<Holder.Reference<T>> byId = new ArrayList<>();
	private final Map<T, Integer> toId = new IdentityHashMap<>();
	private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
	private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
	private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
	private final Map<T, Holder.Reference<T>> intrusive = new IdentityHashMap<>();
	private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();
	private final HolderLookup.RegistryLookup<T> lookup;

	public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
		MappedRegistry<T> self = this;
		this.lookup = new HolderLookup.RegistryLookup<>() {
			@Override
			public ResourceKey<? extends Registry<? extends T>> key() {
				return self.key;
			}

			@Override
			public Optional<Holder.Reference<T>> get(ResourceKey<T> k) {
				return self.getHolder(k);
			}

			@Override
			public Optional<HolderSet.Named<T>> get(TagKey<T> tagKey) {
				return self.getTag(tagKey);
			}

			@Override
			public Stream<Holder.Reference<T>> listElements() {
				return self.holders();
			}

			@Override
			public Stream<HolderSet.Named<T>> listTags() {
				return self.getTags().map(Pair::getSecond);
			}
		};
	}

	@Override
	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	@Override
	public String toString() {
		return "Registry[" + key.location() + "]";
	}

	@Override
	public synchronized Holder.Reference<T> registerMapping(ResourceKey<T> k, T value) {
		// This stub has no frozen state, so only duplicate keys or values make registration fail;
		// Minecraft also refuses to register into a frozen registry.
		if (byKey.containsKey(k))
			throw new IllegalStateException("Adding duplicate key '" + k + "' to registry " + this);
		if (byValue.containsKey(value))
			throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + this);
		Holder.Reference<T> ref = intrusive.remove(value);
		// A value with no intrusive holder gets a stand-alone one here, whereas Minecraft's
		// intrusive registries throw for such a value.
		if (ref == null)
			ref = Holder.Reference.createStandAlone(this, k);
		ref.bindKey(k);
		ref.bindValue(value);
		toId.put(value, byId.size());
		byId.add(ref);
		byKey.put(k, ref);
		byLocation.put(k.location(), ref);
		byValue.put(value, ref);
		// A tag that is already bound gains the new holder here if the holder carries that tag's
		// key; Minecraft leaves bound tags unchanged until tags are reloaded.
		for (HolderSet.Named<T> named : tags.values())
			if (ref.tagSet().contains(named.key()))
				named.bind(Stream.concat(named.stream(), Stream.of(ref)).collect(Collectors.toList()));
		return ref;
	}

	@Override
	public Holder.Reference<T> createIntrusiveHolder(T value) {
		// Any registry hands out intrusive holders in this stub, while Minecraft throws when the
		// registry was not created with intrusive holders.
		return intrusive.computeIfAbsent(value, v -> Holder.Reference.createIntrusive(this, v));
	}

	@Override
	public synchronized void bindTag(TagKey<T> tag, Collection<ResourceLocation> ids) {
		for (Holder.Reference<T> ref : byId)
			ref.tagSet().remove(tag);
		List<Holder<T>> members = new ArrayList<>();
		for (ResourceLocation id : ids) {
			Holder.Reference<T> ref = byLocation.get(id);
			if (ref != null && !members.contains(ref)) {
				ref.tagSet().add(tag);
				members.add(ref);
			}
		}
		getOrCreateTag(tag).bind(members);
	}

	@Override
	public Codec<T> byNameCodec() {
		return ResourceLocation.CODEC.comapFlatMap(id -> {
			T v = get(id);
			return v == null ? DataResult.error(() -> "Unknown registry key in " + key + ": " + id) : DataResult.success(v);
		}, this::getKey);
	}

	@Override
	public Codec<Holder<T>> holderByNameCodec() {
		return ResourceLocation.CODEC.comapFlatMap(id -> {
			Optional<Holder.Reference<T>> h = getHolder(id);
			return h.isEmpty() ? DataResult.<Holder<T>>error(() -> "Unknown registry key in " + key + ": " + id) : DataResult.success((Holder<T>) h.get());
		}, h -> h.unwrapKey().map(ResourceKey::location).orElseThrow());
	}

	@Override
	public ResourceLocation getKey(T value) {
		Holder.Reference<T> ref = byValue.get(value);
		return ref == null ? null : ref.key().location();
	}

	@Override
	public Optional<ResourceKey<T>> getResourceKey(T value) {
		return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
	}

	@Override
	public int getId(T value) {
		Integer i = toId.get(value);
		return i == null ? -1 : i;
	}

	@Override
	public T byId(int id) {
		return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
	}

	@Override
	public int size() {
		return byKey.size();
	}

	@Override
	public T get(ResourceKey<T> k) {
		Holder.Reference<T> ref = k == null ? null : byKey.get(k);
		return ref == null ? null : ref.value();
	}

	@Override
	public T get(ResourceLocation name) {
		Holder.Reference<T> ref = name == null ? null : byLocation.get(name);
		return ref == null ? null : ref.value();
	}

	@Override
	public Set<ResourceLocation> keySet() {
		return Collections.unmodifiableSet(byLocation.keySet());
	}

	@Override
	public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
		Map<ResourceKey<T>, T> m = new LinkedHashMap<>();
		byKey.forEach((k, v) -> m.put(k, v.value()));
		return Collections.unmodifiableSet(m.entrySet());
	}

	@Override
	public Set<ResourceKey<T>> registryKeySet() {
		return Collections.unmodifiableSet(byKey.keySet());
	}

	@Override
	public boolean containsKey(ResourceLocation name) {
		return byLocation.containsKey(name);
	}

	@Override
	public boolean containsKey(ResourceKey<T> k) {
		return byKey.containsKey(k);
	}

	@Override
	public Stream<T> stream() {
		return new ArrayList<>(byId).stream().map(Holder.Reference::value);
	}

	@Override
	public Iterator<T> iterator() {
		return stream().iterator();
	}

	@Override
	public Optional<Holder.Reference<T>> getHolder(int id) {
		return id >= 0 && id < byId.size() ? Optional.of(byId.get(id)) : Optional.empty();
	}

	@Override
	public Optional<Holder.Reference<T>> getHolder(ResourceLocation location) {
		return Optional.ofNullable(byLocation.get(location));
	}

	@Override
	public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) {
		return Optional.ofNullable(byKey.get(k));
	}

	@Override
	public Holder<T> wrapAsHolder(T value) {
		Holder.Reference<T> ref = byValue.get(value);
		return ref != null ? ref : Holder.direct(value);
	}

	@Override
	public Stream<Holder.Reference<T>> holders() {
		return new ArrayList<>(byId).stream();
	}

	@Override
	public Optional<HolderSet.Named<T>> getTag(TagKey<T> k) {
		return Optional.ofNullable(tags.get(k));
	}

	@Override
	public HolderSet.Named<T> getOrCreateTag(TagKey<T> k) {
		return tags.computeIfAbsent(k, t -> new HolderSet.Named<>(this, t));
	}

	@Override
	public Stream<Pair<TagKey<T>, HolderSet.Named<T>>> getTags() {
		return new ArrayList<>(tags.entrySet()).stream().map(e -> Pair.of(e.getKey(), e.getValue()));
	}

	@Override
	public Stream<TagKey<T>> getTagNames() {
		return new ArrayList<>(tags.keySet()).stream();
	}

	@Override
	public HolderLookup.RegistryLookup<T> asLookup() {
		return lookup;
	}
}
