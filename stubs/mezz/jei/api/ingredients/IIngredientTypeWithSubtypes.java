// Stand-in for the host: an ingredient kind with a base (e.g. Item for ItemStack), written from the mod's calls.
package mezz.jei.api.ingredients;

public interface IIngredientTypeWithSubtypes<B, I> extends IIngredientType<I> {
	Class<? extends B> getIngredientBaseClass();

	B getBase(I ingredient);

	default I getDefaultIngredient(B base) {
		throw new UnsupportedOperationException();
	}
}
