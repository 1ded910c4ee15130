// Stand-in for the host: factory of JEI drawables, written from the mod's calls.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.world.item.ItemStack;

public interface IGuiHelper {
	IDrawable createBlankDrawable(int width, int height);

	<V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient);

	IDrawable createDrawableItemStack(ItemStack ingredient);
}
