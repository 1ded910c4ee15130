// Stand-in for the host: DeferredHolder (holder bound once its entry is registered), written from the mod's calls.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
	protected final ResourceKey<R> key;
	private Holder<R> holder;

	public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation valueName) {
		return create(ResourceKey.create(registryKey, valueName));
	}

	public static <R, T extends R> DeferredHolder<R, T> create(ResourceLocation registryName, ResourceLocation valueName) {
		return create(ResourceKey.createRegistryKey(registryName), valueName);
	}

	public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
		return new DeferredHolder<>(key);
	}

	protected DeferredHolder(ResourceKey<R> key) {
		this.key = key;
		bind(false);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T value() {
		bind(true);
		if (holder == null)
			throw new NullPointerException("Trying to access unbound value: " + key);
		return (T) holder.value();
	}

	@Override
	public T get() {
		return value();
	}

	@SuppressWarnings("unchecked")
	protected Registry<R> getRegistry() {
		return (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
	}

	protected final void bind(boolean throwOnMissingRegistry) {
		if (holder != null)
			return;
		Registry<R> registry = getRegistry();
		if (registry != null) {
			holder = registry.getHolder(key).orElse(null);
		} else if (throwOnMissingRegistry) {
			throw new IllegalStateException("Registry not present for " + this + ": " + key.registry());
		}
	}

	public ResourceLocation getId() {
		return key.location();
	}

	public ResourceKey<R> getKey() {
		return key;
	}

	@Override
	public boolean isBound() {
		bind(false);
		return holder != null && holder.isBound();
	}

	@Override
	public boolean is(ResourceLocation id) {
		return id.equals(key.location());
	}

	@Override
	public boolean is(ResourceKey<R> resourceKey) {
		return resourceKey == key || resourceKey.equals(key);
	}

	@Override
	public boolean is(Predicate<ResourceKey<R>> filter) {
		return filter.test(key);
	}

	@Override
	public boolean is(TagKey<R> tag) {
		bind(false);
		return holder != null && holder.is(tag);
	}

	@Override
	@Deprecated
	public boolean is(Holder<R> other) {
		bind(false);
		return holder != null && holder.is(other);
	}

	@Override
	public Stream<TagKey<R>> tags() {
		bind(false);
		return holder != null ? holder.tags() : Stream.empty();
	}

	@Override
	public Optional<ResourceKey<R>> unwrapKey() {
		return Optional.of(key);
	}

	@Override
	public Holder.Kind kind() {
		return Holder.Kind.REFERENCE;
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj || obj instanceof Holder<?> h && h.kind() == Kind.REFERENCE && h.getKey() == key;
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return "DeferredHolder{" + key + "}";
	}
}
