// Stand-in for the host: lookup of holders by key or tag, written from the mod's calls.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderGetter<T> {
	Optional<Holder.Reference<T>> get(ResourceKey<T> resourceKey);

	default Holder.Reference<T> getOrThrow(ResourceKey<T> resourceKey) {
		return get(resourceKey).orElseThrow(() -> new IllegalStateException("Missing element " + resourceKey));
	}

	Optional<HolderSet.Named<T>> get(TagKey<T> tagKey);

	default HolderSet.Named<T> getOrThrow(TagKey<T> tagKey) {
		return get(tagKey).orElseThrow(() -> new IllegalStateException("Missing tag " + tagKey));
	}
}
