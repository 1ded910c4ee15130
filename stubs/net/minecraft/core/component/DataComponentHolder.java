// Stand-in for the host: something holding data components (ItemStack), written from the mod's calls.
package net.minecraft.core.component;

public interface DataComponentHolder {
	DataComponentMap getComponents();

	default <T> T get(DataComponentType<? extends T> type) {
		return getComponents().get(type);
	}

	default <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
		return getComponents().getOrDefault(type, defaultValue);
	}

	default boolean has(DataComponentType<?> type) {
		return getComponents().has(type);
	}
}
