// Stand-in for the host: a recipe with its id, written from the mod's calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof RecipeHolder<?> h && id.equals(h.id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id.toString();
	}
}
