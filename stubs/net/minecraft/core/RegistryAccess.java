// Stand-in for the host: access to all registries (builtin and data-driven ones like enchantments), written from the mod's calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
	/**
	 * In this single-process host all registries are global, so even EMPTY answers from them (the real EMPTY has none);
	 * this keeps stack (de)serialisation with EMPTY working the same as with a level's access.
	 */
	RegistryAccess.Frozen EMPTY = new Frozen() {
	};

	<E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

	default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
		return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
	}

	@Override
	default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
		return this.<T>registry(registryKey).map(Registry::asLookup);
	}

	@Override
	default Stream<ResourceKey<? extends Registry<?>>> listRegistries() {
		return BuiltInRegistries.REGISTRY.registryKeySet().stream().map(k -> (ResourceKey<? extends Registry<?>>) (ResourceKey<?>) k);
	}

	default RegistryAccess.Frozen freeze() {
		return this instanceof Frozen f ? f : EMPTY;
	}

	static RegistryAccess.Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registryOfRegistries) {
		return EMPTY;
	}

	interface Frozen extends RegistryAccess {
		@Override
		@SuppressWarnings("unchecked")
		default <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
			return Optional.ofNullable((Registry<E>) BuiltInRegistries.REGISTRY.get(key.location()));
		}
	}
}
