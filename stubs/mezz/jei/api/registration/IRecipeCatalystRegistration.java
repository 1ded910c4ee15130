// Stand-in for the host: registration of recipe catalysts, written from the mod's calls.
package mezz.jei.api.registration;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public interface IRecipeCatalystRegistration {
	default void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) {
		addRecipeCatalyst(VanillaTypes.ITEM_STACK, ingredient, recipeTypes);
	}

	default void addRecipeCatalyst(ItemLike ingredient, RecipeType<?>... recipeTypes) {
		addRecipeCatalyst(new ItemStack(ingredient), recipeTypes);
	}

	<T> void addRecipeCatalyst(IIngredientType<T> ingredientType, T ingredient, RecipeType<?>... recipeTypes);
}
