// Stand-in for the host: adds tooltip lines to a recipe slot, written from the mod's calls.
package mezz.jei.api.gui.ingredient;

import java.util.List;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface IRecipeSlotTooltipCallback {
	void onTooltip(IRecipeSlotView recipeSlotView, List<Component> tooltip);
}
