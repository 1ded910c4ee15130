// Stand-in for the host: recipe type, written from the mod's calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
	/**
	 * Here toString gives minecraft:<id>; in vanilla's register it gives only the bare identifier.
	 */
	static <T extends Recipe<?>> RecipeType<T> register(String identifier) {
		return Registry.register(BuiltInRegistries.RECIPE_TYPE, ResourceLocation.withDefaultNamespace(identifier), simple(ResourceLocation.withDefaultNamespace(identifier)));
	}

	static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation name) {
		return new RecipeType<>() {
			@Override
			public String toString() {
				return name.toString();
			}
		};
	}
}
