// Stand-in for the host: a component type with its value, written from the mod's calls.
package net.minecraft.core.component;

public record TypedDataComponent<T>(DataComponentType<T> type, T value) {
	@SuppressWarnings("unchecked")
	static <T> TypedDataComponent<T> createUnchecked(DataComponentType<T> type, Object value) {
		return new TypedDataComponent<>(type, (T) value);
	}
}
