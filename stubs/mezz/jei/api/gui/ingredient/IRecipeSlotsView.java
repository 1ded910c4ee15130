// Stand-in for the host: a view of a recipe's slots, written from the mod's calls.
package mezz.jei.api.gui.ingredient;

import java.util.List;

public interface IRecipeSlotsView {
	List<IRecipeSlotView> getSlotViews();
}
