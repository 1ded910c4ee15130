// Stand-in for the host: registry Holder (direct value or registry reference with tags), written from the mod's calls.
package net.minecraft.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
	T value();

	boolean isBound();

	boolean is(ResourceLocation location);

	boolean is(ResourceKey<T> resourceKey);

	boolean is(Predicate<ResourceKey<T>> predicate);

	boolean is(TagKey<T> tagKey);

	@Deprecated
	boolean is(Holder<T> holder);

	Stream<TagKey<T>> tags();

	Optional<ResourceKey<T>> unwrapKey();

	Holder.Kind kind();

	default String getRegisteredName() {
		return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]");
	}

	default ResourceKey<T> getKey() {
		return unwrapKey().orElse(null);
	}

	static <T> Holder<T> direct(T value) {
		return new Direct<>(value);
	}

	enum Kind {
		REFERENCE, DIRECT
	}

	record Direct<T>(T value) implements Holder<T> {
		@Override
		public boolean isBound() {
			return true;
		}

		@Override
		public boolean is(ResourceLocation location) {
			return false;
		}

		@Override
		public boolean is(ResourceKey<T> resourceKey) {
			return false;
		}

		@Override
		public boolean is(TagKey<T> tagKey) {
			return false;
		}

		/**
		 * Compares the values with equals, where the real game compares them by identity.
		 */
		@Override
		public boolean is(Holder<T> holder) {
			return value.equals(holder.value());
		}

		@Override
		public boolean is(Predicate<ResourceKey<T>> predicate) {
			return false;
		}

		@Override
		public Optional<ResourceKey<T>> unwrapKey() {
			return Optional.empty();
		}

		@Override
		public Holder.Kind kind() {
			return Kind.DIRECT;
		}

		@Override
		public Stream<TagKey<T>> tags() {
			return Stream.of();
		}
	}

	class Reference<T> implements Holder<T> {
		private final HolderOwner<T> owner;
		private Set<TagKey<T>> tags = new HashSet<>();
		private ResourceKey<T> key;
		private T value;

		protected Reference(HolderOwner<T> owner, ResourceKey<T> key, T value) {
			this.owner = owner;
			this.key = key;
			this.value = value;
		}

		public static <T> Reference<T> createStandAlone(HolderOwner<T> owner, ResourceKey<T> key) {
			return new Reference<>(owner, key, null);
		}

		public static <T> Reference<T> createIntrusive(HolderOwner<T> owner, T value) {
			return new Reference<>(owner, null, value);
		}

		public ResourceKey<T> key() {
			if (key == null)
				throw new IllegalStateException("Trying to access unbound value '" + value + "' from registry " + owner);
			return key;
		}

		@Override
		public T value() {
			if (value == null)
				throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry " + owner);
			return value;
		}

		@Override
		public boolean is(ResourceLocation location) {
			// An unbound key gives false here, where the real game calls key() and throws
			// IllegalStateException; the same holds for is(Predicate) below.
			return key != null && key.location().equals(location);
		}

		@Override
		public boolean is(ResourceKey<T> resourceKey) {
			// Matches by equals as well as identity and gives false when unbound, where the real
			// game compares key() by identity only and throws when unbound.
			return key == resourceKey || key != null && key.equals(resourceKey);
		}

		@Override
		public boolean is(TagKey<T> tagKey) {
			return tags.contains(tagKey);
		}

		@Override
		public boolean is(Holder<T> holder) {
			return holder.is(key());
		}

		@Override
		public boolean is(Predicate<ResourceKey<T>> predicate) {
			return key != null && predicate.test(key);
		}

		@Override
		public Optional<ResourceKey<T>> unwrapKey() {
			return Optional.ofNullable(key);
		}

		@Override
		public Holder.Kind kind() {
			return Kind.REFERENCE;
		}

		@Override
		public boolean isBound() {
			return key != null && value != null;
		}

		@Override
		public Stream<TagKey<T>> tags() {
			return Collections.unmodifiableSet(tags).stream();
		}

		public HolderOwner<T> owner() {
			return owner;
		}

		/** Host-internal: sets the key of an intrusive holder on registration. */
		void bindKey(ResourceKey<T> key) {
			this.key = key;
		}

		/** Host-internal: sets the value on registration. */
		void bindValue(T value) {
			this.value = value;
		}

		/** Host-internal: replaces the tag set (tag loading). */
		void bindTags(Set<TagKey<T>> tags) {
			this.tags = new HashSet<>(tags);
		}

		/** Host-internal: tag set of this holder, modifiable by the registry. */
		Set<TagKey<T>> tagSet() {
			return tags;
		}

		@Override
		public String toString() {
			return "Reference{" + key + "=" + value + "}";
		}
	}
}
