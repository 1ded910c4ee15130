// Stand-in for the host: DFU RecordBuilder (collects the fields of an encoded record), written from the mod's calls.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

public interface RecordBuilder<T> {
	DynamicOps<T> ops();

	RecordBuilder<T> add(T key, T value);

	RecordBuilder<T> add(T key, DataResult<T> value);

	RecordBuilder<T> withErrorsFrom(DataResult<?> result);

	DataResult<T> build(T prefix);

	default RecordBuilder<T> add(String key, T value) {
		return add(ops().createString(key), value);
	}

	default RecordBuilder<T> add(String key, DataResult<T> value) {
		return add(ops().createString(key), value);
	}

	default <E> RecordBuilder<T> add(String key, E value, Encoder<E> encoder) {
		return add(key, encoder.encodeStart(ops(), value));
	}

	final class MapBuilder<T> implements RecordBuilder<T> {
		private final DynamicOps<T> ops;
		private final Map<T, T> map = new LinkedHashMap<>();
		private DataResult<?> firstError;

		public MapBuilder(DynamicOps<T> ops) {
			this.ops = ops;
		}

		@Override
		public DynamicOps<T> ops() {
			return ops;
		}

		@Override
		public RecordBuilder<T> add(T key, T value) {
			map.put(key, value);
			return this;
		}

		@Override
		public RecordBuilder<T> add(T key, DataResult<T> value) {
			if (value.isError())
				return withErrorsFrom(value);
			map.put(key, value.getOrThrow());
			return this;
		}

		@Override
		public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
			if (result.isError() && firstError == null)
				firstError = result;
			return this;
		}

		@Override
		public DataResult<T> build(T prefix) {
			if (firstError != null) {
				DataResult<?> e = firstError;
				// Keeps only the first error's message; DFU joins the messages of failed added
				// values with "; ".
				return DataResult.error(() -> e.error().get().message());
			}
			Stream<Pair<T, T>> entries = map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue()));
			if (prefix != null && !prefix.equals(ops.empty())) {
				DataResult<Stream<Pair<T, T>>> old = ops.getMapValues(prefix);
				// A non-map prefix is dropped and the build succeeds; DFU's ops.mergeToMap returns
				// an error instead.
				if (old.isSuccess())
					entries = Stream.concat(old.getOrThrow(), entries);
			}
			return DataResult.success(ops.createMap(entries));
		}
	}
}
