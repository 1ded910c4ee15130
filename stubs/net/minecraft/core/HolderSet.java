// Stand-in for the host: set of holders (a tag's contents), written from the mod's calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
	Stream<Holder<T>> stream();

	int size();

	Holder<T> get(int index);

	boolean contains(Holder<T> holder);

	Optional<TagKey<T>> unwrapKey();

	default Optional<Holder<T>> getRandomElement(net.minecraft.util.RandomSource random) {
		int n = size();
		return n == 0 ? Optional.empty() : Optional.of(get(random.nextInt(n)));
	}

	@SafeVarargs
	static <T> HolderSet.Direct<T> direct(Holder<T>... contents) {
		return new Direct<>(List.of(contents));
	}

	static <T> HolderSet.Direct<T> direct(List<? extends Holder<T>> contents) {
		return new Direct<>(List.copyOf(contents));
	}

	abstract class ListBacked<T> implements HolderSet<T> {
		protected abstract List<Holder<T>> contents();

		@Override
		public int size() {
			return contents().size();
		}

		@Override
		public Iterator<Holder<T>> iterator() {
			return contents().iterator();
		}

		@Override
		public Stream<Holder<T>> stream() {
			return contents().stream();
		}

		@Override
		public Holder<T> get(int index) {
			return contents().get(index);
		}
	}

	final class Direct<T> extends ListBacked<T> {
		private final List<Holder<T>> contents;

		Direct(List<Holder<T>> contents) {
			this.contents = contents;
		}

		@Override
		protected List<Holder<T>> contents() {
			return contents;
		}

		@Override
		public boolean contains(Holder<T> holder) {
			return contents.contains(holder);
		}

		@Override
		public Optional<TagKey<T>> unwrapKey() {
			return Optional.empty();
		}
	}

	class Named<T> extends ListBacked<T> {
		private final HolderOwner<T> owner;
		private final TagKey<T> key;
		/**
		 * An unbound tag reads as empty in this stub, whereas Minecraft throws
		 * IllegalStateException when an unbound tag's contents are read.
		 */
		private List<Holder<T>> contents = new ArrayList<>();

		Named(HolderOwner<T> owner, TagKey<T> key) {
			this.owner = owner;
			this.key = key;
		}

		/** Host-internal: sets the tag contents (tag loading). */
		void bind(List<Holder<T>> contents) {
			this.contents = List.copyOf(contents);
		}

		@Override
		protected List<Holder<T>> contents() {
			return contents;
		}

		public TagKey<T> key() {
			return key;
		}

		@Override
		public Optional<TagKey<T>> unwrapKey() {
			return Optional.of(key);
		}

		@Override
		public boolean contains(Holder<T> holder) {
			return holder.is(key);
		}

		@Override
		public String toString() {
			return "NamedSet(" + key + ")[" + contents + "]";
		}
	}
}
