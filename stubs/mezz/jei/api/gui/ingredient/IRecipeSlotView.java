// Stand-in for the host: a view of one recipe slot, written from the mod's calls.
package mezz.jei.api.gui.ingredient;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeSlotView {
	List<?> getAllIngredientsList();

	RecipeIngredientRole getRole();

	Optional<String> getSlotName();

	boolean isEmpty();
}
