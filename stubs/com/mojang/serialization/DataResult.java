// Stand-in for the host: DFU DataResult (success value or error message), written from the mod's calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Result holding a value or a lazy error message, with no partial result or lifecycle, unlike
 * DFU's.
 */
public final class DataResult<R> {
	private final R value;
	private final Supplier<String> error;

	private DataResult(R value, Supplier<String> error) {
		this.value = value;
		this.error = error;
	}

	public static <R> DataResult<R> success(R result) {
		return new DataResult<>(result, null);
	}

	public static <R> DataResult<R> error(Supplier<String> message) {
		return new DataResult<>(null, message);
	}

	/**
	 * Discards the partial result, which DFU keeps and carries through map.
	 */
	public static <R> DataResult<R> error(Supplier<String> message, R partialResult) {
		return new DataResult<>(null, message);
	}

	public Optional<R> result() {
		return error == null ? Optional.ofNullable(value) : Optional.empty();
	}

	public Optional<DataResult.Error<R>> error() {
		return error == null ? Optional.empty() : Optional.of(new Error<>(error));
	}

	public boolean isSuccess() {
		return error == null;
	}

	public boolean isError() {
		return error != null;
	}

	public R getOrThrow() {
		if (error != null)
			throw new IllegalStateException(error.get());
		return value;
	}

	public <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E {
		if (error != null)
			throw exceptionSupplier.apply(error.get());
		return value;
	}

	public R result(R fallback) {
		return error == null ? value : fallback;
	}

	public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
		return error == null ? success(function.apply(value)) : error(error);
	}

	public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
		return error == null ? function.apply(value) : error(error);
	}

	@Override
	public String toString() {
		return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.get() + "']";
	}

	public record Error<R>(Supplier<String> messageSupplier) {
		public String message() {
			return messageSupplier.get();
		}
	}
}
