// Stand-in for the host: keeps the recipes and ingredient information pages a JEI plugin registers.
package host.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;

class RecipeRegistrationImpl implements IRecipeRegistration {
	private final JeiHost host;

	RecipeRegistrationImpl(JeiHost host) {
		this.host = host;
	}

	@Override
	public IJeiHelpers getJeiHelpers() {
		return host.helpers;
	}

	@Override
	public <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, Component... descriptionComponents) {
		addIngredientInfo(List.of(ingredient), ingredientType, descriptionComponents);
	}

	@Override
	public <T> void addIngredientInfo(List<T> ingredients, IIngredientType<T> ingredientType, Component... descriptionComponents) {
		if (descriptionComponents.length == 0)
			throw new IllegalArgumentException("descriptionComponents must not be empty");
		host.ingredientInfos.add(new JeiHost.IngredientInfo(List.copyOf(ingredients), ingredientType, List.of(descriptionComponents)));
	}

	@Override
	public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes) {
		host.recipes.computeIfAbsent(recipeType, k -> new ArrayList<>()).addAll(recipes);
	}
}
