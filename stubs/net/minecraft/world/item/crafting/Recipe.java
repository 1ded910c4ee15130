// Stand-in for the host: recipe, written from the mod's calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
	boolean matches(T input, Level level);

	ItemStack assemble(T input, HolderLookup.Provider registries);

	boolean canCraftInDimensions(int width, int height);

	ItemStack getResultItem(HolderLookup.Provider registries);

	default NonNullList<ItemStack> getRemainingItems(T input) {
		NonNullList<ItemStack> list = NonNullList.withSize(input.size(), ItemStack.EMPTY);
		for (int i = 0; i < list.size(); i++) {
			net.minecraft.world.item.Item item = input.getItem(i).getItem();
			if (item.hasCraftingRemainingItem())
				list.set(i, new ItemStack(item.getCraftingRemainingItem()));
		}
		return list;
	}

	default NonNullList<Ingredient> getIngredients() {
		return NonNullList.create();
	}

	default boolean isSpecial() {
		return false;
	}

	default boolean showNotification() {
		return true;
	}

	default String getGroup() {
		return "";
	}

	/**
	 * Vanilla's default toast symbol is a crafting-table stack; here it is the empty stack.
	 */
	default ItemStack getToastSymbol() {
		return ItemStack.EMPTY;
	}

	RecipeSerializer<?> getSerializer();

	RecipeType<?> getType();

	default boolean isIncomplete() {
		NonNullList<Ingredient> ingredients = getIngredients();
		return ingredients.isEmpty() || ingredients.stream().anyMatch(Ingredient::hasNoItems);
	}
}
