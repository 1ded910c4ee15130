// Stand-in for the host: a kind of JEI ingredient, written from the mod's calls.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
	default String getUid() {
		return getIngredientClass().getName();
	}

	Class<? extends T> getIngredientClass();
}
