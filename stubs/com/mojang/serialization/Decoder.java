// Stand-in for the host: DFU Decoder, written from the mod's calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

public interface Decoder<A> {
	<T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

	default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
		return decode(ops, input).map(Pair::getFirst);
	}

	default <T> DataResult<A> parse(Dynamic<T> input) {
		return parse(input.getOps(), input.getValue());
	}
}
