// Stand-in for the host: where a subtype id is used, written from the mod's calls.
package mezz.jei.api.ingredients.subtypes;

public enum UidContext {
	Ingredient, Recipe
}
