// Stand-in for the host: registration of recipes and ingredient information pages, written from the mod's calls.
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Has fewer members than JEI's IRecipeRegistration, which also offers the ingredient manager and a
 * vanilla recipe factory.
 */
public interface IRecipeRegistration {
	IJeiHelpers getJeiHelpers();

	<T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, Component... descriptionComponents);

	<T> void addIngredientInfo(List<T> ingredients, IIngredientType<T> ingredientType, Component... descriptionComponents);

	default void addItemStackInfo(ItemStack itemStack, Component... descriptionComponents) {
		addIngredientInfo(itemStack, mezz.jei.api.constants.VanillaTypes.ITEM_STACK, descriptionComponents);
	}

	<T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);
}
