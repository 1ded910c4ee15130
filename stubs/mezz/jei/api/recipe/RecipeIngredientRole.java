// Stand-in for the host: role of an ingredient in a recipe, written from the mod's calls.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
	INPUT, OUTPUT, CATALYST, RENDER_ONLY
}
