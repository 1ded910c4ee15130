// Stand-in for the host: builder of a recipe's slot layout, written from the mod's calls.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
	IRecipeSlotBuilder addSlot(RecipeIngredientRole recipeIngredientRole, int x, int y);

	default IRecipeSlotBuilder addSlot(RecipeIngredientRole recipeIngredientRole) {
		return addSlot(recipeIngredientRole, 0, 0);
	}

	IIngredientAcceptor<?> addInvisibleIngredients(RecipeIngredientRole recipeIngredientRole);
}
