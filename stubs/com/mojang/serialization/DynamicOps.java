// Stand-in for the host: DFU DynamicOps (format adapter: JSON, NBT), reduced to what the codecs here use, written from the mod's calls.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

/**
 * Format adapter reduced to creating, reading and converting values; DFU's mergeToList,
 * mergeToMap, mergeToPrimitive, remove and listBuilder are absent, so nothing here merges into an
 * existing prefix.
 */
public interface DynamicOps<T> {
	T empty();

	T createNumeric(Number value);

	T createString(String value);

	T createBoolean(boolean value);

	T createList(Stream<T> input);

	T createMap(Stream<Pair<T, T>> map);

	DataResult<Number> getNumberValue(T input);

	DataResult<String> getStringValue(T input);

	DataResult<Stream<T>> getStream(T input);

	DataResult<Stream<Pair<T, T>>> getMapValues(T input);

	<U> U convertTo(DynamicOps<U> outOps, T input);

	default T createByte(byte value) {
		return createNumeric(value);
	}

	default T createShort(short value) {
		return createNumeric(value);
	}

	default T createInt(int value) {
		return createNumeric(value);
	}

	default T createLong(long value) {
		return createNumeric(value);
	}

	default T createFloat(float value) {
		return createNumeric(value);
	}

	default T createDouble(double value) {
		return createNumeric(value);
	}

	default T createMap(Map<T, T> map) {
		return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
	}

	default DataResult<Boolean> getBooleanValue(T input) {
		return getNumberValue(input).map(n -> n.byteValue() != 0);
	}

	default DataResult<MapLike<T>> getMap(T input) {
		return getMapValues(input).map(s -> {
			Map<T, T> m = new LinkedHashMap<>();
			s.forEach(p -> m.put(p.getFirst(), p.getSecond()));
			return MapLike.forMap(m, this);
		});
	}

	default DataResult<T> get(T input, String key) {
		return getMap(input).flatMap(m -> {
			T v = m.get(key);
			return v == null ? DataResult.error(() -> "No key " + key + " in " + input) : DataResult.success(v);
		});
	}

	default RecordBuilder<T> mapBuilder() {
		return new RecordBuilder.MapBuilder<>(this);
	}

	default <U> U convertList(DynamicOps<U> outOps, T input) {
		List<U> list = getStream(input).result().orElse(Stream.empty()).map(e -> convertTo(outOps, e)).collect(Collectors.toList());
		return outOps.createList(list.stream());
	}

	default <U> U convertMap(DynamicOps<U> outOps, T input) {
		List<Pair<U, U>> list = getMapValues(input).result().orElse(Stream.empty())
				.map(p -> Pair.of(convertTo(outOps, p.getFirst()), convertTo(outOps, p.getSecond()))).collect(Collectors.toList());
		return outOps.createMap(list.stream());
	}
}
