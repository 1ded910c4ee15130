// Stand-in for the host: DFU Codec (encode/decode through DynamicOps), written from the mod's calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

/**
 * Codec reduced to primitive, list, map, unit, lazy and mapping combinators; unlike DFU, encoders
 * here build fresh values and ignore the prefix, and list and map decoding stop at the first error
 * with no partial result.
 */
public interface Codec<A> extends Encoder<A>, Decoder<A> {
	Codec<Boolean> BOOL = primitive("Bool", DynamicOps::getBooleanValue, DynamicOps::createBoolean);
	Codec<Byte> BYTE = primitive("Byte", (ops, t) -> ops.getNumberValue(t).map(Number::byteValue), DynamicOps::createByte);
	Codec<Short> SHORT = primitive("Short", (ops, t) -> ops.getNumberValue(t).map(Number::shortValue), DynamicOps::createShort);
	Codec<Integer> INT = primitive("Int", (ops, t) -> ops.getNumberValue(t).map(Number::intValue), DynamicOps::createInt);
	Codec<Long> LONG = primitive("Long", (ops, t) -> ops.getNumberValue(t).map(Number::longValue), DynamicOps::createLong);
	Codec<Float> FLOAT = primitive("Float", (ops, t) -> ops.getNumberValue(t).map(Number::floatValue), DynamicOps::createFloat);
	Codec<Double> DOUBLE = primitive("Double", (ops, t) -> ops.getNumberValue(t).map(Number::doubleValue), DynamicOps::createDouble);
	Codec<String> STRING = primitive("String", DynamicOps::getStringValue, DynamicOps::createString);



	private static <A> Codec<A> primitive(String name, PrimRead<A> read, PrimWrite<A> write) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				@SuppressWarnings("unchecked")
				DynamicOps<Object> o = (DynamicOps<Object>) (DynamicOps<?>) ops;
				return read.read(o, input).map(a -> Pair.of(a, ops.empty()));
			}

			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
				@SuppressWarnings("unchecked")
				DynamicOps<Object> o = (DynamicOps<Object>) (DynamicOps<?>) ops;
				@SuppressWarnings("unchecked")
				T t = (T) write.write(o, input);
				return DataResult.success(t);
			}

			@Override
			public String toString() {
				return name;
			}
		};
	}

	/** Host-internal: reads a primitive value. */
	@FunctionalInterface
	interface PrimRead<A> {
		DataResult<A> read(DynamicOps<Object> ops, Object input);
	}

	/** Host-internal: writes a primitive value. */
	@FunctionalInterface
	interface PrimWrite<A> {
		Object write(DynamicOps<Object> ops, A value);
	}

	static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				return decoder.decode(ops, input);
			}

			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
				return encoder.encode(input, ops, prefix);
			}
		};
	}

	static <A> Codec<A> unit(A value) {
		return unit(() -> value);
	}

	static <A> Codec<A> unit(Supplier<A> value) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				return DataResult.success(Pair.of(value.get(), input));
			}

			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
				return DataResult.success(prefix);
			}
		};
	}

	static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> delegate) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				return delegate.get().decode(ops, input);
			}

			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
				return delegate.get().encode(input, ops, prefix);
			}
		};
	}

	static <E> Codec<List<E>> list(Codec<E> elementCodec) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
				// Returns the first element's error alone, where DFU keeps decoding, collects the
				// failed elements and returns the good ones as a partial result.
				return ops.getStream(input).flatMap(stream -> {
					List<E> out = new ArrayList<>();
					for (T t : (Iterable<T>) stream::iterator) {
						DataResult<E> r = elementCodec.parse(ops, t);
						if (r.isError())
							return DataResult.error(() -> r.error().get().message());
						out.add(r.getOrThrow());
					}
					return DataResult.success(Pair.of(List.copyOf(out), ops.empty()));
				});
			}

			@Override
			public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
				List<T> out = new ArrayList<>();
				for (E e : input) {
					DataResult<T> r = elementCodec.encodeStart(ops, e);
					if (r.isError())
						return DataResult.error(() -> r.error().get().message());
					out.add(r.getOrThrow());
				}
				return DataResult.success(ops.createList(out.stream()));
			}
		};
	}

	static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
				// A failing key or value ends decoding with that error only; DFU reports errors
				// alongside the entries that did decode.
				return ops.getMapValues(input).flatMap(stream -> {
					Map<K, V> out = new LinkedHashMap<>();
					for (Pair<T, T> p : (Iterable<Pair<T, T>>) stream::iterator) {
						DataResult<K> k = keyCodec.parse(ops, p.getFirst());
						DataResult<V> v = elementCodec.parse(ops, p.getSecond());
						if (k.isError())
							return DataResult.error(() -> k.error().get().message());
						if (v.isError())
							return DataResult.error(() -> v.error().get().message());
						out.put(k.getOrThrow(), v.getOrThrow());
					}
					return DataResult.success(Pair.of(out, ops.empty()));
				});
			}

			// The prefix is dropped here, while DFU adds the entries to it through a map builder.
			@Override
			public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
				List<Pair<T, T>> out = new ArrayList<>();
				for (Map.Entry<K, V> e : input.entrySet()) {
					DataResult<T> k = keyCodec.encodeStart(ops, e.getKey());
					DataResult<T> v = elementCodec.encodeStart(ops, e.getValue());
					if (k.isError())
						return DataResult.error(() -> k.error().get().message());
					if (v.isError())
						return DataResult.error(() -> v.error().get().message());
					out.add(Pair.of(k.getOrThrow(), v.getOrThrow()));
				}
				return DataResult.success(ops.createMap(out.stream()));
			}
		};
	}

	static Codec<Integer> intRange(int minInclusive, int maxInclusive) {
		return INT.validate(v -> v >= minInclusive && v <= maxInclusive ? DataResult.success(v)
				: DataResult.error(() -> "Value " + v + " outside of range [" + minInclusive + ":" + maxInclusive + "]"));
	}

	static Codec<Float> floatRange(float minInclusive, float maxInclusive) {
		return FLOAT.validate(v -> v >= minInclusive && v <= maxInclusive ? DataResult.success(v)
				: DataResult.error(() -> "Value " + v + " outside of range [" + minInclusive + ":" + maxInclusive + "]"));
	}

	default Codec<List<A>> listOf() {
		return list(this);
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		Codec<A> self = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
				return self.decode(ops, input).map(p -> Pair.of(to.apply(p.getFirst()), p.getSecond()));
			}

			@Override
			public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
				return self.encode(from.apply(input), ops, prefix);
			}
		};
	}

	default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
		return flatXmap(to, s -> DataResult.success(from.apply(s)));
	}

	default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to, Function<? super S, ? extends DataResult<? extends A>> from) {
		return flatXmap(a -> DataResult.success(to.apply(a)), from);
	}

	@SuppressWarnings("unchecked")
	default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
		Codec<A> self = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
				return self.decode(ops, input).flatMap(p -> ((DataResult<S>) to.apply(p.getFirst())).map(s -> Pair.of(s, p.getSecond())));
			}

			@Override
			public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
				return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
			}
		};
	}

	default Codec<A> validate(Function<A, DataResult<A>> checker) {
		return flatXmap(checker, checker);
	}

	default MapCodec<A> fieldOf(String name) {
		Codec<A> self = this;
		return new MapCodec<>() {
			@Override
			public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
				T value = input.get(name);
				if (value == null)
					return DataResult.error(() -> "No key " + name + " in MapLike");
				return self.parse(ops, value);
			}

			@Override
			public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
				return prefix.add(name, self.encodeStart(ops, input));
			}

			@Override
			public <T> Stream<T> keys(DynamicOps<T> ops) {
				return Stream.of(ops.createString(name));
			}
		};
	}

	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		Codec<A> self = this;
		return new MapCodec<>() {
			@Override
			public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
				T value = input.get(name);
				if (value == null)
					return DataResult.success(Optional.empty());
				return self.parse(ops, value).map(Optional::of);
			}

			@Override
			public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
				return input.isPresent() ? prefix.add(name, self.encodeStart(ops, input.get())) : prefix;
			}

			@Override
			public <T> Stream<T> keys(DynamicOps<T> ops) {
				return Stream.of(ops.createString(name));
			}
		};
	}

	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> java.util.Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
	}
}
