// Stand-in for the host: gives an ingredient's subtype id, written from the mod's calls.
package mezz.jei.api.ingredients.subtypes;

@FunctionalInterface
public interface IIngredientSubtypeInterpreter<T> {
	String NONE = "";

	String apply(T ingredient, UidContext context);
}
