// Stand-in for the host: keeps the recipe catalysts a JEI plugin registers.
package host.jei;

import java.util.ArrayList;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;

class CatalystRegistrationImpl implements IRecipeCatalystRegistration {
	private final JeiHost host;

	CatalystRegistrationImpl(JeiHost host) {
		this.host = host;
	}

	@Override
	public <T> void addRecipeCatalyst(IIngredientType<T> ingredientType, T ingredient, RecipeType<?>... recipeTypes) {
		// Stores the ingredient as given, without the null and empty checks JEI makes on its
		// arguments.
		for (RecipeType<?> type : recipeTypes)
			host.catalysts.computeIfAbsent(type, k -> new ArrayList<>()).add(ingredient);
	}
}
